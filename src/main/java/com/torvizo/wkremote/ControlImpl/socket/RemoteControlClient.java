/*
 * Drives a TV remote-control session over a TCP socket on port 13510, alongside a second
 * SocketClient connection (mirror) opened to the same host. connect() opens the socket, and
 * connectSocket() starts a SocketReadThread and sends a handshake. Replies on that thread set
 * sessionId, appStoreMid and mRemoteControlVersion, which the build* methods stamp into outgoing
 * packets. Key and touch input go through the mirror when it supports the newer protocol, and
 * otherwise fall back to packets on the main socket. A failed send tears the connection down and
 * reconnects to the stored host. Status results reach callers through ResultCallback or events
 * posted on ReflectInvokeFactory.mHandler.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.torvizo.wkhelper.common.ControlProtocolEvent;
import com.torvizo.wkhelper.common.ImeEvent;
import com.torvizo.wkremote.ControlImpl.ReflectInvokeFactory;
import com.torvizo.wkremote.ControlImpl.socket.protocol2.SocketClient;
import com.torvizo.wkremote.ControlImpl.socket.AppInfoPacket;
import com.torvizo.wkremote.ControlImpl.socket.AppInfoRequest;
import com.torvizo.wkremote.ControlImpl.socket.AppLaunchPacket;
import com.torvizo.wkremote.ControlImpl.socket.AppListRequest;
import com.torvizo.wkremote.ControlImpl.socket.BufferUtils;
import com.torvizo.wkremote.ControlImpl.socket.HandshakeMessage;
import com.torvizo.wkremote.ControlImpl.socket.ImagePacket;
import com.torvizo.wkremote.ControlImpl.socket.JsonUtils;
import com.torvizo.wkremote.ControlImpl.socket.KeyEventPacket;
import com.torvizo.wkremote.ControlImpl.socket.PlayStateMessage;
import com.torvizo.wkremote.ControlImpl.socket.ScreenshotRequest;
import com.torvizo.wkremote.ControlImpl.socket.SequencedMessage;
import com.torvizo.wkremote.ControlImpl.socket.StartProcessMessage;
import com.torvizo.wkremote.ControlImpl.socket.TextMessage;
import com.torvizo.wkremote.util.DeviceInfo;
import com.torvizo.wkremote.util.EventBusProxy;
import com.torvizo.wkremote.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlClient {
	private Socket socket = null;
	private String host;
	private SocketReadThread readThread = null;
	public AtomicInteger sessionId = new AtomicInteger(0);
	public AtomicInteger appStoreMid = new AtomicInteger(0);
	private int retryCount = 0;
	private ResultCallback callback = null;
	private ResultCallback savedCallback = null;
	private SocketClient mirror = null;
	private int mRemoteControlVersion = 0;

	/**
	 * Values from 1 to 999999 are stored, and values of 1000000 or more are ignored, leaving the
	 * old session in place. Zero or a negative value clears the session, so -5 gives 0.
	 */
	private void setSessionId(int newsession) {
		if (newsession > 0) {
			if (newsession < 1000000) {
				sessionId.set(newsession);
			}
		} else {
			sessionId.set(0);
		}
	}

	/**
	 * Replaces the active socket. The old socket and mirror are closed first, but only when an old
	 * socket exists. The previous read thread is stopped before a new one starts, so only one
	 * thread reads at a time. The handshake is sent last so the reply lands on the new thread.
	 * Passing null just clears the session.
	 */
	private void connectSocket(Socket socket) {
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mirror != null) {
				mirror.close();
				mirror = null;
			}
		}
		this.socket = socket;
		if (this.socket != null) {
			if (mirror == null) {
				mirror = new SocketClient();
				mirror.connect(this.socket.getInetAddress().getHostAddress());
			}
			if (readThread != null) {
				readThread.setRunning(false);
				readThread.interrupt();
			}
			readThread = new SocketReadThread(this.socket);
			readThread.setName("SocketReadThread");
			readThread.start();
			sendBuffer(buildHandshake());
		} else {
			sessionId.set(0);
		}
	}
	
	/**
	 * Does nothing when there is no handler or no object. The event is built and posted on the
	 * handler's thread, tagged with id 4097.
	 */
	private void notifyStatus(final JSONObject object) {
		if (ReflectInvokeFactory.mHandler != null && object != null) {
			ReflectInvokeFactory.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ControlProtocolEvent remoteEvent = new ControlProtocolEvent(object.toString());
					remoteEvent.setId(4097);
					remoteEvent.setProtocol("ali");
					EventBusProxy.getInstance().post(remoteEvent);
				}
			});
		}
	}

	/**
	 * Mode 1 is down, 2 is up and 3 is click. Any other mode leaves the packet's default action.
	 */
	private ByteBuffer buildKeyEvent(int keycode, int mode) {
		KeyEventPacket packet = new KeyEventPacket();
		packet.keyCode = keycode;
		switch(mode) {
			case 1:
				packet.action = KeyEventPacket.KeyAction.keyDown;
				break;
			case 2:
				packet.action = KeyEventPacket.KeyAction.keyUp;
				break;
			case 3:
				packet.action = KeyEventPacket.KeyAction.keyClick;
				break;
		}
		packet.setSessionId(sessionId.get());
		return packet.encode();
	}
	
	/**
	 * The sequence counter advances even when no packet is built. With no session the result is
	 * null, which sendBuffer treats as a failed send.
	 */
	private ByteBuffer buildHeartbeat() {
		synchronized (this) {
			SequencedMessage packet = new SequencedMessage();
			packet.sequence = ++sequenceNumber;
			if (sessionId.get() > 0) {
				packet.setSessionId(sessionId.get());
				return packet.encode();
			} else {
				return null;
			}
		}
	}

	private ByteBuffer buildHandshake() {
		synchronized (this) {
			HandshakeMessage packet = new HandshakeMessage();
			packet.clientName = "ali-tvhelper";
			packet.platform = "android";
			return packet.encode();
		}
	}

	private ByteBuffer buildStartProcess() {
		synchronized (this) {
			StartProcessMessage startup = new StartProcessMessage("1", "yunos.appstore.startprocessservice","null");
			startup.setSessionId(sessionId.get());
			return startup.encode();
		}
	}
	private ByteBuffer buildPlayState() {
		synchronized (this) {
			PlayStateMessage packet = new PlayStateMessage(appStoreMid.get());
			packet.setSessionId(sessionId.get());
			return packet.encode();
		}
	}
	/**
	 * Despite the name, this first tries to request a screenshot. A "-1" status is reported only
	 * when that request cannot be sent.
	 */
	private void reportScreenshotFailure() {
		boolean sent = requestScreenshot();
		if (!sent) {
			JSONObject object = new JSONObject();
			try {
				object.put("status","-1");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			notifyStatus(object);
		}
	}

	/**
	 * Starts at a random value from 1 to 9999 and is incremented before each use, so the first
	 * screenshot sequence is between 2 and 10000.
	 */
	private int msgSeq = (int) (Math.random() * 9999) + 1;
	private boolean receivingChunks = false;
	private List<byte[]> pendingChunks = new LinkedList<byte[]>();
	/**
	 * Only sent once the server version reaches the supported threshold. The size is fixed at
	 * 1280x720 with quality 90.
	 */
	private boolean requestScreenshot() {
		if (isRemoteVersionSupported()) {
			ScreenshotRequest packet = new ScreenshotRequest();
			packet.width = 1280;
			packet.height = 720;
			packet.quality = 90;
			msgSeq ++;
			packet.sequence = msgSeq;
			packet.setSessionId(sessionId.get());
			return sendBuffer(packet.encode());
		}
		return false;
	}

	/**
	 * Each read is treated as one message whose header is three ints: one skipped, then the
	 * session and the message type. The exception is while an image is arriving in chunks. Reads
	 * use a fixed 2048-byte buffer, so the header ints are parsed even from short reads.
	 */
	public class SocketReadThread extends Thread {
		private Socket socket;
		private byte[] buffer = new byte[2048];
		private boolean running = true;
		public SocketReadThread(Socket sock) {
			socket = sock;
		}
		public void setRunning(boolean running) {
			this.running  = running;
		}
		
		@Override
		public void run() {
			super.run();
			while (running && !isInterrupted()) {
				int read = 0;
				try {
					read = socket.getInputStream().read(buffer);
				} catch (Exception e) {
					// Clearing the session makes waitForConnection and buildHeartbeat see the link
					// as down.
					sessionId.set(0);
					e.printStackTrace();
					break;
				}
				if (read < 0) {
					break;
				}
				if (read > 0) {
					ByteBuffer data = ByteBuffer.wrap(buffer);
					data.getInt();
					int newsession = data.getInt();
					int messageType = data.getInt();
					String text = new String(buffer, 0, read);
					// While chunking, each read is kept whole, header bytes included, and the
					// session is not updated. A type 10200 header during this phase triggers
					// another screenshot request.
					if (receivingChunks) {
						receivingChunks=true;
						byte[] chunk = new byte[read];
						System.arraycopy(buffer, 0, chunk, 0, chunk.length);
						pendingChunks.add(chunk);
						if (messageType == 10200) {
							requestScreenshot();
						}
						
						// JPEG tail bytes are \xff\xd9 
						if (read > 2 && chunk[chunk.length-1] == ~0x26 && chunk[chunk.length-2] == ~0x00) {
							int imageSize = 0;
							for (byte[] appendChunk : pendingChunks) {
								imageSize += appendChunk.length;
							}
							byte[] imageBuffer = new byte[imageSize];
							int offset = 0;
							for (byte[] appendChunk : pendingChunks) {
								System.arraycopy(appendChunk, 0, imageBuffer, offset, appendChunk.length);
								offset += appendChunk.length;
							}

							// Without an application context the file passed to saveImage is null.
							// The path is reported with status "0" and the chunk state is reset
							// for the next image.
							Application application = ReflectInvokeFactory.mApplication;
							File file = null;
							if (application != null) {
								file = FileUtils.getDownloadFile("protocol_screenshot", application.getApplicationContext());
							}
							String filePath = FileUtils.saveImage(imageBuffer, file);
							Log.v("baok", "filePath = " + filePath);
							JSONObject object = new JSONObject();
							try {
								object.put("status","0");
								object.put("screenShotFilePath", filePath);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							notifyStatus(object);
							
							pendingChunks.clear();
							receivingChunks = false;
						}
						continue; // don't process any other data until we have full chunk
					}
					setSessionId(newsession);
					// Walks every payload in the reply. Payloads not starting with "{" are
					// re-decoded through BufferUtils.getString. One marker string sets appStoreMid
					// from the parsed id, and another sets mRemoteControlVersion from the parsed
					// version.
					if (messageType == 20000) {
						AppInfoPacket info = new AppInfoPacket();
						while (data.position()<read) {
							String moduleStr = info.readPayload(data);
							if (TextUtils.isEmpty(moduleStr)) {
								continue;
							}
							if (!moduleStr.startsWith("{")) {
								moduleStr = BufferUtils.getString(ByteBuffer.wrap(moduleStr.getBytes()));
							}
							if (!TextUtils.isEmpty(moduleStr) && moduleStr.contains("com.yunos.idc.appstore")) {
								info.parseJson(moduleStr);
								appStoreMid.set(info.id);
							}
							if (!TextUtils.isEmpty(moduleStr) && moduleStr.contains("RemoteControlServer")) {
								info.parseJson(moduleStr);
								mRemoteControlVersion = info.version;
							}
							Log.v("baok", "moduleStr = " + moduleStr);
						} 
						Log.v("baok", "appStoreMidInteger = " + appStoreMid.get() + "  mRemoteControlVersion =  " + mRemoteControlVersion);
						// If no payload supplied an id, appStoreMid falls back to the id parsed
						// from the raw text. The start-process and play-state packets are then
						// sent, both carrying that id.
						if (!TextUtils.isEmpty(text)) {
							if (appStoreMid.get() == 0) {
								int messageId = JsonUtils.parseMessageId(text);
								appStoreMid.set(messageId);
							}
							sendBuffer(buildStartProcess());
							sendBuffer(buildPlayState());
						}
					} else if (messageType == 20100) {
						if (!TextUtils.isEmpty(text) && text.contains("com.torvizo.wkhelper")) {
							if (text.contains("status") && text.contains("result")) {
								int status = JsonUtils.extractIntValue(text, "status", ",");
								int result = JsonUtils.extractIntValue(text, "result", ",");
								if (status == 2 && result == 2) {
									dispatchKey(23, 3);
								}
							}
							if (text.contains("appStatus")) {
								int appStatus = JsonUtils.parseAppStatus(text);
								if (callback != null) {
									if (appStatus == 18) {
										callback.onStatusChanged(1, true);
									} else if (appStatus == 20 || appStatus == 24 || appStatus == 12 || appStatus == 6) {
										callback.onStatusChanged(1, false);
									}
								}
							} 
							if (text.contains("result")) {
								int result = JsonUtils.parseResult(text);
								if (callback != null) {
									switch (result) {
									case -1:
									case 2:
										break;
									case 1:
										callback.onStatusChanged(0, true);
										break;
									default:
										callback.onStatusChanged(0, false);
										break;

									}
								}
							} 
						}
					} else if (messageType == 10600){
						// Devices with a version code below 201 skip the input-start event
						// entirely.
						if (DeviceInfo.getVersionCode() < 201) {
							continue;
						}
						ReflectInvokeFactory.mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Log.v("baok", "发送消息开始输入");
								try {
									ImeEvent event = new ImeEvent(ImeEvent.IME_STATUS.IME_START_INPUT);
									event.isProtocolJar = true;
									event.version = 24;
									EventBusProxy.getInstance().post(event);
								} catch (Exception e) {
									
								}
							}
						});
					} else if (messageType == 10700) {
						// Same version gate as the input-start branch, here posting the
						// input-finish event.
						if (DeviceInfo.getVersionCode() < 201) {
							continue;
						}
						ReflectInvokeFactory.mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Log.v("baok", "发送消息输入完毕");
								try {
									ImeEvent event = new ImeEvent(ImeEvent.IME_STATUS.IME_FINISH_INPUT);
									event.isProtocolJar = true;
									event.version = 24;
									EventBusProxy.getInstance().post(event);
								} catch (Exception e) {
									
								}
							}
						});
					} else if (messageType == 10200) {
						// A version of zero or less leaves the previous value unchanged.
						int version = JsonUtils.parseServerVersion(text);
						if (version > 0) {
							mRemoteControlVersion = version;
						}
					} else if (messageType == 21000) {
						// start of chunked image data
						ImagePacket packet = new ImagePacket();
						try {
							// Skips one more header int before the image header. Underflow drops
							// this message without entering chunk mode.
							data.getInt();
							packet.readImageData(data);
						} catch (BufferUnderflowException e) {
							e.printStackTrace();
							continue;
						}
						if (data.position() > read) {
							continue;
						}
						// Whatever follows the image header in this read becomes the first chunk.
						// For example, a 2048-byte read with the header ending at 40 stores 2008
						// bytes.
						byte[] chunk = new byte[read-data.position()];
						System.arraycopy(data.array(), data.position(), chunk, 0, chunk.length);
						receivingChunks = true;
						pendingChunks.add(chunk);
					}
				}
			}
		}
	}

	private int sequenceNumber;

	/**
	 * Coordinates are truncated toward zero, so 12.9 is sent as 12. Without a capable mirror the
	 * touch is dropped.
	 */
	public void sendTouch(float x, float y) {
		if (mirror != null && mirror.supportsNewProtocol()) {
			mirror.sendMove((int)x,(int)y);
		}
	}

	/**
	 * Keycode 47123 is diverted to the screenshot path. Through the mirror, a click (mode 3) is
	 * sent as down then up, and success is judged by the up send alone. If the mirror and then the
	 * socket both fail, the connection is rebuilt.
	 */
	public void dispatchKey(int keycode, int mode) {
		if (keycode == 47123) {
			reportScreenshotFailure();
			return;
		}
		if (mirror != null && mirror.supportsNewProtocol()) {
			boolean sent = false;
			if (mode == 3) {
				mirror.sendKey(keycode, 1);
				sent = mirror.sendKey(keycode, 2);
			} else {
				sent = mirror.sendKey(keycode, mode);
			}
			if (sent) {
				return;
			}
		}
		if (socket != null && sendBuffer(buildKeyEvent(keycode,  mode))) {
			return;
		}
		disconnect();
		reconnect();
	}
	
	public void setCallback(ResultCallback result){
		callback = result;
		savedCallback = result;
	}
	
	/**
	 * The connection is attempted before the host is stored, so reconnect uses this host only
	 * after setHost returns.
	 */
	public void setHost(String host){
		synchronized (this) {
			connect(host);
			this.host = host;
		}
	}

	/**
	 * Polls once a second while the socket stays connected. Returns true as soon as a positive
	 * session appears, and gives up after eleven sleeps.
	 */
	public boolean waitForConnection() {
		retryCount = 0;
		while (socket!= null && socket.isConnected()) {
			if (sessionId.get()!=0) {
				return (sessionId.get()>0);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			retryCount++;
			if (retryCount > 10) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Rewinds and then writes the whole backing array, not just position to limit. An IOException
	 * disconnects before returning false.
	 */
	public boolean sendBuffer(ByteBuffer buffer) {
		synchronized (this) {
			if (socket != null && buffer != null) {
				try {
					((Buffer) buffer).rewind();
					socket.getOutputStream().write(buffer.array());
					return true;
				} catch (IOException e) {
					disconnect();
					e.printStackTrace();
				}
			}
			return false;
		}
	}
	/**
	 * Returns null until a reply has set appStoreMid, and disconnect resets it to 0, or when the
	 * package name is empty.
	 */
	public ByteBuffer buildTextMessage(String packageName) {
		synchronized (this) {
			if (appStoreMid.get()==0 || TextUtils.isEmpty(packageName)) {
				return null;
			}
			AppLaunchPacket launchPacket = new AppLaunchPacket(packageName);
			TextMessage startup = new TextMessage(appStoreMid.get());
			startup.setPacket(launchPacket);
			startup.setSessionId(sessionId.get());
			return startup.encode();
		}
	}

	/**
	 * disconnect clears callback, so it is restored here from the copy kept by setCallback.
	 */
	public void reconnect() {
		synchronized (this) {
			callback = savedCallback;
			connect(host);
		}
	}

	/**
	 * Closes the mirror, stops the read thread and closes the socket. It also clears callback and
	 * appStoreMid, so app-launch messages stay unavailable until a new reply arrives.
	 */
	public void disconnect() {
		if (mirror != null) {
			mirror.close();
			mirror = null;
		}
		if (readThread != null && readThread.isAlive()) {
			readThread.setRunning(false);
			readThread.interrupt();
		}
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
		callback = null;
		readThread = null;
		appStoreMid.set(0);
	}

	/**
	 * The session is cleared before dialing, and the connect attempt times out after 3000 ms. Any
	 * failure ends with connectSocket(null).
	 */
	public void connect(String host) {
		synchronized (this) {
			sessionId.set(0);
			Socket sock = new Socket();
			try {
				InetSocketAddress addr = new InetSocketAddress(host, 13510);
				sock.connect(addr, 3000);
			} catch (IOException e) {
				connectSocket(null);
				e.printStackTrace();
			}
			if (sock.isConnected()) {
				connectSocket(sock);
			} else {
				connectSocket(null);
			}
		}
	}

	/**
	 * Status 0 reports a result outcome and status 1 reports an app-status outcome, as dispatched
	 * by the read thread.
	 */
	public interface ResultCallback {
		public void onStatusChanged(int status, boolean result);
	}

	public ByteBuffer buildAppListRequest() {
		AppListRequest packet = new AppListRequest();
		packet.setSessionId(sessionId.get());
		return packet.encode();
	}

	public ByteBuffer buildAppInfoRequest(String uri) {
		AppInfoRequest packet = new AppInfoRequest();
		packet.setSessionId(sessionId.get());
		packet.setPackageName(uri);
		return packet.encode();
	}

	/**
	 * A null heartbeat, meaning there is no session, counts as a failure and triggers a reconnect.
	 * The mirror is checked either way.
	 */
	public void sendHeartbeat() {
		if (!sendBuffer(buildHeartbeat())) {
			reconnect();
		}
		if (mirror != null) {
			mirror.checkAlive();
		}
	}
	
	public void endTouch() {
		if (mirror != null && mirror.supportsNewProtocol()) {
			mirror.sendKeyTap();
		}
	}
	
	public boolean isMirroring() {
		return mirror != null && mirror.supportsNewProtocol();
	}
	
	public boolean isRemoteVersionSupported() {
		// Screenshot requests require the version parsed from server replies to be at least this
		// value.
		return mRemoteControlVersion >= 2100200800;
	}

}

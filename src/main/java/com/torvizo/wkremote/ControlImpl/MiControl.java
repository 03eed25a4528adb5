/*
 * Drives a remote device at inetAddress, preferring two raw TCP sockets and falling back to HTTP
 * requests. connect opens a key socket on port 6091 with a handshake, then a touch socket on port
 * 6093. If the key socket fails, it probes an HTTP endpoint on port 6095 and records the working
 * route in connectionType. Key presses go through sendKey or sendKeyDefault, which pick the socket
 * or HTTP route by whether keySocket is null; pointer moves and clicks are framed with a 16-byte
 * header and written to the touch socket on one background thread. Each socket has its own lock, a
 * failed write closes and reopens that socket, and sends do nothing until connect has created the
 * executors.
 */
package com.torvizo.wkremote.ControlImpl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.torvizo.wkremote.ControlImpl.jsonrpc.AppLauncher;
import com.torvizo.wkremote.util.HttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Holds per-connection state: the host string, two sockets each with its own lock, and two
 * executors that connect creates and disconnect shuts down.
 */
public class MiControl extends BaseControlImpl {

    /**
     * Key codes that sendKey passes on; sendKey drops any other code, while sendKeyDefault skips
     * this check.
     */
    private final static int[] supportedKeys = {
    };

    /**
     * Linear scan that stops at the first entry equal to keycode; returns false when none matches.
     */
    @Override
    protected boolean isSupportedKey(int keycode) {
        boolean isSupport = false;
        for (int i : supportedKeys) {
            if (i == keycode) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }

    /**
     * Textual form of inetAddress, set by connect and used for every socket and HTTP target;
     * isHostChanged compares against it.
     */
    private String hostAddress = "";

    /**
     * Null means no key connection; sendKey and sendKeyDefault read this to choose the HTTP route.
     */
    private Socket keySocket = null;
    private Socket touchSocket = null;
    /**
     * keyLock guards keySocket and touchLock guards touchSocket, so a reconnect cannot swap a
     * socket out in the middle of a write.
     */
    private final Object keyLock = new Object();
    private final Object touchLock = new Object();
    /**
     * Single thread, so motion and click packets reach the touch socket in submission order and
     * another task can never write between a header and its payload.
     */
    private ExecutorService socketExecutor;
    /**
     * Cached pool for key sends; its tasks may run in parallel, so keyLock alone keeps their
     * writes apart and their order is not fixed.
     */
    private ExecutorService commandExecutor;
    /**
     * Stays TYPE_DEF until connect succeeds; getTypeName reports it.
     */
    private ConnectionType connectionType = ConnectionType.TYPE_DEF;

    /**
     * Written to the key socket right after connecting, before the reply is read.
     */
    private byte[] handshakeBytes = new byte[] { };

    /**
     * Returns null, meaning send nothing, when both deltas are zero or either exceeds 50 in
     * magnitude; e.g. (10, -60) gives null while (10, -50) gives a payload, encoded in the
     * platform default charset.
     */
    private byte[] buildMotion(int type, int dx, int dy, boolean flag) {
        if ((dx != 0 || dy != 0) && Math.abs(dx) <= 50 && Math.abs(dy) <= 50) {
            String cmd = String.format("", dx, dy, type, flag);
            return cmd.getBytes();
        }
        return null;
    }

    /**
     * Deltas are negated and truncated toward zero, so x = 3.7 becomes dx = -3, and status 1 sets
     * the flag. If the header or payload write fails, the touch socket is closed and reopened on
     * the same executor thread, and the move is not retried.
     */
    @Override
    public void moveMouse(final float x, final float y, int counts, final int status) {
        // Motion is dropped silently before connect, after disconnect, or while the touch socket
        // is down.
        if (socketExecutor != null && touchSocket != null && !socketExecutor.isShutdown()) {
            socketExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = buildMotion(2, (int) -x, (int) -y, status == 1);
                    if (bytes != null) {
                        if (!writeTouch(buildHeader(bytes))
                                || !writeTouch(bytes)) {
                            closeTouchSocket();
                            connectTouchSocket();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the frame prefix: byte 0 is 0x55, bytes 1 and 7 end as 0x10 because a new array
     * starts zeroed, byte 11 holds the payload length and bytes 12 to 15 are constant.
     */
    private byte[] buildHeader(byte[] bytes) {
        byte[] header = new byte[16];
        header[0] = 0x55;
        header[1] = (byte) (header[1] & 0x0F);
        header[1] = (byte) (header[1] | 0x10);
        header[7] = (byte) (header[7] & 0xE0);
        header[7] = (byte) (header[7] | 0x10);
        // Only the low 8 bits of the length survive the cast, so a 300-byte payload would be
        // recorded as 44.
        header[11] = (byte) bytes.length;
        header[12] = ((byte) 13);
        header[13] = ((byte) 5);
        header[14] = ((byte) 7);
        header[15] = ((byte) 233);
        return header;
    }

    /**
     * Reports success when touchSocket is null, so callers reconnect only after an actual write
     * error; the lock stops a concurrent close from swapping the socket mid-write.
     */
    private boolean writeTouch(byte[] bytes) {
        boolean successful = true;
        synchronized (touchLock) {
            if (touchSocket != null) {
                try {
                    touchSocket.getOutputStream().write(bytes);
                } catch (IOException e) {
                    successful = false;
                    e.printStackTrace();
                }
            }
        }
        return successful;
    }

    /**
     * Returns false without touching connectionType when inetAddress is null. The socket route
     * needs only the key socket; the touch socket is optional and just sets touchEnabled.
     */
    @Override
    public boolean connect() {
        if (inetAddress != null) {
            hostAddress = inetAddress.getHostAddress();

            if (connectKeySocket()) {
                if (connectTouchSocket()) {
                    touchEnabled = true;
                    // Created only when the touch socket is up, so moveMouse and sendButton stay
                    // no-ops otherwise.
                    socketExecutor = Executors.newSingleThreadExecutor();
                    // Two initial writes on the touch socket before any motion; their results are
                    // not checked.
                    writeTouch(new byte[]{});
                    writeTouch(new byte[]{});
                } else {
                    touchEnabled = false;
                }
                commandExecutor = Executors.newCachedThreadPool();
                connectionType = ConnectionType.TYPE_SOCKET;
            } else {
                // Fallback when the key socket cannot be opened: the device is usable only if its
                // HTTP endpoint answers.
                if (probeHttp()) {
                    commandExecutor = Executors.newCachedThreadPool();
                    connectionType = ConnectionType.TYPE_HTTP;
                } else {
                    connectionType = ConnectionType.TYPE_DEF;
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Succeeds only when the reply is JSON whose "msg" field equals "success"; network errors, an
     * empty reply, bad JSON or a missing field all give false.
     */
    private boolean probeHttp () {
        String url = String.format("http://%s:6095/request?action=isalive", hostAddress);
        try {
            String reply = HttpUtil.fetch(url);
            if (!TextUtils.isEmpty(reply)) {
                JSONObject jsonObject = new JSONObject(reply);

                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg) && "success".equals(msg)) {
                    commandExecutor = Executors.newCachedThreadPool();
                    return true;
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Connect and read each time out after 3000 ms. A reply containing "success" passes, and so
     * does any other reply that raises no exception while the socket is connected; a read timeout
     * or other IOException closes the socket and returns false.
     */
    private boolean connectKeySocket() {
        boolean successful = false;
        synchronized (keyLock) {
            keySocket = new Socket();
            try {
                keySocket.connect(new InetSocketAddress(hostAddress, 6091), 3000);
                keySocket.getOutputStream().write(handshakeBytes);
                keySocket.setSoTimeout(3000);

                byte[] bytes = new byte[1024];
                int length = keySocket.getInputStream().read(bytes);
                // The whole 1024-byte buffer is decoded, not just the bytes read, and the trailing
                // zero bytes do not affect the contains check.
                if (length > 0 && new String(bytes).contains("success")) {
                    successful = true;
                } else {
                    successful = keySocket.isConnected();
                }
            } catch (IOException e) {
                // Runs while keyLock is held; Java monitors are reentrant, so closeKeySocket can
                // take the same lock again.
                closeKeySocket();
            }
        }
        return successful;
    }

    /**
     * Unlike the key socket, there is no handshake and no reply. On failure the field is reset to
     * null, which makes moveMouse and sendButton skip their sends.
     */
    private boolean connectTouchSocket() {
        boolean successful = false;
        synchronized (touchLock) {
            touchSocket = new Socket();
            try {
                touchSocket.connect(new InetSocketAddress(hostAddress, 6093), 3000);
                successful = touchSocket.isConnected();
            } catch (IOException e) {
                touchSocket = null;
            }
        }
        return successful;
    }

    /**
     * Skips a null socket and nulls the field after closing, so later sendKey calls take the HTTP
     * route.
     */
    private void closeKeySocket() {
        synchronized (keyLock) {
            if (keySocket != null) {
                try {
                    keySocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                keySocket = null;
            }
        }
    }

    private void closeTouchSocket() {
        synchronized (touchLock) {
            if (touchSocket != null) {
                try {
                    touchSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                touchSocket = null;
            }
        }
    }

    /**
     * shutdown refuses new tasks but lets already queued ones run.
     */
    @Override
    public void disconnect() {
        closeTouchSocket();
        closeKeySocket();

        if (commandExecutor != null && !commandExecutor.isShutdown()) {
            commandExecutor.shutdown();
        }

        if (socketExecutor != null && ! socketExecutor.isShutdown()) {
            socketExecutor.shutdown();
        }
    }

    /**
     * Only LEFT_KEY has a payload; any other listener value returns without sending. It uses the
     * same header-then-payload framing and reconnect-on-failure as moveMouse.
     */
    @Override
    public void sendButton(final ControlListener listener) {
        if (socketExecutor != null && touchSocket != null && !socketExecutor.isShutdown()) {
            socketExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = null;
                    if (listener.equals(ControlListener.LEFT_KEY)) {
                        bytes = "click".getBytes();
                    }
                    if (bytes == null) {
                        return;
                    }
                    if (!writeTouch(buildHeader(bytes))
                            || !writeTouch(bytes)) {
                        closeTouchSocket();
                        connectTouchSocket();
                    }

                }
            });
        }
    }

    /**
     * Keys outside supportedKeys are ignored. On the HTTP route the action is dropped and a single
     * key event is sent.
     */
    @Override
    public void sendKey(int keyCode, int action) {
        if (isSupportedKey(keyCode)) {
            if (keySocket == null) {
                sendKeyByHttp(keyCode);
            } else {
                sendKeyBySocket(keyCode, action);
            }
        }
    }

    /**
     * Bypasses the supportedKeys check and always uses action 3, a full press and release on the
     * socket route.
     */
    @Override
    protected void sendKeyDefault(int keyCode) {
        if (keySocket == null) {
            sendKeyByHttp(keyCode);
        } else {
            sendKeyBySocket(keyCode, 3);
        }
    }

    /**
     * The null checks only gate submission, and writeKeyPacket checks keySocket again under
     * keyLock. After a failed write the key socket is closed and reopened with a fresh handshake,
     * and the key is not resent.
     */
    private void sendKeyBySocket(final int key, final int action) {
        if (inetAddress != null && commandExecutor != null && keySocket != null && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean successful;
                    synchronized (keyLock) {
                        successful = writeKeyPacket(key, action);
                    }
                    if (!successful) {
                        closeKeySocket();
                        connectKeySocket();
                    }
                }
            });
        }
    }

    /**
     * Its only caller holds keyLock. Maps the key to a down packet and an up packet. A key with no
     * case leaves both null and returns false, as does an action other than 1, 2 or 3, and either
     * result makes sendKeyBySocket reconnect.
     */
    private boolean writeKeyPacket(int keyCode, int action) {
        if (keySocket != null) {
            byte[] downbyte;
            byte[] upbyte;

            ByteBuffer downbuffer = null;
            ByteBuffer upbuffer = null;

            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_MENU:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_BUTTON_X:
                case KeyEvent.KEYCODE_BUTTON_Y:
                    // A single packet, sent whatever the action
                    byte[] enterbyte = new byte[]{};
                    ByteBuffer enterbuffer = ByteBuffer.wrap(enterbyte, 0, enterbyte.length);
                    // Returns here directly, skipping the action dispatch below.
                    try {
                        keySocket.getOutputStream().write(enterbuffer.array());
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
                case KeyEvent.KEYCODE_POWER:
                    downbyte = new byte[]{};
                    upbyte = new byte[]{};
                    downbuffer = ByteBuffer.wrap(downbyte, 0, downbyte.length);
                    upbuffer = ByteBuffer.wrap(upbyte, 0, upbyte.length);
                    break;
            }
            try {

                // action 3 sends both packets, 1 only the first, 2 only the second
                if (downbuffer != null && action == 3) {
                    keySocket.getOutputStream().write(downbuffer.array());
                    keySocket.getOutputStream().write(upbuffer.array());
                } else if (downbuffer != null && action == 1) {
                    keySocket.getOutputStream().write(downbuffer.array());
                } else if (upbuffer != null && action == 2) {
                    keySocket.getOutputStream().write(upbuffer.array());
                } else {
                    return false;
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Copies inetAddress into a local so the URL uses the address current when the call is made.
     * The request goes out when the response code is read; the body is never read and any
     * exception is swallowed, so failures stay silent and no reconnect follows.
     */
    private void sendKeyByHttp(final int keyCode) {

        final InetAddress addr = inetAddress;
        final long startTime = SystemClock.uptimeMillis();

        if (addr != null && commandExecutor != null && !commandExecutor.isShutdown()) {
            // The key code is replaced by whatever word keyCodeToAction returns for it.
            final String url = String.format("http://%s:6095/controller?action=keyevent&keycode=%s", addr.getHostAddress(), keyCodeToAction(keyCode));

            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long now = SystemClock.uptimeMillis();
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception ignored) { }
                    now = SystemClock.uptimeMillis();
                }
            });
        }
    }

    /**
     * Several select-type keys share "enter"; codes without a case keep the initial value.
     */
    private String keyCodeToAction (int keyCode) {
        String action = "";
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                action = "home";
                break;
            case KeyEvent.KEYCODE_BACK:
                action = "back";
                break;
            case KeyEvent.KEYCODE_MENU:
                action = "menu";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
                action = "enter";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                action = "volumeup";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                action = "";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                action = "down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                action = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                action = "right";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                action = "volumedown";
                break;
            case KeyEvent.KEYCODE_POWER:
                action = "power";
                break;
        }
        return action;
    }

    /**
     * Plain string comparison with the address recorded by connect, logged at verbose level;
     * before connect the field's initial value is compared.
     */
    @Override
    public boolean isHostChanged(final String newHostAddr) {
        Log.v("jdoe", hostAddress + "   " + newHostAddr + "   needChange = " + !hostAddress.equals(newHostAddr));
        return !hostAddress.equals(newHostAddr);
    }

    /**
     * Delegates to AppLauncher with the recorded host string, whichever connection route was
     * chosen.
     */
    @Override
    public boolean launchApp(String packageName) {
        return AppLauncher.launchApp(packageName, hostAddress);
    }

    /**
     * Label for the current connection route, meaningful once connect has run.
     */
    @Override
    public String getTypeName() {

        String name = "";

        switch (connectionType) {
            case TYPE_DEF:
                name = "MiControlImpl";
                break;
            case TYPE_HTTP:
                name = "MiControlImpl http";
                break;
            case TYPE_SOCKET:
                name = "MiControlImpl socket";
                break;
        }

        return name;
    }

    /**
     * TYPE_SOCKET when the key socket connected, TYPE_HTTP when only the HTTP probe answered,
     * TYPE_DEF otherwise.
     */
    public enum ConnectionType {
        TYPE_SOCKET,
        TYPE_HTTP,
        TYPE_DEF
    }
}

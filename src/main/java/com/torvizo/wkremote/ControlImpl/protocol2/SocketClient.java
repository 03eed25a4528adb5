/*
 * Drives one TCP session on port 3988. connect opens the socket with a 3-second timeout, sends a
 * handshake and starts a ReadThread, whose reply handler stores the peer's version and session id
 * and answers with a session-init packet and an ack. Key, tap and move input all go out as command
 * 263 with a five-int text array whose first int is 1 for keys and 2 for moves. The closed flag is
 * set only by close() and never cleared, so after close() every send returns false and any new
 * read thread stops at once.
 */
package com.torvizo.wkremote.ControlImpl.protocol2;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.torvizo.wkremote.ControlImpl.socket.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketClient {

    private Socket socket = null;
    /**
     * Starts at 0 and is replaced by the sid from the peer's reply; every packet built after that
     * XORs it into the checksum.
     */
    private AtomicInteger sessionId = new AtomicInteger();
    /**
     * Random in [0, 1073741823); every packet built here passes it as the type argument, so it is
     * the fourth header int.
     */
    public int clientId = new Random().nextInt(1073741823);
    private ReadThread readThread = null;

    /**
     * Holds the peer version times 100, truncated, so "3.13" becomes 313; stays 0 until a reply
     * carries ver.
     */
    private AtomicInteger protocolVersion = new AtomicInteger();

    private AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Starts at -1 so the first key event always goes out.
     */
    private int lastInputMode = -1;

    private String host = "";
    private int retryCount = 0;

    /**
     * Reuses the host from the last successful connect; before that the field is "". At most 21
     * attempts in a row (20 after a successful one), because retryCount is checked before it is
     * incremented and a successful connect resets it.
     */
    public void reconnect() {
        if (retryCount <= 20) {
            connect(host);
            retryCount += 1;
        }
    }

    /**
     * Returns false unsent when KeyCode has no mapping, and ACTION_MOVE is folded into 0, the
     * value of ACTION_DOWN. A packet goes out only when the mode differs from the last one sent,
     * whatever the key, so a repeat returns true unsent; lastInputMode changes before the send
     * even if it fails. Example: KEYCODE_DPAD_UP with ACTION_DOWN sends "[1,103,0,0,0]".
     */
    public boolean sendKey(int keyCode, int mode) {
        int remoteCode = KeyCode.toRemoteCode(keyCode);
        if (remoteCode == 0) {
            return false;
        }
        if (mode == MotionEvent.ACTION_MOVE) {
            mode = 0;
        }
        if (lastInputMode != mode) {
            lastInputMode = mode;
            return sendCommand(263,
                    String.format(Locale.US, "[%d,%d,%d,%d,%d]", 1, remoteCode, 0, 0, mode));
        } else {
            return true;
        }
    }

    public boolean sendCommand(int command, String payload) {
        return sendPacket(new ProtocolPacket(command, clientId, sessionId.get(), payload.getBytes()));
    }


    /**
     * False for a null packet, no socket, after close() or on IOException; a null stream returns
     * true without writing. array() gives the whole backing buffer, which ProtocolPacket sizes to
     * exactly header plus payload.
     */
    public boolean sendPacket(PacketBase packet) {
        if (packet == null || socket == null || closed.get()) {
            return false;
        }
        try {
            OutputStream os = socket.getOutputStream();
            if (os != null) {
                ByteBuffer byteBuffer = packet.toBytes();
                byteBuffer.rewind();
                os.write(byteBuffer.array());
                os.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call closes the old socket and makes a new one, and a connect failure is only printed,
     * leaving isConnected() false. On success the handshake goes out before the read thread
     * starts; a reply arriving in between waits in the socket's receive buffer.
     */
    public boolean connect(String host) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, 3988), 3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean connectSuccess = socket.isConnected();
        if (connectSuccess) {
            retryCount = 0;
            sendHandshake();
            this.host = host;
            if (readThread != null) {
                readThread.interrupt();
            }
            readThread = null;
            readThread = new ReadThread();
            readThread.start();
        }
        return connectSuccess;
    }

    public void close() {
        // Set first so the read loop and sendPacket stop even before the socket is closed.
        closed.set(true);
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean sendMove(int dx, int dy) {
        // Deltas are negated, so dx 5 and dy -3 give "[2,0,-5,3,0]"; lastInputMode is not
        // consulted.
        return sendCommand(263,
                String.format(Locale.US, "[%d,%d,%d,%d,%d]", 2, 0, -dx, -dy, 0));
    }

    /***
     * 检查对端设备是否支持新协议
     *
     * @return true: 支持, false: 不支持
     */
    public boolean supportsNewProtocol() {
        return protocolVersion.get() >= 313;
    }

    public void sendHandshake() {
        // Session 0 and an empty payload make the checksum (0 + clientId) ^ 0, just clientId.
        sendPacket(new ProtocolPacket(1, clientId, 0, new byte[0]));
    }

    /**
     * Sends code 272 with mode 1 then mode 0, bypassing KeyCode and lastInputMode; only the second
     * result is returned.
     */
    public boolean sendKeyTap() {
        sendCommand(263, String.format(Locale.US, "[%d,%d,%d,%d,%d]", 1, 272, 0, 0, 1));
        return sendCommand(263, String.format(Locale.US, "[%d,%d,%d,%d,%d]", 1, 272, 0, 0, 0));
    }


    public void sendSessionInit() {
        sendPacket(new ProtocolPacket(8, clientId, sessionId.get(), new byte[0]));
        sendAck();
    }

    public void sendAck() {
        sendCommand(280, String.format(Locale.US, "[%d]", 0x20));
    }

    public void checkAlive() {
        // A failed probe write triggers reconnect, which retryCount caps.
        if (!sendPacket(new ProtocolPacket(0, clientId, sessionId.get(), new byte[0]))) {
            reconnect();
        }
    }

    public class ReadThread extends Thread {

        private byte[] buffer = new byte[2048];

        public ReadThread() {
            super();
            this.setName("NewProtocolSocketReadThread ");
        }

        /**
         * Returns 0 when there is no connected socket or the read throws, and -1 at end of stream.
         * run() stops at either.
         */
        private int readChunk() {
            int read = 0;
            if (socket != null && socket.isConnected()) {
                try {
                    InputStream is = socket.getInputStream();
                    if (is != null) {
                        read = is.read(buffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return read;
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                if (isInterrupted() || closed.get()) {
                    break;
                }
                int read = readChunk();
                if (read <= 0) {
                    break;
                }

                // Each chunk is read as if a header starts at offset 0; the third int, the word
                // that carries the command in outgoing packets, picks the handler.
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                //read header info
                int magic = byteBuffer.getInt();
                int length = byteBuffer.getInt();
                int commandType = byteBuffer.getInt();
                String content = new String(buffer, 0, read);
                switch (commandType) {
                    // reply carrying the server version and session id
                    case 268435457: {
                        if (content.contains("ver")) {
                            String strVersion = JsonUtils.extractStringValue(content, "ver", ",");
                            try {
                                if (!TextUtils.isEmpty(strVersion)) {
                                    protocolVersion.set((int) (Float.parseFloat(strVersion) * 100));
                                }
                            } catch (Exception ex) {
                                // A ver that is not a number resets the version to 0, so
                                // supportsNewProtocol reports false.
                                protocolVersion.set(0);
                            }
                        }
                        if (content.contains("sid")) {
                            int sid = JsonUtils.extractIntValue(content, "sid", "}");
                            sessionId.set(sid);
                            sendSessionInit();
                        }
                    }
                }
            }
        }
    }

}

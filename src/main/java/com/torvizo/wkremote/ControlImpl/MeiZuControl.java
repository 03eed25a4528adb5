/*
 * Controls a device over a WebSocket on TCP port 11231 and sends key events as JSON text frames.
 * connect() opens the socket and writes a hand-built upgrade request. It keeps the socket only if
 * the reply contains "Switching Protocols", and then calls onConnected. Key presses run on the
 * inherited executorService: buildKeyCommand and formatKeyJson turn them into JSON, and
 * WebSocketFrameEncoder frames them before they are written. Cursor moves and mouse presses do
 * nothing, and launchApp returns false.
 */
package com.torvizo.wkremote.ControlImpl;

import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.torvizo.wkremote.ControlImpl.websocket.WebSocketFrameEncoder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.UUID;

public class MeiZuControl extends BaseControlImpl {
    public static int PORT = 11231;
    private byte[] receiveBuffer = new byte[4096];
    private Socket socket;
    private WebSocketFrameEncoder frameEncoder;
    private String host = "";

    public MeiZuControl() {
        super();
        frameEncoder = new WebSocketFrameEncoder();
    }

    private byte[] uuidToBytes(UUID uuid) {
        // ByteBuffer is big-endian by default, so the most significant half of the UUID fills
        // bytes 0-7 and the least significant half fills bytes 8-15.
        byte[] bytes = new byte[16];
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        LongBuffer lb = bb.asLongBuffer();
        long[] longArray = {uuid.getMostSignificantBits(), uuid.getLeastSignificantBits()};
        lb.put(longArray);
        return bytes;
    }

    private String buildKeyCommand(int keycode, int keyAction) {
        if (keycode == KeyEvent.KEYCODE_HOME
                || keycode == KeyEvent.KEYCODE_BACK
                || keycode == KeyEvent.KEYCODE_MENU) {
            // Home, back and menu are always sent without an action field, so their down and up
            // events produce identical commands.
            keyAction = -1;
        }
        return formatKeyJson(keycode, keyAction);
    }

    private String formatKeyJson(int code, int action) {
        String keycodeTemplate = "{\"action\":\"{\\\"keycode\\\":%s}\",\"command\":\"keycode\",\"seq_id\":%s,\"ver\":1}";
        String keycodeIntTemplate = "{\"action\":\"{\\\"action\\\":%s,\\\"keycode\\\":%s}\",\"command\":\"keycode\",\"seq_id\":%s,\"ver\":1}";

        // An action of -1 selects the template without an inner action, and seq_id is the current
        // time in milliseconds. Keycode 19 with ACTION_DOWN (0) gives
        // {"action":"{\"action\":0,\"keycode\":19}","command":"keycode","seq_id": followed by the
        // time and ,"ver":1}.
        if (action == -1) {
            return String.format(keycodeTemplate, code, System.currentTimeMillis());
        } else {
            return String.format(keycodeIntTemplate, action, code, System.currentTimeMillis());
        }
    }

    private String buildHandshakeRequest() {
        UUID uuid = UUID.randomUUID();
        // The key is the Base64 form of 16 random bytes, the length a WebSocket key is built from.
        // NO_WRAP keeps it on one header line.
        String key = Base64.encodeToString(uuidToBytes(uuid), Base64.NO_WRAP);
        return "GET /ws HTTP/1.1\r\n"
                + "Host: " + host + ":" + PORT + "\r\n"
                + "User-Agent: Dalvik/1.6.0 (Linux; U; Android 4.4.4; MI 3 MIUI/6.5.5)\r\n"
                + "Accept-Encoding: gzip, deflate\r\n"
                + "Connection: Upgrade\r\n"
                + "Accept: */*\r\n"
                + "Sec-WebSocket-Version: 13\r\n"
                + "Sec-WebSocket-Key: " + key + "\r\n"
                + "Sec-WebSocket-Extensions: x-webkit-deflate-frame\r\n"
                + "Upgrade: websocket\r\n"
                + "Hack: YmFva3Vu\r\n"
                + "Pragma: no-cache\r\n"
                + "Cache-Control: no-cache\r\n"
                + "\r\n";
    }

    @Override
    public void moveCursor(float xp, float yp, int xo, int yo) {
    }

    @Override
    public void sendKeyPress(final int keycode, final int mode) {
        // Commands are dropped while the inherited executor is missing or shut down, and nothing
        // in this class creates it.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "";
                // Mode 1 sends a down event, 2 an up event, and 3 a press without action. Any
                // other mode leaves cmd empty, so nothing is written.
                switch (mode) {
                    case 1:
                        cmd = buildKeyCommand(keycode, KeyEvent.ACTION_DOWN);
                        break;
                    case 2:
                        cmd = buildKeyCommand(keycode, KeyEvent.ACTION_UP);
                        break;
                    case 3:
                        cmd = buildKeyCommand(keycode, -1);
                        break;
                }
                // isConnected stays true after the socket is closed. A write after disconnect
                // therefore fails with an IOException, which is only printed.
                if (socket != null && socket.isConnected() && !TextUtils.isEmpty(cmd)) {
                    try {
                        socket.getOutputStream().write(frameEncoder.encodeText(cmd));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void pressMouse(ControlListener listener) {
    }

    @Override
    public boolean connect() {
        if (deviceAddress == null) {
            return false;
        }
        Socket testSocket = new Socket();
        host = deviceAddress.getHostAddress();
        boolean success = false;
        try {
            // Both the connect and the handshake read are bounded by 3 s.
            testSocket.connect(new InetSocketAddress(host, PORT), 3000);
            if (testSocket.isConnected()) {
                testSocket.getOutputStream().write(buildHandshakeRequest().getBytes());
                testSocket.setSoTimeout(3000);
                // Only one read is made, so the upgrade reply must arrive within the first chunk
                // of at most 4096 bytes.
                int length = testSocket.getInputStream().read(receiveBuffer);
                if (length > 0) {
                    String wsResp = new String(receiveBuffer, 0, length);
                    if (wsResp.contains("Switching Protocols")) {
                        // The socket is kept only on a successful upgrade. Otherwise the field
                        // keeps its previous value.
                        socket = testSocket;
                        onConnected();
                        success = true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected boolean isKeySupported(int keycode) {
        // Every keycode is passed through unfiltered.
        return true;
    }

    @Override
    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The executor is shut down but kept, and sendKeyPress checks isShutdown to drop later
        // keys.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    @Override
    protected void dispatchKey(int keycode) {
        // mode 3: single key press without action field
        sendKeyPress(keycode, 3);
    }

    @Override
    public boolean isOtherHost(String other) {
        // Before a connect attempt, host is empty, so any non-empty address counts as another
        // host.
        return !host.equals(other);
    }

    @Override
    public String getImplName() {
        return "MeiZuControlImpl";
    }

    @Override
    public boolean launchApp(String pkgName) {
        return false;
    }
}

/*
 * Drives a TV with JSON messages sent as UDP datagrams to port 9900 on the device address.
 * connect() first asks the device for an app-launch port over TCP, and if that fails it probes
 * with an SSDP-style search. Either success records the host and opens the UDP socket and a cached
 * thread pool. Key presses are mapped to action names and sent on that pool, cursor moves become
 * scaled mouse messages, and app launches go through LetvOpenApp with the recorded host.
 * disconnect() closes the socket and shuts the pool down. dispatchKey recreates both when they are
 * missing, and sendUdpCommand recreates the socket.
 */
package com.torvizo.wkremote.ControlImpl;

import android.text.TextUtils;

import com.torvizo.wkremote.ControlImpl.LeshiControlProtocol.LetvOpenApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LeshiControl extends BaseControlImpl {
    /**
     * Sent as a single newline-terminated line because the reply is read with readLine.
     */
    public static String DEVICE_INFO_REQUEST = "{\"action\":\"getDeviceInfo\"}\n";
    /**
     * Reused by every discoverSsdp call. The whole array, not just the received length, is turned
     * into the reply string.
     */
    byte[] receiveBuffer = new byte[2048];
    private DatagramSocket udpSocket;
    /**
     * Empty until a successful connect. launchApp refuses to run while it is empty, and
     * isOtherHost compares against it.
     */
    private String host = "";
    private ExecutorService executor;

    private void sendMouseMove(float xp, float yp) {
        JSONObject payloadJson = null;
        try {
            payloadJson = new JSONObject();
            payloadJson.put("CONTROL_ACTION", "mouse");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Coordinates are scaled by 1.2, truncated toward zero, then negated. For example, xp =
        // 10.5 gives 12.6, then 12, then -12, while xp = -5 gives -6, then 6.
        int xpos = -(int) (xp * 1.2);
        try {
            payloadJson.put("XPosition", String.valueOf(xpos));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int ypos = -(int) (yp * 1.2);
        try {
            payloadJson.put("YPosition", String.valueOf(ypos));
            sendUdpCommand(payloadJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendControlAction(String value) {
        InetAddress targetInetAddress = deviceAddress;
        if (TextUtils.isEmpty(value) || targetInetAddress == null) {
            return;
        }
        // Produces for example {"CONTROL_ACTION":"volume_up"}. Its only caller passes names from
        // keycodeToName.
        sendUdpCommand("{\"CONTROL_ACTION\":\"" + value + "\"}");
    }

    // Asks the TV for its app-launch port over TCP and stores it
    public static boolean fetchLetvOpenPort(InetAddress targetAddress) {
        // Returns true only when the device's first reply line is JSON with a positive port.
        // optInt yields 0 for a missing or non-numeric field, which counts as failure.
        if (targetAddress == null) {
            return false;
        }
        Socket socket = null;
        BufferedWriter bw = null;
        InputStream inputStream;
        BufferedReader reader = null;
        boolean success = false;
        try {
            socket = new Socket(targetAddress, 13489);
            // The 3 s timeout bounds the readLine wait. The TCP connect itself uses the default
            // timeout.
            socket.setSoTimeout(3000);
            bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            bw.write(DEVICE_INFO_REQUEST);
            bw.flush();
            inputStream = socket.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String res = reader.readLine();
            int port;
            // A null or empty line is ignored. Malformed JSON throws and is caught below, leaving
            // success false.
            if (!TextUtils.isEmpty(res)) {
                port = new JSONObject(res).optInt("port");
                if (port > 0) {
                    LetvOpenApp.setLetvOpenPort(port);
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer closes the socket's output stream, and that also closes the
                // socket.
                if (bw != null) {
                    bw.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return success;
    }

    private boolean discoverSsdp(InetAddress targetAddress) {
        if (targetAddress == null) {
            return false;
        }
        // The search datagram goes directly to the device address on port 8008.
        DatagramPacket discoveryPkt = new DatagramPacket(buildSearchRequest(), buildSearchRequest().length, targetAddress, 8008);
        DatagramSocket discoverySocket = null;
        try {
            discoverySocket = new DatagramSocket();
            // The same datagram is sent twice, then one reply is awaited for up to 3 s.
            discoverySocket.send(discoveryPkt);
            discoverySocket.send(discoveryPkt);
            DatagramPacket inPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            discoverySocket.setSoTimeout(3000);
            discoverySocket.receive(inPacket);
            byte[] data = inPacket.getData();
            if (data != null && data.length > 0) {
                String ssdpResp = new String(data);
                // The reply is accepted only if it contains all three markers. Any other reply, a
                // timeout or a send error yields false.
                if (ssdpResp.contains("FRIENDNAME") && ssdpResp.contains("Location") && ssdpResp.contains("uuid")) {
                    discoverySocket.close();
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (discoverySocket != null) {
            discoverySocket.close();
        }
        return false;
    }

    @Override
    public void moveCursor(float xp, float yp, int xo, int yo) {
        // Unlike dispatchKey, cursor moves are dropped rather than recreating a missing or
        // shut-down pool.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendMouseMove(xp, yp);
            }
        });
    }

    @Override
    public void sendKeyPress(int keycode, int action) {
        // The action argument is ignored, and every call is forwarded to pressKey with the keycode
        // only.
        pressKey(keycode);
    }

    @Override
    public void pressMouse(ControlListener listener) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("CONTROL_ACTION", "mouse_press");
                    sendUdpCommand(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean connect() {
        InetAddress targetAddress = deviceAddress;
        if (targetAddress == null) {
            return false;
        }
        // The TCP port query is tried first, and the SSDP probe runs only when it fails. Success
        // of either one is enough.
        boolean letvOpenResult = fetchLetvOpenPort(targetAddress);
        boolean connectSuccess = letvOpenResult;
        if (!letvOpenResult) {
            connectSuccess = discoverSsdp(targetAddress);
        }
        if (connectSuccess) {
            host = targetAddress.getHostAddress();
            try {
                udpSocket = new DatagramSocket();
                executor = Executors.newCachedThreadPool();
                // The inherited connected flag is set only after both the socket and the pool
                // exist. A socket creation error turns the result back to false.
                connected = true;
            } catch (IOException e) {
                e.printStackTrace();
                connectSuccess = false;
            }
        }
        return connectSuccess;
    }

    @Override
    protected boolean isKeySupported(int keycode) {
        // A keycode is supported only when keycodeToName has a name for it.
        String keycodeName = keycodeToName(keycode);
        return !TextUtils.isEmpty(keycodeName);
    }

    private String keycodeToName(int keycode) {
        // Codes without a case keep the empty name. sendControlAction treats that as nothing to
        // send, so no datagram goes out.
        String keyName = "";
        switch (keycode) {
            case 3:
                keyName = "home";
                break;
            case 4:
                keyName = "return";
                break;
            case 7:
                keyName = "num_0";
                break;
            case 8:
                keyName = "num_1";
                break;
            case 9:
                keyName = "num_2";
                break;
            case 10:
                keyName = "num_3";
                break;
            case 11:
                keyName = "num_4";
                break;
            case 12:
                keyName = "num_5";
                break;
            case 13:
                keyName = "num_6";
                break;
            case 14:
                keyName = "num_7";
                break;
            case 15:
                keyName = "num_8";
                break;
            case 16:
                keyName = "num_9";
                break;
            case 19:
                keyName = "up";
                break;
            case 20:
                keyName = "down";
                break;
            case 21:
                keyName = "left";
                break;
            case 22:
                keyName = "right";
                break;
            case 23:
                keyName = "ok";
                break;
            case 24:
                keyName = "volume_up";
                break;
            case 25:
                keyName = "volume_down";
                break;
            case 26:
                keyName = "power";
                break;
            case 82:
                keyName = "menu";
                break;
            case 164:
                keyName = "mute";
                break;
        }
        return keyName;
    }

    @Override
    public void disconnect() {
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
        if (executor != null) {
            // The pool is shut down but the field is kept, so the isShutdown checks in moveCursor
            // and pressMouse drop later calls.
            executor.shutdown();
        }
    }

    @Override
    protected void dispatchKey(final int keycode) {
        // A key sent after disconnect revives the pool and the socket, so key presses keep working
        // without a new connect.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        if (udpSocket == null || udpSocket.isClosed()) {
            try {
                udpSocket = new DatagramSocket();
            } catch (SocketException e) {
                // A failure here is only printed. sendUdpCommand tries to create the socket again
                // before sending.
                e.printStackTrace();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String keyName = keycodeToName(keycode);
                sendControlAction(keyName);
            }
        });
    }

    @Override
    public boolean isOtherHost(String other) {
        // Before any successful connect, host is empty, so every non-empty address counts as
        // another host.
        return !host.equals(other);
    }

    private void sendUdpCommand(String message) {
        InetAddress targetAddress = deviceAddress;
        if (TextUtils.isEmpty(message) || targetAddress == null) {
            return;
        }
        // The payload and its length both come from getBytes with the platform default charset.
        DatagramPacket outPacket = new DatagramPacket(message.getBytes(), message.getBytes().length, targetAddress, 9900);
        try {
            if (udpSocket == null || udpSocket.isClosed()) {
                // Recreated on demand, so commands sent after disconnect or after a failed
                // creation still go out.
                udpSocket = new DatagramSocket();
            }
            udpSocket.send(outPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] buildSearchRequest() {
        String ssdpRequest = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: 255.255.255.255:1900\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "WuKong\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                + "Server: letv_android\r\n"
                + "\r\n";
        // discoverSsdp calls this twice, once for the packet data and once for its length.
        return ssdpRequest.getBytes();
    }

    @Override
    public String getImplName() {
        return "LeshiControlImpl";
    }

    @Override
    public boolean launchApp(String pkgName) {
        // host is set only by a successful connect, so launching needs a connect first.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return LetvOpenApp.openApp(pkgName, host);
    }
}

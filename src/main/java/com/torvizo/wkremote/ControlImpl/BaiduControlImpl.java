/*
 * Drives a remote device by sending SOAP KeyEvent requests to port 4004 at the path /AVTransport.
 * connect first probes the host with a one-off HTTP POST, then opens a persistent socket and
 * creates a thread pool. performKeyCode queues each key as a down and an up request written as raw
 * HTTP over that shared socket. socketLock guards replacing, closing and writing the socket, and
 * release closes it and shuts the pool down. Only the key codes mapped in keyCodeToName are
 * supported; pointer input and app launching do nothing.
 */
package com.torvizo.wkremote.ControlImpl;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaiduControlImpl extends BaseControlImpl {

    /**
     * Empty until connect copies the peer address; isNeedChangeProtocol compares against it.
     */
    private String hostAddress = "";
    /**
     * Replaced by connectSocket and set to null by release, both while holding socketLock.
     */
    private Socket socket = null;
    private final Object socketLock = new Object();
    /**
     * Created only after a successful connect, so key events requested before then are dropped.
     */
    private ExecutorService executorService;

    // Sends a test key event over HTTP and reports whether the device answered with 200.
    public static boolean isServiceReachable(String hostAddress) {
        boolean ret = false;
        // An empty host skips the network entirely and reports false.
        if (!TextUtils.isEmpty(hostAddress)) {
            try {
                HttpURLConnection connection;
                String urlString = String.format("http://%s:4004/AVTransport", hostAddress);
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                connection.setRequestProperty("SOAPACTION", "urn:schemas-upnp-org:service:AVTransport:1#KeyEvent");
                connection.setRequestProperty("Content-type", "text/xml;charset=\"utf-8\"");
                connection.setRequestProperty("Connection", "close");
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String upSoap = buildKeyEventXml("DPAD_UP", "up");
                out.write(upSoap);
                out.flush();
                out.close();
                outputStream.close();
                // Any IOException on the way lands in the catch and leaves the result false.
                if (connection.getResponseCode() == 200) ret = true;
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean connect() {
        if (inetAddress == null) return false;
        hostAddress = inetAddress.getHostAddress();
        // Both the HTTP probe and the socket connection must succeed; the probe uses its own
        // connection, separate from the socket kept for key events.
        if (!isServiceReachable(hostAddress) || !connectSocket()) return false;
        // The pool is created last, so a failed connect leaves performKeyCode returning at its
        // first check.
        executorService = Executors.newCachedThreadPool();
        return true;
    }

    @Override
    public void release() {
        // Closing under the lock waits for any down/up pair that is still being written.
        synchronized (socketLock) {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow interrupts running tasks and drops queued ones; afterwards
            // performKeyCode returns at its first check.
            executorService.shutdownNow();
        }
    }

    @Override
    public void sendPointerMove(float x, float y, int dw, int dh) {

    }

    @Override
    public void sendLongKeyCode(int keyCode, int event) {
        // The press-type argument is ignored; a long press goes out as an ordinary key through the
        // inherited sendKeyCode.
        sendKeyCode(keyCode);
    }

    @Override
    public void sendPointerDown(ControlListener listener) {

    }

    @Override
    protected boolean willWorkWithKeyCode(int keyCode) {
        // Supported exactly when keyCodeToName returns a non-empty name for the code.
        return !TextUtils.isEmpty(keyCodeToName(keyCode));
    }

    @Override
    public void performKeyCode(final int keyCode) {
        if (executorService == null || socket == null || executorService.isShutdown()) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String name = keyCodeToName(keyCode);
                if (!TextUtils.isEmpty(name)) {
                    boolean ret;
                    // Holding the lock keeps each down/up pair together on the socket, so
                    // concurrent tasks cannot interleave their requests.
                    synchronized (socketLock) {
                        // Checked again under the lock, since release may have set the socket to
                        // null after the task was queued.
                        if (socket == null) return;
                        String downSoap = buildKeyEventXml(name, "down");
                        writeSoapRequest(downSoap);
                        String upSoap = buildKeyEventXml(name, "up");
                        ret = writeSoapRequest(upSoap);
                    }
                    // Reconnect when the key-up request could not be written.
                    if (!ret) connectSocket();
                }
            }
        });
    }

    @Override
    public boolean isNeedChangeProtocol(String serverProtocolClassName) {
        // Returns true when the given string differs from the stored host address; before connect
        // the address is empty, so any non-empty argument gives true.
        return !hostAddress.equals(serverProtocolClassName);
    }

    @Override
    public String getName() {
        return "BaiduControlImpl";
    }

    @Override
    public boolean openApp(String packageName) {
        return false;
    }

    private static String buildKeyEventXml(String keyCode, String action) {
        // Both values go into the template through String.format unchanged; callers pass fixed key
        // names and "down" or "up".
        return String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                "   <s:Body>\n" +
                "      <u:KeyEvent xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" +
                "         <keyCode>%s</keyCode>\n" +
                "         <keyAction>%s</keyAction>\n" +
                "      </u:KeyEvent>\n" +
                "   </s:Body>\n" +
                "</s:Envelope>\n", keyCode, action);
    }

    private String keyCodeToName(int keyCode) {
        String name;
        // Example: KEYCODE_MENU yields "SETTINGS" and KEYCODE_HOME yields "WASU_HOME"; any
        // unlisted code yields an empty string, which callers treat as unsupported.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                name = "VOLUME_UP";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                name = "VOLUME_DOWN";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                name = "DPAD_UP";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                name = "DPAD_DOWN";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                name = "DPAD_LEFT";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                name = "DPAD_RIGHT";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                name = "DPAD_CENTER";
                break;
            case KeyEvent.KEYCODE_MENU:
                name = "SETTINGS";
                break;
            case KeyEvent.KEYCODE_BACK:
                name = "BACK";
                break;
            case KeyEvent.KEYCODE_HOME:
                name = "WASU_HOME";
                break;
            default:
                name = "";
        }
        return name;
    }

    private boolean writeSoapRequest(String soap) {
        boolean success = false;
        try {
            // The writer is flushed but never closed, because closing it would close the socket
            // stream that later requests reuse.
            BufferedWriter out = new BufferedWriter(
                    new OutputStreamWriter(socket.getOutputStream(), "UTF8"));
            out.write("POST /AVTransport HTTP/1.1\r\n");
            out.write("SOAPACTION: urn:schemas-upnp-org:service:AVTransport:1#KeyEvent\r\n");
            out.write("Content-type: text/xml;charset=\"utf-8\"\r\n");
            // Keep-Alive asks the device to hold the connection open for the next request; no
            // response is read back here.
            out.write("Connection: Keep-Alive\r\n");
            // The length is the character count, which equals the UTF-8 byte count because every
            // body built here is ASCII.
            out.write("Content-Length: " + soap.length() + "\r\n");
            out.write("\r\n");
            out.write(soap);
            out.flush();
            // Success means only that the bytes were flushed to the socket, not that the device
            // accepted them.
            success = true;
        } catch (IOException ignore) {

        }
        return success;
    }

    private boolean connectSocket() {
        synchronized (socketLock) {
            // A fresh socket replaces the field before connecting; if the connect fails the field
            // keeps that unconnected socket, so later writes fail and each failed key triggers
            // another connect attempt.
            socket = new Socket();
            try {
                // Waits at most 1000 ms for the TCP connection.
                socket.connect(new InetSocketAddress(hostAddress, 4004), 1000);
                return socket.isConnected();
            } catch (IOException ignore) {

            }
        }
        return false;
    }

}

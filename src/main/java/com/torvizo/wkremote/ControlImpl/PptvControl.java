/*
 * Controls a device over a TCP socket whose port is first learned by a UDP query to port 9101.
 * Each outgoing frame has a one-byte tag, a four-byte little-endian length and a trailing XOR
 * checksum. Key presses use tag K with the keycode as payload. A heartbeat frame with tag S
 * carrying --check-- is written every 3 s by a loop that connect() starts on a fresh cached pool.
 * The socket is written, replaced and closed only under lock, and a failed write drops the socket
 * and calls connect() again.
 */
package com.torvizo.wkremote.ControlImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PptvControl extends BaseControlImpl {
    private String host = "";
    private int port = 0;
    /**
     * connect sets this false and disconnect sets it true. Together with the pool's shutdown
     * state, it ends the heartbeat loop.
     */
    private boolean stopped;
    private Socket socket = null;
    private ExecutorService executor = null;
    /**
     * Guards the socket for writes, reconnects and close. sendBytes holds it while its reconnect
     * re-enters connect, which works because the lock is reentrant.
     */
    private final Object lock = new Object();

    // 数据追加最后一个字节，Checksum异或效验
    private void applyChecksum(byte[] buf, int payloadLen) {
        // The checksum starts from buf[5] and XORs buf[6] through buf[payloadLen + 3]. That covers
        // every payload byte before the checksum slot at buf[payloadLen + 4], the last byte of the
        // buffer.
        int idx = payloadLen + 4;
        buf[idx] = buf[5];
        for (int i = 1; i < payloadLen - 1; i++) {
            buf[idx] = (byte) (buf[idx] ^ buf[i + 5]);
        }
    }

    // 数据以小端序4字节写入buf，从byteOffset开始
    private void writeIntLittleEndian(byte[] buf, int data, int byteOffset) {
        int bitOffset =  0;
        // Writing 10 at offset 1 gives buf[1] = 10 and buf[2], buf[3], buf[4] = 0.
        buf[bitOffset + byteOffset + 3] = (byte) (data >> 8 * (3 + 0));
        buf[bitOffset + byteOffset + 2] = (byte) (data >> 8 * (2 + 0));
        buf[bitOffset + byteOffset + 1] = (byte) (data >> 8 * (1 + 0));
        buf[bitOffset + byteOffset + 0] = (byte) (data >> 8 * (0 + 0));
    }

    // 构建数据包
    private byte[] buildFrame(String cmd) {
        // For --check--, 9 payload bytes give length 10 and a 15-byte buffer. The tag sits at 0,
        // the length at 1-4, the payload at 5-13 and the checksum at 14.
        int length = cmd.getBytes().length + 1;
        byte[] buf = new byte[length + 5];   // 第1-5byte: 数据头
        buf[0] = 0x53;  // 数据包识别tag [S]
        writeIntLittleEndian(buf, length, 1);  // 写入长度 [数据长度 + 1字节校验位]
        System.arraycopy(cmd.getBytes(), 0, buf, 5, cmd.getBytes().length);   // 数据追加
        applyChecksum(buf, length);  // 数据追加最后一个字节，Checksum异或效验
        return buf;
    }

    // 查找端口
    private boolean discoverPort(InetAddress targetAddress) {
        if (targetAddress == null) {
            return false;
        }
        DatagramSocket udpSocket = null;
        boolean result = false;
        try {
            udpSocket = new DatagramSocket();
            // The query text carries this socket's local port.
            String cmd = "discover _anymote._tcp " + udpSocket.getLocalPort() + "\n";
            byte[] discoveryData = cmd.getBytes();
            DatagramPacket discoveryPacket = new DatagramPacket(discoveryData, discoveryData.length, targetAddress, 9101);

            udpSocket.setSoTimeout(3000);
            udpSocket.send(discoveryPacket);

            int attempts = 3;
            byte[] buffer = new byte[1024];
            String resStr = "";
            // Up to three datagrams are read, each waiting at most 3 s. A timeout, a non-matching
            // reply or an unparsable port just uses up one attempt.
            while (attempts > 0) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    udpSocket.receive(packet);
                    resStr = new String(packet.getData(), 0, packet.getLength()).trim();
                    String[] res = resStr.split(" \\| ");
                    // A reply is split on " | ". It must start with the service name, have at
                    // least four fields and come from the queried address, and its third field is
                    // taken as the port.
                    if (res[0].equals("_anymote._tcp") && res.length > 3) {
                        if (targetAddress.equals(packet.getAddress())) {
                            int resPort = Integer.parseInt(res[2]);
                            if (resPort > 0) {
                                // Only a positive port is stored, and the first match ends the
                                // loop early.
                                port = resPort;
                                result = true;
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                attempts--;
            }
            udpSocket.disconnect();
            udpSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (udpSocket != null) udpSocket.close();
        return result;
    }

    @Override
    public void moveCursor(float xp, float yp, int xo, int yo) {
    }

    private void sendBytes(byte[] data) {
        synchronized (lock) {
            // Null or empty data, or a missing socket, is skipped silently. That is how heartbeats
            // idle after the socket is dropped.
            if (socket != null && data != null && data.length > 0) {
                try {
                    if (socket.getOutputStream() != null) {
                        socket.getOutputStream().write(data);
                    }
                } catch (IOException e) {
                    // On a write failure the socket is closed and dropped, then connect() runs
                    // under the same lock. If the reconnect succeeds, the old pool is shut down,
                    // so the heartbeat loop that made the failing write stops.
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    socket = null;
                    connect();
                }
            }
        }
    }

    private void dispatchKeyAsync(final int keycode) {
        // Keys are dropped until connect has created the pool, and again after disconnect shuts it
        // down.
        if (executor == null || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendBytes(buildKeyFrame(keycode));
            }
        });
    }

    private byte[] buildKeyFrame(int keycode) {
        byte[] buf = new byte[10]; // 数据包识别 与数据长度
        // A keycode of 4 gives the bytes 4B 05 00 00 00 04 00 00 00 04. The checksum at index 9 is
        // the XOR of bytes 5-8.
        buf[0] = 0x4b;  // 数据特征 [K]

        int length = 5;  // 数据长度
        writeIntLittleEndian(buf, length, 1);  // 写入数据长度 [标记位1 + 长度位4]
        writeIntLittleEndian(buf, keycode, 5);  // 写入keycode数据
        applyChecksum(buf, length);  // 数据追加最后一个字节，Checksum异或效验
        return  buf;
    }

    @Override
    public void sendKeyPress(int keycode, int mode) {
        // mode is ignored, and each call sends one key frame.
        dispatchKeyAsync(keycode);
    }

    @Override
    public void pressMouse(ControlListener listener) {
    }

    @Override
    public boolean connect() {
        // Discovery runs outside the lock and changes port only on success, so a port found
        // earlier is reused if this search fails.
        discoverPort(deviceAddress);
        synchronized (lock) {
            if (port != 0) {
                socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(deviceAddress, port), 3000);
                    if (socket.isConnected()) {
                        host = deviceAddress.getHostAddress();
                        // Any previous pool is shut down first, which also ends its heartbeat loop
                        // at its next check.
                        if (executor != null) executor.shutdown();
                        stopped = false;
                        executor = Executors.newCachedThreadPool();
                        final ExecutorService heartbeatExecutor = executor;
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Each heartbeat follows a 3 s sleep. While socket is null,
                                // sendBytes does nothing. The loop ends with its own executor.
                                while (!stopped && !heartbeatExecutor.isShutdown()) {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    sendBytes(buildFrame("--check--"));
                                }
                            }
                        });
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached when no port is known, or when the connect fails or times out within 3 s.
            return false;
        }
    }

    @Override
    protected boolean isKeySupported(int keycode) {
        return true;
    }

    @Override
    public void disconnect() {
        synchronized (lock) {
            // The output stream is flushed and closed before the socket itself.
            if (socket != null) {
                try {
                    if (socket.getOutputStream() != null) {
                        socket.getOutputStream().flush();
                        socket.getOutputStream().close();
                    }
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
            // Setting stopped and shutting the pool down both end the heartbeat loop. The pool
            // field is kept, so dispatchKeyAsync sees it as shut down.
            stopped = true;
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    @Override
    protected void dispatchKey(int keycode) {
        dispatchKeyAsync(keycode);
    }

    @Override
    public boolean isOtherHost(String other) {
        // Before a successful connect, host is empty, so any non-empty address counts as another
        // host.
        return !host.equals(other);
    }

    @Override
    public String getImplName() {
        return "PPTVControlImpl";
    }

    @Override
    public boolean launchApp(String pkgName) {
        return false;
    }
}

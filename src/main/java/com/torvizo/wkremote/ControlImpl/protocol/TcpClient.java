/*
 * Keeps one TCP connection to port 8001 on a device and sends fixed-size binary packets over it:
 * key commands, touch events and heartbeats. connect replaces any open socket. Each send builds a
 * packet, then write opens a DataOutputStream on the socket the first time it is needed and writes
 * the bytes. A write returns false when there is no connected socket or no packet, and close drops
 * both stream and socket so the next connect starts fresh.
 */
package com.torvizo.wkremote.ControlImpl.protocol;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpClient {




    private DataOutputStream output = null;
    private Socket socket = null;
    private static int counter = 0;

    private Integer retries = 0;

    private String host = "";

    public TcpClient() {
        counter = 0;
    }

    /**
     * A null or empty IP leaves the current socket as it is. A failed connect leaves a new
     * unconnected socket in place and host unchanged, so the result is false.
     */
    public boolean connect(String ip) {
        synchronized (this) {
            if (!TextUtils.isEmpty(ip)) {
                close();
                try {
                    socket = new Socket();
                    SocketAddress endpoint = new InetSocketAddress(ip, 8001);
                    socket.connect(endpoint, 30000);
                    // Reads time out after 30 s and both buffers are requested at 32 KiB; these
                    // options are set only when the connect above succeeds, since its exception
                    // skips them.
                    socket.setKeepAlive(true);
                    socket.setSoTimeout(30000);
                    socket.setReceiveBufferSize(32768);
                    socket.setSendBufferSize(32768);
                    host = ip;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return socket != null && socket.isConnected();
        }
    }


    // Maps Android key codes to Linux input-event key codes.
    public byte[] buildCommand(int keycode) {
        int newCode;
        switch (keycode) {
            case KeyEvent.KEYCODE_HOME:
                newCode = 0x66;
                break;
            case KeyEvent.KEYCODE_BACK:
                newCode = 0x9e;
                break;
            case KeyEvent.KEYCODE_MENU:
                newCode = 0x8b;
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                newCode = 0x71;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                newCode = 0x1c;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                newCode = 0x67;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                newCode = 0x69;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                newCode = 0x6a;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                newCode = 0x6c;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                newCode = 0x73;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                newCode = 0x72;
                break;
            case KeyEvent.KEYCODE_POWER:
                newCode = 0x74;
                break;
            default:
                // Unmapped keys give null, which write rejects, so sendCommand returns false.
                return null;
        }
        return encodeCommand(newCode);
    }
    /**
     * Produces 6 bytes, the header followed by the code; e.g. 0x67 gives 00 02 10 03 00 67.
     */
    public byte[] encodeCommand(int keyCode){
        CommandPacket packet =new CommandPacket();
        byte[] buffer = new byte[packet.size()];
        packet.setType((short) keyCode);
        packet.writeTo(buffer);
        return buffer;
    }

    private byte[] buildHeartbeat() {
        HeartbeatPacket packet = new HeartbeatPacket();
        byte[] data = new byte[packet.size()];
        packet.writeTo(data);
        return data;
    }

    public void sendHeartbeat() {
        write(buildHeartbeat());
    }

    public void sendTouch(int action, float x, float y) {
        write(buildTouchBytes(action, x, y));
    }

    public boolean sendBytes(byte[] data) {
        return write(data);
    }

    public boolean sendCommand(int keyCode) {
        return write(buildCommand(keyCode));
    }

    /**
     * The stream is opened once and kept; after close sets it to null, the next write reopens it
     * from whatever socket is current.
     */
    private boolean write(byte[] data) {
        if(null == output){
            output = openOutput();
        }
        if (null != data && output != null) {
            try {
                output.write(data,0,data.length);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private byte[] buildTouchBytes(int action, float x, float y) {
        TouchPacket packet = new TouchPacket();
        byte[] buffer = new byte[packet.size()];
        // Coordinates are truncated toward zero when cast to short, so 12.9 becomes 12, action
        // keeps only its low 8 bits, and pressure is always 0.
        packet.setValues((byte) action, (short) x, (short) y, (short) 0);
        packet.writeTo(buffer);
        return buffer;
    }

    /**
     * Sets the output field as well as returning it; when the socket is missing or unconnected it
     * returns the existing field, which write has just found null.
     */
    private DataOutputStream openOutput() {
        if(socket != null && socket.isConnected()){
            try {
                output = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return output;
    }

    public void close(){
        output = null;
        // socket is set to null only when it was still open; a socket that was already closed
        // stays referenced until the next connect replaces it.
        if(socket != null && !socket.isClosed()){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }
}

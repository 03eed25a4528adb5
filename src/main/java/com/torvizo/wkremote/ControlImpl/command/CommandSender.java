/*
 * Sends remote-control key presses as short text codes over a socket stream. sendCommand maps an
 * Android key code through commandCode and writes it with send under the object's lock, and closes
 * the connection when the write fails. hasCommand uses the same mapping to tell whether a key has
 * a code. close and disconnect clear both the socket and the stream, after which send returns
 * false.
 */
package com.torvizo.wkremote.ControlImpl.command;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class CommandSender {

    /**
     * send checks both mSocket and os for null, so the two must be set and cleared together.
     */
    private Socket mSocket = null;
    private DataOutputStream os;

    private String mName;

    /**
     * Returns false when no stream is open or writeBytes throws, and sendCommand treats false as a
     * lost connection; writeBytes sends only the low byte of each char.
     */
    private boolean send(String data) {
        if (os == null || mSocket == null)
            return false;

        try {
            os.writeBytes(data);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keys without a mapping, including the four D-pad directions here, yield an empty string; for
     * example KEYCODE_BACK gives "3".
     */
    private String commandCode(final int keyCode) {
        String code = "";
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                code = "1";
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                code = "2";
                break;

            case KeyEvent.KEYCODE_BACK:
                code = "3";
                break;

            case KeyEvent.KEYCODE_MENU:
                code = "4";
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                code = "";
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                code = "";
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                code = "";
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                code = "";
                break;

        }
        return code;
    }
    
    /**
     * The lock keeps sends from interleaving; a failed write closes the socket, so later sends
     * return false at send's null check.
     */
    public void sendCommand(final int keyCode) {
        synchronized (this) {
            if (!send(commandCode(keyCode))) {
                disconnect();
            }
        }
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Always returns false, since isReady does.
     */
    public boolean disconnect() {
        close();
        return isReady();
    }

    public void close() {
        // The socket is closed only when it reports connected, but both fields are cleared either
        // way.
        if (mSocket != null && mSocket.isConnected()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        os = null;
        mSocket = null;
    }

    /**
     * True only when commandCode yields a non-empty string; TextUtils.isEmpty also treats null as
     * empty.
     */
    public boolean hasCommand(final int keyCode) {
        return !TextUtils.isEmpty(commandCode(keyCode));
    }

    public boolean isReady() {
        return false;
    }


}

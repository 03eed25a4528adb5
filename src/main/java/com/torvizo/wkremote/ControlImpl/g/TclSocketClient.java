/*
 * Keeps a TCP connection to a TV on port 6553 and drives it with text commands whose fields are
 * joined by ">>". connect opens the socket, sends "150>>YES", waits for a reply, and then starts
 * one background thread. That thread announces the client with a "159" command and reads
 * length-prefixed replies in a loop. Every outgoing command, whether from sendKey or from the
 * reader itself, goes through the synchronized sendCommand as a 4-byte length followed by the
 * bytes. The reader chains the replies: a "159" reply stores the remote version and asks for the
 * app list, and "223" replies drive installing and opening the helper app, guided by the flags
 * that keyToCommand sets.
 */
package com.torvizo.wkremote.ControlImpl.g;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torvizo.wkremote.ControlImpl.ReflectInvokeFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TclSocketClient {
    private Socket socket = null;
    private InetAddress address;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Set by disconnect and cleared by connect once the handshake succeeds; the read loop exits as
     * soon as it is true.
     */
    private boolean stopped;
    private Thread readThread;
    /**
     * Version parsed from the "159" reply. It stays 0 until that reply arrives, so a GET reply
     * before then takes the "not supported" toast path.
     */
    private int remoteVersion = 0;
    /**
     * Set by the special code 4369 in keyToCommand, and cleared once the INSTALL command has been
     * written successfully.
     */
    private boolean installEnabled;
    /**
     * Set together with installEnabled; retryOpenApp clears it after an OPEN command has been
     * written.
     */
    private boolean openPending;

    public TclSocketClient(InetAddress inetAddress) {
        if (inetAddress != null) {
            address = inetAddress;
        }
    }


    // Maps an Android key code to the TCL "149" key command; empty if unsupported.
    private String keyToCommand(int keyCode) {
        String ret = "";
        // Each listed key becomes "149>>" plus a TV key number. Any code not listed returns "",
        // and so does 4369, so sendKey reports false for them.
        switch (keyCode) {
            case 164:
                ret = "149>>23";
                break;
            case 25:
                ret = "149>>22";
                break;
            case 24:
                ret = "149>>21";
                break;
            case 26:
                ret = "149>>20";
                break;
            case 20:
                ret = "149>>12";
                break;
            case 19:
                ret = "149>>11";
                break;
            case 21:
                ret = "149>>13";
                break;
            case 22:
                ret = "149>>14";
                break;
            case 23:
                ret = "149>>15";
                break;
            case 82:
                ret = "149>>18";
                break;
            case KeyEvent.KEYCODE_HOME:
                ret = "149>>19";
                break;
            case KeyEvent.KEYCODE_0:
                ret = "149>>10";
                break;
            case KeyEvent.KEYCODE_1:
                ret = "149>>1";
                break;
            case KeyEvent.KEYCODE_2:
                ret = "149>>2";
                break;
            case KeyEvent.KEYCODE_3:
                ret = "149>>3";
                break;
            case KeyEvent.KEYCODE_4:
                ret = "149>>4";
                break;
            case KeyEvent.KEYCODE_5:
                ret = "149>>5";
                break;
            case KeyEvent.KEYCODE_6:
                ret = "149>>6";
                break;
            case KeyEvent.KEYCODE_7:
                ret = "149>>7";
                break;
            case KeyEvent.KEYCODE_8:
                ret = "149>>8";
                break;
            case KeyEvent.KEYCODE_9:
                ret = "149>>9";
                break;
            case KeyEvent.KEYCODE_BACK:
                ret = "149>>16";
                break;
            case 4369:
                // Not a key: marks the helper app for installing and opening.
                installEnabled = true;
                openPending = true;
                break;
        }
        return ret;
    }

    private void startReadThread() {
        // Only one reader runs at a time: a new thread is created only if none exists yet or the
        // previous one has terminated.
        if (readThread == null || readThread.getState() == Thread.State.TERMINATED) {
            readThread = new Thread("tcl read thread") {
                // Lives on the thread object, so the install-success toast appears at most once
                // per read thread.
                boolean installStarted = false;

                @Override
                public void run() {
                    super.run();
                    // Announces this client before reading anything; the "159" reply carries the
                    // version that triggers the app-list request.
                    sendCommand("159>>小米手机>>1");

                    // Runs until disconnect sets stopped or readMessage interrupts this thread
                    // after an I/O error. A null or empty message is skipped.
                    while (!stopped && !Thread.interrupted()) {
                        if (input != null) {
                            final String message = readMessage(input);
                            if (TextUtils.isEmpty(message)) {
                                continue;
                            }
                            // Replies are split on ">>" and need at least three fields; "150"
                            // replies need no action.
                            String[] segments = message.split(">>");
                            if (segments.length >= 3) {
                                if (segments[0].equals("150")) {

                                } else if (segments[0].equals("159")) {
                                    // The third field must have exactly two colon-separated parts.
                                    // For "5:x" the version becomes 5 and "223>>GET" requests the
                                    // app list. A non-numeric first part is swallowed, and then no
                                    // list is requested.
                                    String result = segments[2];
                                    String[] versionParts = result.split(":");
                                    if (versionParts.length == 2) {
                                        String verText = versionParts[0];
                                        try {
                                            remoteVersion = Integer.valueOf(verText);
                                            sendCommand("223>>GET");
                                        } catch (Exception ignore) {
                                        }
                                    }
                                } else if (segments.length > 1 && segments[0].equals("223")) {
                                    if (segments[1].equals("GET")) {
                                        // The GET reply lists the TV's packages. Install handling
                                        // runs only when the helper package is absent from that
                                        // text.
                                        if (!message.contains("com.torvizo.wkhelper")) {
                                            // The install runs only if code 4369 requested it and
                                            // the TV version is at least 20170412. A successful
                                            // write clears installEnabled, so INSTALL is sent
                                            // once. Below that version a toast is shown instead.
                                            if (installEnabled && remoteVersion >= 20170412) {
                                                installEnabled = !sendCommand("223>>INSTALL>>com.torvizo.wkhelper>>电视助手>>https://downloads.example/tv/remote-tv-release.apk>>2>>>>>>>>");
                                            } else if (remoteVersion < 20170412) {
                                                // Toasts are posted through
                                                // ReflectInvokeFactory.mHandler rather than shown
                                                // from this reader thread.
                                                ReflectInvokeFactory.mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ReflectInvokeFactory.mApplication, "TCL协议暂不支持安装应用", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                            // After the install branch the loop moves on without
                                            // opening. When the helper is already listed, control
                                            // falls through to retryOpenApp instead.
                                            continue;
                                        }
                                    } else {
                                        // Any other "223" reply matters only if it is a PROGRESS
                                        // report for the helper with at least five fields. Its
                                        // fifth field picks a wait: 3000 ms for "5", 6000 ms for
                                        // "3". Any other value skips the reply.
                                        if (segments.length <= 4 || !segments[1].equals("PROGRESS") || !segments[2].equals("com.torvizo.wkhelper")) {
                                            continue;
                                        }
                                        int millis = 0;
                                        if (segments[4].equals("5")) {
                                            millis = 3000;
                                        } else if (segments[4].equals("3")) {
                                            millis = 6000;
                                        }
                                        if (millis == 0) {
                                            continue;
                                        }
                                        // The wait delays the open attempt. An interrupted wait
                                        // shows an open-failed toast, but the code still goes on
                                        // to the success toast and retryOpenApp.
                                        try {
                                            sleep(millis);
                                        } catch (InterruptedException ignore) {
                                            ReflectInvokeFactory.mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ReflectInvokeFactory.mApplication, "打开失败，请手动打开", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        // The success toast appears only on the first qualifying
                                        // progress report handled by this thread.
                                        if (!installStarted) {
                                            installStarted = true;
                                            ReflectInvokeFactory.mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ReflectInvokeFactory.mApplication, "安装成功", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                    retryOpenApp();
                                }

                            }
                        }
                    }
                }

                // Does nothing unless code 4369 requested an open. Otherwise it tries up to three
                // times to write the OPEN command, sleeping 2000 ms after each failed write. The
                // first successful write clears openPending, so later replies skip this step.
                private void retryOpenApp() {
                    if (openPending) {
                        boolean sendSuccess;
                        for (int i = 0; i < 3; i++) {
                            sendSuccess = sendCommand("223>>OPEN>>com.torvizo.wkhelper");
                            if (!sendSuccess) {
                                try {
                                    sleep(2000);
                                } catch (InterruptedException ignore) {
                                }
                            } else {
                                openPending = !sendSuccess;
                                break;
                            }
                        }

                    }

                }

                // Reads one length-prefixed UTF-8 message; null on read failure.
                private String readMessage(DataInputStream input) {
                    try {
                        // A 4-byte big-endian length from readInt comes first; a negative length
                        // yields null.
                        int length = input.readInt();
                        if (length < 0) {
                            return null;
                        }
                        // The message is read in chunks of at most 8192 bytes. A 20000-byte
                        // message takes at least three reads, for example 8192, 8192 and 3616.
                        byte[] chunk = new byte[Math.min(length, 8192)];
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);

                        int offset = 0;
                        while (offset < length) {
                            try {
                                int read = input.read(chunk, 0, Math.min(chunk.length, length - offset));
                                // At end of stream the loop stops early, and the partial bytes are
                                // still decoded.
                                if (read == -1) {
                                    break;
                                }
                                buffer.write(chunk, 0, read);
                                offset += read;
                            } catch (IOException ex) {
                                // An I/O error interrupts this thread, which ends the read loop at
                                // its next check.
                                this.interrupt();
                                return null;
                            }
                        }
                        try {
                            return new String(buffer.toByteArray(), "utf-8");
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    } catch (Throwable e) {
                        // readInt's IOException also interrupts the thread. Any other Throwable
                        // just yields null, and the loop keeps reading.
                        if (e instanceof IOException) {
                            Log.d("RemoteDebug", "\nTclSocketProtocol IOException\n");
                            this.interrupt();
                        }
                        return null;
                    }

                }
            };
            readThread.start();
        }
    }

    /**
     * The stream fields keep their references, so a later sendCommand writes to the closed stream,
     * catches the IOException and returns false.
     */
    public void disconnect() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stopped = true;
    }


    public boolean sendKey(int keyCode) {
        String cmd = keyToCommand(keyCode);
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        return sendCommand(cmd);
    }

    /**
     * Writes a 4-byte length, then the command bytes in the platform default charset, under the
     * instance lock so frames from callers and the reader never interleave. "150>>YES" goes out as
     * length 8 followed by 8 bytes. Returns true only if both writes succeed, and false when there
     * is no connection.
     */
    public boolean sendCommand(String command) {
        boolean result = false;
        synchronized (this) {
            if (output != null && socket != null) {
                byte[] bytes = command.getBytes();
                int len = bytes.length;
                try {
                    output.writeInt(len);
                    output.flush();
                    output.write(bytes, 0, len);
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }

    /**
     * Always tears down the previous connection first, then connects with a 2000 ms timeout.
     */
    public boolean connect() {
        disconnect();
        socket = new Socket();
        boolean connected = false;
        try {
            socket.connect(new InetSocketAddress(address, 6553), 2000);
            connected = socket.isConnected();
            if (connected) {
                output = new DataOutputStream(socket.getOutputStream());
                input = new DataInputStream(socket.getInputStream());
                // Handshake: send "150>>YES", then block reading one raw reply of up to 1024 bytes
                // directly from the socket stream. The connection counts only if more than one
                // byte arrives, and only then does the reader start.
                sendCommand("150>>YES");
                int read = socket.getInputStream().read(new byte[1024]);
                if (read > 1) {
                    stopped = false;
                    startReadThread();
                }
                connected = read > 1;
            }
        } catch (IOException e) {
            // Any I/O failure, including the connect timeout, reports false.
            connected = false;
        }
        return connected;
    }

    /**
     * Goes through keyToCommand, so asking about 4369 also sets the install and open flags.
     */
    public boolean hasKeyCommand(int keyCode) {
        return !TextUtils.isEmpty(keyToCommand(keyCode));
    }

    /**
     * Probes the link by sending "150>>YES". If the write fails it does a full reconnect and
     * discards the result.
     */
    public void ensureConnected() {
        boolean success = sendCommand("150>>YES");
        if (!success) {
            connect();
        }
    }
}

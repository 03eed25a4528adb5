/*
 * Asks a device at a given IP to open an app by package name, and reports whether the device's
 * reply says it worked. launchApp connects one socket to port 6093 and another to 6091, writes to
 * each with pauses, then has RequestSender build the openApp request. It sends the prefix and
 * message that RequestSender leaves in its static fields over the 6093 connection, then reads up
 * to five chunks looking for the openApp reply. The class-level lock keeps concurrent launches
 * from overwriting those shared static buffers mid-use.
 */
package com.torvizo.wkremote.ControlImpl.jsonrpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLauncher {
    public static boolean launchApp(String pkg, String ip) {
        // Needed because invokeMethod publishes its output through static fields that a concurrent
        // call would overwrite before they are written out.
        synchronized (AppLauncher.class) {
            boolean isOK = false;
            final Socket parent, socket;
            byte[] prefix, message;
            parent = new Socket();
            byte[] buffer = new byte[1024];
            socket = new Socket();
            try {
                Thread.sleep(500);
                // Connect timeouts are 10 s for port 6093 and 30 s for 6091; a timeout or refusal
                // throws IOException and the method returns false.
                parent.connect(new InetSocketAddress(ip, 6093), 10000);
                socket.connect(new InetSocketAddress(ip, 6091), 30000);

                OutputStream dos = socket.getOutputStream();
                byte[] data = RequestSender.emptyBytes(0);
                dos.write(data);
                Thread.sleep(500);

                byte[] ping = RequestSender.emptyBytes(0);
                dos = parent.getOutputStream();
                dos.write(ping);
                Thread.sleep(500);

                dos.write(ping);
                Thread.sleep(1000);

                RequestSender requestSender = new RequestSender();
                // pkg is passed as the invokerId, which ControlPayload places both in the
                // invokerID field and as the second element of the args array after the call id.
                requestSender.invokeMethod("openApp", pkg);

                // ByteBuffer.wrap(...).array() returns the whole backing array, so prefix is
                // RequestSender.lastPrefix itself, just set by the MessageBuilder inside
                // invokeMethod.
                ByteBuffer pbuffer = ByteBuffer.wrap(RequestSender.lastPrefix, 0, RequestSender.lastPrefix.length);
                prefix = pbuffer.array();
                parent.getOutputStream().write(prefix);

                ByteBuffer mbuffer = ByteBuffer.wrap(RequestSender.lastMessage, 0, RequestSender.lastMessage.length);
                message = mbuffer.array();
                parent.getOutputStream().write(message);

                InputStream inputstream = parent.getInputStream();
                int times = 5;
                // Each read blocks until data arrives or the peer closes and returns -1; no read
                // timeout is set on this socket.
                for (int i = 0; i < times; i++) {
                    int length = inputstream.read(buffer);
                    if (length > 0) {
                        String reply = new String(buffer, 0, length, "utf-8");
                        if (reply.contains("{") && reply.contains("}")) {
                            // Keeps the text from the first '{' to the last '}', dropping any
                            // bytes around the JSON; each read is parsed on its own.
                            reply = reply.substring(reply.indexOf("{"), reply.lastIndexOf("}") + 1);
                            try {
                                JSONObject json = new JSONObject(reply);
                                json = json.optJSONObject("control");
                                if (json != null) {
                                    JSONObject methodJson = json.optJSONObject("method");
                                    if (methodJson != null && methodJson.optString("methodName").equals("openApp")) {
                                        JSONObject retJson = methodJson.optJSONObject("methodReturn");
                                        if (retJson != null) {
                                            String failStr = retJson.optString("error_msg");
                                            // getInt throws JSONException if status is missing,
                                            // which is caught below and the loop moves on to the
                                            // next read.
                                            int status = retJson.getInt("status");

                                            // Success needs both a status other than 1 and an
                                            // error_msg other than "openApp failed"; e.g. status 0
                                            // with no error_msg (optString gives "") counts as
                                            // success.
                                            if (status != 1 && !failStr.equals("openApp failed")) {
                                                isOK = true;
                                            }
                                            // stop reading once the openApp reply has arrived
                                            break;
                                        }
                                    }
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                // Restores the interrupt flag so the caller can still see the interruption after
                // false is returned.
                Thread.currentThread().interrupt();
            } finally {
                try {
                    // Both sockets are closed whether the exchange succeeded, failed or was
                    // interrupted.
                    socket.close();
                    parent.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return isOK;
        }
    }
}

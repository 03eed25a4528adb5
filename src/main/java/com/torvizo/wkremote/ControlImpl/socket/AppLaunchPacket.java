/*
 * Encodes a request to launch a package as one buffer: the int 14, then a sequence number from the
 * shared TextMessage.sequence counter, then the JSON {packageName, uri} as raw bytes. encodedSize
 * reports 0 until encode has run, and copyTo needs encode to have run first.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLaunchPacket {
    private ByteBuffer buffer;

    public String packageName;
    public String uri;

    public AppLaunchPacket(String pkgName) {
        packageName = pkgName;
        uri = "";
    }

    public void encode() {
        int seq = TextMessage.sequence.getAndIncrement();

        JSONObject jsonObject = new JSONObject();
        writeJson(jsonObject);
        byte[] bytes = jsonObject.toString().getBytes();

        // The 8 extra bytes hold the two ints, so 30 JSON bytes give a 38-byte buffer.
        buffer = ByteBuffer.allocate(bytes.length + 8);
        buffer.putInt(14);
        buffer.putInt(seq);
        buffer.put(bytes);
    }

    protected void writeJson(JSONObject json) {
        try {
            json.put("packageName", packageName);
            json.put("uri", uri);
        } catch (JSONException ignore) {
        }
    }

    /**
     * The target array must hold at least encodedSize bytes.
     */
    public void copyTo(byte[] bytes) {
        int len = encodedSize();
        System.arraycopy(buffer.array(), 0, bytes, 0, len);
    }

    public int encodedSize() {
        return buffer != null ? buffer.capacity() : 0;
    }

}

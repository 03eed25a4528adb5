/*
 * Extends JsonPacket with a JSON text field and an image byte array. Both are written after the
 * base payload in that order and read back in the same order. payloadSize adds each field's 4-byte
 * prefix to the base size. prepare sets the JSON text to a fixed placeholder object.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import android.util.Log;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePacket extends JsonPacket {

    public String jsonText;
    public byte[] imageData;

    public ImagePacket() {
        super(21000);
    }

    @Override
    public void writePayload(ByteBuffer buffer) {
        super.writePayload(buffer);
        BufferUtils.putString(jsonText, buffer);
        BufferUtils.putBytes(imageData, buffer);
    }

    @Override
    public boolean readPayload(ByteBuffer buffer) {
        boolean baseRead = super.readPayload(buffer);
        jsonText = BufferUtils.getString(buffer);
        Log.v("RemoteDebug", "mJStr " + jsonText);
        imageData = BufferUtils.getBytes(buffer);
        Log.v("RemoteDebug", imageData == null ? "mImgData =null " : "mImgData " + imageData.length);
        // Succeeds only if the base read succeeded and the image length was valid with enough
        // bytes left; an empty image still counts as success.
        return baseRead && imageData != null;
    }

    @Override
    public int payloadSize() {
        return super.payloadSize() + BufferUtils.stringSize(jsonText) + BufferUtils.bytesSize(imageData);
    }

    @Override
    public void prepare() {
        super.prepare();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dummy", 0);
            jsonText = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}

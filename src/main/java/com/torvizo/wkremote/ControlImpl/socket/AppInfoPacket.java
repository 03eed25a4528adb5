/*
 * Carries an app description as a JSON string in a packet built with 20000 passed to BasePacket.
 * Before sending, prepare builds the JSON from the public fields and stores it as the payload;
 * payloadSize and writePayload then use it as one length-prefixed string. On receipt,
 * readJsonPayload stores the string and parseJson fills the fields back from it.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import android.text.TextUtils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoPacket extends BasePacket {

    public String name;
    public int version;
    public String extProp;
    public boolean online;
    public int id;

    private String payload;

    public AppInfoPacket() {
        super(20000);
    }

    @Override
    public void writePayload(ByteBuffer buffer) {
        BufferUtils.putString(payload, buffer);
    }

    /**
     * Returns false for empty text, malformed JSON, an empty m_name, or a missing m_name, m_ver,
     * m_id or isOnline. m_extprop is optional. Fields assigned before a failure keep their new
     * values.
     */
    public boolean parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            name = jsonObject.getString("m_name");
            if (!JsonUtils.isNotEmpty(name)) {
                return false;
            }
            version = jsonObject.getInt("m_ver");
            extProp = jsonObject.optString("m_extprop");
            id = jsonObject.getInt("m_id");
            online = jsonObject.getBoolean("isOnline");
            return true;
        } catch (JSONException ignore) {
        }
        return false;
    }

    public String readJsonPayload(ByteBuffer buffer) {
        payload = BufferUtils.getString(buffer);
        return payload;
    }

    /**
     * payload is null until prepare or readJsonPayload sets it, and stringSize throws on null.
     */
    @Override
    public int payloadSize() {
        return BufferUtils.stringSize(payload);
    }

    @Override
    public void prepare() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m_name", name);
            jsonObject.put("m_ver", version);
            // m_extprop is left out when empty, which matches its optional read in parseJson.
            if (JsonUtils.isNotEmpty(extProp)) {
                jsonObject.put("m_extprop", extProp);
            }
            jsonObject.put("m_id", id);
            jsonObject.put("isOnline", online);
            payload = jsonObject.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

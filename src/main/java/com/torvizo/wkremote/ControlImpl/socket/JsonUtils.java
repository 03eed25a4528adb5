/*
 * Pulls single values out of text without parsing the whole text as JSON. Each helper finds a
 * name, cuts a small piece around it by scanning for delimiter characters, wraps that piece as a
 * JSON object and reads one key with a fallback. The extract methods return "" when the name is
 * absent or a scan fails, and the parse methods then return their fallback, 0 or -1.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * For [{"m_id":3,"pkg":"com.yunos.idc.appstore"}] the piece is the whole inner object, and the
     * result is 3. Without the package name it returns 0.
     */
    public static int parseMessageId(String text) {
        String objectText = extractAppStoreObject(text);
        int ret = 0;
        if (TextUtils.isEmpty(objectText)) {
            return ret;
        }
        try {
            JSONObject jsonObj = new JSONObject(objectText);
            ret = jsonObj.optInt("m_id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Cuts out the enclosing "{...}" object around the app store package name.
    private static String extractAppStoreObject(String text) {
        String ret = "";
        String name = "com.yunos.idc.appstore";
        try {
            if (text.contains(name)) {
                StringBuilder stringBuilder = new StringBuilder(text);
                int namePos = stringBuilder.indexOf(name);

                int startPos = 0;
                int i = namePos;
                int endPos = 0;

                // Walks left from the name to the nearest "{". Reaching the start of the text
                // makes substring throw, and the method returns "".
                while (i >= 0) {
                    String s = stringBuilder.substring(i - 1, i);
                    if (s.equals("{")) {
                        startPos = i - 1;
                        break;
                    } else {
                        i--;
                    }
                }

                // Then walks right from the end of the name to the first "}", whether or not it
                // closes the same object.
                i = namePos + name.length();
                while (i < text.length()) {
                    String s = stringBuilder.substring(i, i + 1);
                    if (s.equals("}")) {
                        endPos = i + 1;
                        break;
                    } else {
                        i++;
                    }
                }

                // With no "}" found, endPos stays 0 and the result is "".
                if (startPos >= 0 && endPos > 0) {
                    ret = stringBuilder.substring(startPos, endPos);
                }
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * Returns m_ver of the object around "RemoteControlServer", or 0 if that object is absent or
     * unreadable.
     */
    public static int parseServerVersion(String text) {
        String objectText = extractObject(text, "RemoteControlServer");
        int ret = 0;
        if (TextUtils.isEmpty(objectText)) {
            return ret;
        }
        try {
            JSONObject jsonObj = new JSONObject(objectText);
            ret = jsonObj.optInt("m_ver", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Cuts out the enclosing "{...}" object around the given name.
    private static String extractObject(String text, String name) {
        String ret = "";
        try {
            if (text.contains(name)) {
                StringBuilder stringBuilder = new StringBuilder(text);
                int namePos = stringBuilder.indexOf(name);

                int startPos = 0;
                int i = namePos;
                int endPos = 0;

                while (i >= 0) {
                    String s = stringBuilder.substring(i - 1, i);
                    if (s.equals("{")) {
                        startPos = i - 1;
                        break;
                    } else {
                        i--;
                    }
                }

                // Unlike the other scanners, the right scan here starts at the name itself rather
                // than after it.
                i = stringBuilder.indexOf(name);
                while (i < text.length()) {
                    String s = stringBuilder.substring(i, i + 1);
                    if (s.equals("}")) {
                        endPos = i + 1;
                        break;
                    } else {
                        i++;
                    }
                }

                if (startPos >= 0 && endPos > 0) {
                    ret = stringBuilder.substring(startPos, endPos);
                }
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    // Returns the text from the markStart before name through the first blankEnd after it.
    public static String extractSegment(String text, String markStart, String blankEnd, String name) {
        String ret = "";
        try {
            if (text.contains(name)) {
                StringBuilder stringBuilder = new StringBuilder(text);
                int namePos = stringBuilder.indexOf(name);

                int startPos = 0;
                int i = namePos;
                int endPos = 0;

                while (i >= 0) {
                    String s = stringBuilder.substring(i - 1, i);
                    if (s.equals(markStart)) {
                        startPos = i - 1;
                        break;
                    } else {
                        i--;
                    }
                }

                i = namePos + name.length();
                while (i < text.length()) {
                    String s = stringBuilder.substring(i, i + 1);
                    if (s.equals(blankEnd)) {
                        endPos = i + 1;
                        break;
                    } else {
                        i++;
                    }
                }

                if (startPos >= 0 && endPos > 0) {
                    ret = stringBuilder.substring(startPos, endPos);
                }
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * For {"appStatus":2,"x":1} the segment is "appStatus":2, with its trailing comma. The comma
     * is dropped, the rest is wrapped as {"appStatus":2}, and the result is 2. If appStatus is the
     * last key, no comma follows, and it returns 0.
     */
    public static int parseAppStatus(String text) {
        String segment = extractSegment(text, "\"", ",", "appStatus");
        int ret = 0;
        if (TextUtils.isEmpty(segment)) {
            return ret;
        }
        segment = segment.substring(0, segment.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + segment + "}");
            ret = jsonObj.optInt("appStatus", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same scan for "result", with -1 when missing. The first occurrence of that text is used even
     * inside a longer key such as resultCode, and optInt then returns -1.
     */
    public static int parseResult(String text) {
        String segment = extractSegment(text, "\"", ",", "result");
        int ret = -1;
        if (TextUtils.isEmpty(segment)) {
            return ret;
        }
        segment = segment.substring(0, segment.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + segment + "}");
            ret = jsonObj.optInt("result", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Like parseResult, but the caller picks the key and the end character. For {"x":7} with key x
     * and end "}", the segment is "x":7}, and the result is 7.
     */
    public static int extractIntValue(String text, String key, String end) {
        String segment = extractSegment(text, "\"", end, key);
        int ret = -1;
        if (TextUtils.isEmpty(segment)) {
            return ret;
        }
        segment = segment.substring(0, segment.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + segment + "}");
            ret = jsonObj.optInt(key, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same as extractIntValue but returns a string, or "" when missing. The end character must not
     * occur inside the value, because the scan stops at its first occurrence.
     */
    public static String extractStringValue(String text, String key, String end) {
        String segment = extractSegment(text, "\"", end, key);
        String ret = "";
        if (TextUtils.isEmpty(segment)) {
            return ret;
        }
        segment = segment.substring(0, segment.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + segment + "}");
            ret = jsonObj.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}

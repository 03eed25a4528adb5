package com.torvizo.wkremote.ControlImpl.socket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static int parseMessageId(String text) {
        String obj = extractAppStoreObject(text);
        int ret = 0;
        if (TextUtils.isEmpty(obj)) {
            return ret;
        }
        try {
            JSONObject jsonObj = new JSONObject(obj);
            ret = jsonObj.optInt("m_id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Cuts out the enclosing "{...}" object around the app store package name.
    private static String extractAppStoreObject(String str) {
        String ret = "";
        String name = "com.yunos.idc.appstore";
        try {
            if (str.contains(name)) {
                StringBuilder stringBuilder = new StringBuilder(str);
                int l = stringBuilder.indexOf(name);

                int startPos = 0;
                int i = l;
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

                i = l + name.length();
                while (i < str.length()) {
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

    public static int parseServerVersion(String text) {
        String obj = extractObject(text, "RemoteControlServer");
        int ret = 0;
        if (TextUtils.isEmpty(obj)) {
            return ret;
        }
        try {
            JSONObject jsonObj = new JSONObject(obj);
            ret = jsonObj.optInt("m_ver", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Cuts out the enclosing "{...}" object around the given name.
    private static String extractObject(String str, String name) {
        String ret = "";
        try {
            if (str.contains(name)) {
                StringBuilder stringBuilder = new StringBuilder(str);
                int l = stringBuilder.indexOf(name);

                int startPos = 0;
                int i = l;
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

                i = stringBuilder.indexOf(name);
                while (i < str.length()) {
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
    public static String extractSegment(String str, String markStart, String blankEnd, String name) {
        String ret = "";
        try {
            if (str.contains(name)) {
                StringBuilder stringBuilder = new StringBuilder(str);
                int l = stringBuilder.indexOf(name);

                int startPos = 0;
                int i = l;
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

                i = l + name.length();
                while (i < str.length()) {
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

    public static int parseAppStatus(String text) {
        String obj = extractSegment(text, "\"", ",", "appStatus");
        int ret = 0;
        if (TextUtils.isEmpty(obj)) {
            return ret;
        }
        obj = obj.substring(0, obj.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + obj + "}");
            ret = jsonObj.optInt("appStatus", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int parseResult(String text) {
        String obj = extractSegment(text, "\"", ",", "result");
        int ret = -1;
        if (TextUtils.isEmpty(obj)) {
            return ret;
        }
        obj = obj.substring(0, obj.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + obj + "}");
            ret = jsonObj.optInt("result", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int extractIntValue(String text, String key, String end) {
        String obj = extractSegment(text, "\"", end, key);
        int ret = -1;
        if (TextUtils.isEmpty(obj)) {
            return ret;
        }
        obj = obj.substring(0, obj.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + obj + "}");
            ret = jsonObj.optInt(key, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String extractStringValue(String text, String key, String end) {
        String obj = extractSegment(text, "\"", end, key);
        String ret = "";
        if (TextUtils.isEmpty(obj)) {
            return ret;
        }
        obj = obj.substring(0, obj.length() - 1);
        try {
            JSONObject jsonObj = new JSONObject("{" + obj + "}");
            ret = jsonObj.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}

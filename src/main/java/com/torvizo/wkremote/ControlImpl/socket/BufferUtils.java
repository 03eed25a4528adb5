/*
 * Reads and writes length-prefixed fields in a ByteBuffer: each string or byte array is a 4-byte
 * length followed by its bytes, and a null or empty value is written as length 0. The size helpers
 * count the same 4-byte prefix, so packets can size their buffers before writing.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class BufferUtils {
    /**
     * For example, stringSize("abc") is 7. A null value throws here, while putString writes it as
     * length 0.
     */
    public static int stringSize(String value) {
        return value.getBytes().length + 4;
    }

    public static int bytesSize(byte[] bytes) {
        return 4 + (bytes != null ? bytes.length : 0);
    }

    public static void putString(String str, ByteBuffer buffer) {
        if (JsonUtils.isNotEmpty(str)) {
            try {
                byte[] bytes = str.getBytes("UTF-8");
                buffer.putInt(bytes.length);
                buffer.put(bytes);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        } else {
            buffer.putInt(0);
        }
    }

    public static void putBytes(byte[] bytes, ByteBuffer buffer) {
        if (bytes != null && bytes.length > 0) {
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        } else {
            buffer.putInt(0);
        }
    }


    // Returns null for a negative length or when too few bytes remain.
    public static byte[] getBytes(ByteBuffer buffer) {
        int len = buffer.getInt();
        byte[] ret = null;
        if (len < 0) {
        } else if (len == 0) {
            // A zero length gives an empty array, not null, so callers can tell an empty field
            // from a bad one.
            ret = new byte[0];
        } else if (buffer.remaining() >= len) {
            ret = new byte[len];
            buffer.get(ret);
        }
        return ret;
    }

    /**
     * Returns "" rather than null for a negative length, too few remaining bytes, or any
     * exception. It reads straight from the backing array at the current position, so the buffer
     * must be array-backed with array offset 0.
     */
    public static String getString(ByteBuffer buffer) {
        String ret = "";
        try {
            int len = buffer.getInt();
            if (len < 0) {
            } else if (len == 0) {
                ret = new String();
            } else {
                if (buffer.remaining() >= len) {
                    try {
                        ret = new String(buffer.array(), buffer.position(), len, "UTF-8");
                    } catch (UnsupportedEncodingException ignore) {
                    }
                    // The position moves past the string only when enough bytes were there;
                    // otherwise it stays just after the length.
                    buffer.position(buffer.position() + len);
                }
            }
        } catch (Exception ignore) {
        }
        return ret;
    }
}

/*
 * Exception carrying a code and message plus an extra-info string, which a setter returning the
 * same instance stores and a getter reads back.
 */
package com.ss.android.socialbase.downloader.exception;

public class g extends BaseException {
    public g(int code, String msg) {
        super(code, msg);
    }

    public g a(String extraInfo) {
        setExtraInfo(extraInfo);
        return this;
    }

    public String a() {
        return getExtraInfo();
    }

    // XORs every character with its index.
    public static String g1640157053244dc(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Applying the helper twice restores the input, because XOR with the same index
            // cancels itself out.
            chars[i] = (char) (chars[i] ^ i);
        }
        return new String(chars);
    }
}

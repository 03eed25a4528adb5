/*
 * Holds the big-endian short writer the packet classes share; e.g. 0x1003 is written as 0x10 then
 * 0x03.
 */
package com.torvizo.wkremote.ControlImpl.protocol;

public abstract class Packet {

    public static void writeShort(short num, byte[] buffer, int offset) {
        buffer[offset + 0] = (byte) (num >> 8);
        buffer[offset + 1] = (byte) (num >> 0);
    }

    public static boolean enabled = true;
}

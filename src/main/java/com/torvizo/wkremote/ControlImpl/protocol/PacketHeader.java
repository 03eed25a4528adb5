/*
 * Four-byte header of message type then message id, each written as a big-endian short at the
 * given offset; e.g. type 7 and id 0x1004 give 00 07 10 04.
 */
package com.torvizo.wkremote.ControlImpl.protocol;

public class PacketHeader extends Packet {

    public short messageType;

    public short messageId;

    public int size() {
        return 4;
    }

    public PacketHeader(short type, short id) {
        messageType = type;
        messageId = id;

    }

    public void writeTo(byte[] buffer, int offset) {
        writeShort(messageType, buffer, offset);
        writeShort(messageId, buffer, offset + 2);
    }

}

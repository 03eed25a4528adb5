package com.torvizo.wkremote.ControlImpl.protocol;

public class PacketHeader extends Packet {

    public short messageType;

    public short messageId;

    public int size() {
        return 4;
    }

    public PacketHeader(short type, short id) {
        messageType = (short) type;
        messageId = (short) id;

    }

    public void writeTo(byte[] buffer, int offset) {
        int offst = offset;
        writeShort((short) messageType, buffer, offst);
        writeShort((short) messageId, buffer, offst + 2);
    }

}

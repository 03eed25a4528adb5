/*
 * Key-command packet of 6 bytes: a PacketHeader with type 0x02 and id 0x1003, then the key code as
 * a big-endian short; writeTo needs a buffer of at least size() bytes.
 */
package com.torvizo.wkremote.ControlImpl.protocol;

public class CommandPacket extends Packet {

    public PacketHeader header;

    public short type;

    public CommandPacket() {
        header = new PacketHeader((short) 0x02, (short) 0x1003);
        type = 0;
    }

    public int size() {
        return 2 + header.size();
    }

    public void setType(short type) {
        this.type = type;
    }

    public void writeTo(byte[] buffer) {
        header.writeTo(buffer, 0);
        int offset = header.size();
        writeShort(type, buffer, offset);
    }

}

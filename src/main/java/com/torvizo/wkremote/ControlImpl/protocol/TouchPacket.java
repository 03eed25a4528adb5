/*
 * Touch-event packet of 11 bytes: a PacketHeader with type 7 and id 0x1004, a one-byte action,
 * then x, y and pressure as big-endian shorts. TcpClient fills it through setValues and serializes
 * it with writeTo into a buffer of size() bytes.
 */
package com.torvizo.wkremote.ControlImpl.protocol;

public class TouchPacket extends Packet {

    public PacketHeader header;


    public byte action;

    public short y;

    public short pressure;

    public short x;

    public TouchPacket() {
        header = new PacketHeader((short) 7, (short) 0x1004);
        action = 0;
        x = 0;
        y = 0;
        pressure = 0;
    }
    public int size() {
        return header.size() + 1  // action
                + 2  // x
                + 2  // y
                + 2  // pressure
                ;
    }

    public void setValues(final byte action, final short x, final short y, final short pressure) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.pressure = pressure;

    }

    /**
     * Fields go out in action, x, y, pressure order, not their declaration order; e.g. action 0, x
     * 100, y 200 give 00 00 64 00 C8 00 00 after the header.
     */
    public void writeTo(byte[] buffer) {
        int offset = 0;
        header.writeTo(buffer, offset);
        offset = header.size();
        buffer[offset] = action;
        offset += 1 ;

        writeShort(x, buffer, offset);
        offset += 2;

        writeShort(y, buffer, offset);
        offset += 2;

        writeShort(pressure, buffer, offset);
        offset += 2;

    }

}

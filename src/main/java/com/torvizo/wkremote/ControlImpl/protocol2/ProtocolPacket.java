/*
 * Frames one message as a 20-byte header of five big-endian ints followed by the raw payload, with
 * the checksum computed inside toBytes. The returned buffer's position is left at its end, so
 * readers rewind it or take its backing array.
 */
package com.torvizo.wkremote.ControlImpl.protocol2;

import java.nio.ByteBuffer;

public class ProtocolPacket extends PacketBase {

    private PacketHeader header;
    private byte[] payload = new byte[0];
    private int sessionId;

    /**
     * The command argument goes into header.type and the type argument into header.command, and
     * toBytes writes type first, so on the wire the command argument is the third int and the type
     * argument the fourth.
     */
    public ProtocolPacket(int command, int type, int sessionId, byte[] payload) {
        this.header = new PacketHeader();
        this.header.length = payload.length;
        this.header.checksum = 0;
        this.header.command = type;

        this.header.type = command;
        this.header.magic = 287475865;
        this.payload = payload;
        this.sessionId = sessionId;
    }

    @Override
    public ByteBuffer toBytes() {
        ByteBuffer b = ByteBuffer.allocate(headerLength() + payload.length);
        b.putInt(magicNumber());
        b.putInt(this.header.length);
        b.putInt(this.header.type);
        b.putInt(this.header.command);
        // Example: a 4-byte payload, header.command 7 and sessionId 1 give (4 + 7) ^ 1 = 10.
        header.checksum = (header.length + header.command) ^ sessionId;
        b.putInt(header.checksum);
        b.put(payload);
        return b;
    }

    public int headerLength() {
        return 20;
    }

    public int magicNumber() {
        return 287475865;
    }

    public class PacketHeader {

        int magic = 287475865; //magic
        int type; //type
        int command; //command
        int length; //payload length
        int checksum; //checksum

        private PacketHeader() {
        }
    }

}

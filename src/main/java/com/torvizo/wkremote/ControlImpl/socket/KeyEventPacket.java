/*
 * Sends one key event as a fixed 8-byte payload, the key code followed by the action's ordinal, in
 * a packet built with 10500 passed to BasePacket.
 */
package com.torvizo.wkremote.ControlImpl.socket;

import java.nio.ByteBuffer;

public class KeyEventPacket extends BasePacket {

    public enum KeyAction {
        keyClick,
        keyDown,
        keyUp
    }

    public int keyCode;
    public KeyAction action;

    public KeyEventPacket() {
        super(10500);
        PacketChecks.check(null, "", 1111);
    }

    @Override
    public void writePayload(ByteBuffer buffer) {
        buffer.putInt(keyCode);
        // The wire value follows declaration order: keyClick is 0, keyDown 1, keyUp 2. Reordering
        // KeyAction therefore changes what is sent, and a null action throws here.
        buffer.putInt(action.ordinal());
    }

    @Override
    public int payloadSize() {
        return 8;
    }

    /**
     * Nothing to build in advance; writePayload reads the fields directly.
     */
    @Override
    public void prepare() {
    }
}

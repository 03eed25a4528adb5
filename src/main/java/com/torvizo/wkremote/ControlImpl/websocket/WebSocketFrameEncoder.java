package com.torvizo.wkremote.ControlImpl.websocket;

/**
 * Encodes data into WebSocket frames.
 */
public class WebSocketFrameEncoder {

    private boolean isMasked = true;



    /**
     * Encode the Text and opcode for Text in one frame
     */
    private byte[] encodeText(final int opcode, final String text, final int status) {
        return encodeBytes(opcode, utf8Bytes(text), status);
    }

    /**
     * Encode the binary data and opcode in one frame
     */
    private byte[] encodeBytes(final int opcode, final byte[] data, final int status) {
        return buildFrame(opcode, data, status, 0, data.length);
    }

    private byte[] buildFrame(final int opcode, final byte[] data, final int status, int start, int end) {
        //status: a positive value is written as a 2-byte status code before the payload, start:index to copy from, end: copy end.
        /* Note:
         * Negative numbers, if present in a byte, represent integers greater than 127,
         * since the sign bit is used to represent magnitude. */
        int statusLength = (status > 0 ? 2 : 0);
        final int length = end + statusLength - start;
        int lengthBytes = length <= 125 ? 2 :
                (length <= 65535 ? 4 : 10);
        int headerLength = lengthBytes + (isMasked ? LENGTH_OF_MASK_KEY : 0);
        int headerFirstByteMask = isMasked ? 0x80 : 0x0;
        final byte[] frame = new byte[length + headerLength];

        frame[0] = (byte) ((byte) (0xFF80) | ((byte) opcode));

        if (length <= 125) {
            frame[1] = (byte) (length | headerFirstByteMask);
        }
        else if (length <= 65535) {
            frame[1] = (byte) (126 | headerFirstByteMask);
            frame[2] = (byte) (length / 256);
            frame[3] = (byte) (length & 0xFF);
        }
        else {
            frame[1] = (byte) (127 | headerFirstByteMask);
            final long u = length;
            frame[2] = (byte) (((u / 0x100000000000000L) & 0xFF) & 0xFF);
            frame[3] = (byte) (((u / 0x1000000000000L) & 0xFF) & 0xFF);
            frame[4] = (byte) (((u / 0x10000000000L) & 0xFF) & 0xFF);
            frame[5] = (byte) (((u / 0x100000000L) & 0xFF) & 0xFF);
            frame[6] = (byte) (((u / 0x1000000L) & 0xFF) & 0xFF);
            frame[7] = (byte) (((u / 0x10000L) & 0xFF) & 0xFF);
            frame[8] = (byte) (((u / 0x100L) & 0xFF) & 0xFF);
            frame[9] = (byte) (((u & 0xFF)&0xFF));
        }

        // fill status code into data array
        if (statusLength > 0) {
            frame[headerLength + 0] = (byte) ((status / 256) & 0xFF);
            frame[headerLength + 1] = (byte) ((status & 0xFF));
        }

        // fill payload into data array
        System.arraycopy(data, start, frame, (headerLength + statusLength), (end - start));
        if (isMasked) {
            final byte[] maskKey = new byte[LENGTH_OF_MASK_KEY];
            for (int i = 0; i < LENGTH_OF_MASK_KEY; i++) {
                maskKey[i] = (byte) Math.floor(Math.random() * 256);
            }
            System.arraycopy(maskKey, 0, frame, lengthBytes, maskKey.length);
            maskInPlace(frame, maskKey, headerLength);
        }

        return frame;
    }

    private static byte[] maskInPlace(final byte[] data, final byte[] maskKey, int dataPos) {
        if (maskKey.length == 0) {
            return data;
        }
        else {
            int j = 0;
            for (int i = 0; i < (data.length-dataPos); i++, j++) {
                data[i+dataPos] = (byte)(data[i+dataPos] ^ maskKey[j % LENGTH_OF_MASK_KEY]);
            }
        }
        return data;
    }
    // private methods ---------------------------------------------------------

    private byte[] utf8Bytes(final String data) {
        try {
            return data.getBytes("UTF-8");
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Length of the masking key.
     */
    private final static int LENGTH_OF_MASK_KEY = 0x4;

    /**
     * Encodes the specified <code>data</code> in a WebSocket text frame.
     *
     * @param data
     *            the data to include in the frame
     * @return the web socket frame representing <code>data</code>
     */
    public byte[] encodeText(String data) {
        return encodeText(0x01, data, -1);
    }

}

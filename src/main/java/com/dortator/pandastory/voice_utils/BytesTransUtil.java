package com.dortator.pandastory.voice_utils;

/**
 * Turns 16-bit PCM bytes (little-endian, as Android records them) into samples and back.
 */
public class BytesTransUtil {

    private static BytesTransUtil instance;

    public static synchronized BytesTransUtil getInstance() {
        if (instance == null) {
            instance = new BytesTransUtil();
        }
        return instance;
    }

    public short[] Bytes2Shorts(byte[] buf) {
        short[] shorts = new short[buf.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) ((buf[i * 2] & 0xff) | (buf[i * 2 + 1] << 8));
        }
        return shorts;
    }

    public byte[] Shorts2Bytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[i * 2] = (byte) shorts[i];
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }
}

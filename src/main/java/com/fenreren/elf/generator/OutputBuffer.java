package com.fenreren.elf.generator;

import com.fenreren.util.ByteUtil;

import java.util.Arrays;

/**
 * A growing buffer of bytes, written in one byte order.
 */
public class OutputBuffer {
    public boolean lsbAndNotMsb;
    public byte[] bytes;
    private int nextByte;

    public OutputBuffer(boolean lsbAndNotMsb, int initialSize) {
        this.lsbAndNotMsb = lsbAndNotMsb;
        this.bytes = new byte[initialSize];
    }

    /** @return the number of bytes written so far. */
    public int relativeAddressNextByte() {
        return nextByte;
    }

    public void u1(int value) {
        ByteUtil.writeU1(bytes, reserve(1), value);
    }

    public void u2(int value) {
        ByteUtil.writeU2(bytes, reserve(2), lsbAndNotMsb, value);
    }

    public void u4(int value) {
        ByteUtil.writeU4(bytes, reserve(4), lsbAndNotMsb, value);
    }

    public void bytes(byte[] data) {
        System.arraycopy(data, 0, bytes, reserve(data.length), data.length);
    }

    /** Writes zeros up to the next multiple of alignment. */
    public void align(int alignment) {
        while (alignment > 1 && nextByte % alignment != 0) {
            u1(0);
        }
    }

    private int reserve(int length) {
        int pos = nextByte;
        nextByte += length;
        if (nextByte > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(nextByte, 2 * bytes.length));
        }
        return pos;
    }
}

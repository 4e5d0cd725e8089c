/*
 * Reads and writes unsigned 8-, 16- and 32-bit values in either byte order, building the wider
 * ones from the narrower ones.
 */
package com.fenreren.util;

/**
 * Unsigned reads and writes of 1, 2 and 4 bytes, least significant byte first when lsbAndNotMsb.
 */
public class ByteUtil {

    public static int u1(byte[] bytes, int pos) {
        return bytes[pos] & 0xFF;
    }

    public static int u2(byte[] bytes, int pos, boolean lsbAndNotMsb) {
        // Example: the bytes 0x34, 0x12 read as 0x1234 least significant first and as 0x3412 most
        // significant first.
        return lsbAndNotMsb ? u1(bytes, pos) | u1(bytes, pos + 1) << 8
                            : u1(bytes, pos) << 8 | u1(bytes, pos + 1);
    }

    public static int u4(byte[] bytes, int pos, boolean lsbAndNotMsb) {
        // A value with the top bit set comes back as a negative int, because the result is a Java
        // int.
        return lsbAndNotMsb ? u2(bytes, pos, true) | u2(bytes, pos + 2, true) << 16
                            : u2(bytes, pos, false) << 16 | u2(bytes, pos + 2, false);
    }

    public static void writeU1(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) value;
    }

    public static void writeU2(byte[] bytes, int pos, boolean lsbAndNotMsb, int value) {
        // The (byte) cast in writeU1 keeps only the low 8 bits of each half.
        writeU1(bytes, pos, lsbAndNotMsb ? value : value >> 8);
        writeU1(bytes, pos + 1, lsbAndNotMsb ? value >> 8 : value);
    }

    public static void writeU4(byte[] bytes, int pos, boolean lsbAndNotMsb, int value) {
        // The shift selects which 16-bit half is written first, according to the byte order.
        writeU2(bytes, pos, lsbAndNotMsb, lsbAndNotMsb ? value : value >>> 16);
        writeU2(bytes, pos + 2, lsbAndNotMsb, lsbAndNotMsb ? value >>> 16 : value);
    }
}

package com.elbebex.taichi.google.protobuf;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: writes fields in the
 * protobuf wire format into an array of the message's size. A tag is the field number shifted
 * left by three with the wire type (0 varint, 2 length-delimited) in the low bits; a varint
 * carries seven bits a byte, lowest first, the top bit set on every byte but the last.
 */
public final class CodedOutputStream {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;

    private final byte[] buffer;
    private int position;

    private CodedOutputStream(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedOutputStream newInstance(byte[] buffer) {
        return new CodedOutputStream(buffer);
    }

    public void writeInt64(int fieldNumber, long value) {
        writeVarint(fieldNumber << 3 | WIRETYPE_VARINT);
        writeVarint(value);
    }

    public void writeString(int fieldNumber, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarint(fieldNumber << 3 | WIRETYPE_LENGTH_DELIMITED);
        writeVarint(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    public static int computeInt64Size(int fieldNumber, long value) {
        return varintSize(fieldNumber << 3) + varintSize(value);
    }

    public static int computeStringSize(int fieldNumber, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return varintSize(fieldNumber << 3) + varintSize(length) + length;
    }

    /** Throws unless the array was filled exactly: the computed size and the written bytes agree. */
    public void checkFilled() {
        if (position != buffer.length) {
            throw new IllegalStateException("The message wrote less than its size.");
        }
    }

    /** A negative value takes all ten bytes, as its 64 bits are written unsigned. */
    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeByte((byte) value);
    }

    private void writeByte(byte b) {
        if (position == buffer.length) {
            throw new IllegalStateException("The message wrote more than its size.");
        }
        buffer[position++] = b;
    }

    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }
}

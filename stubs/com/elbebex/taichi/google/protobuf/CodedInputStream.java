package com.elbebex.taichi.google.protobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: reads fields in the protobuf
 * wire format (see CodedOutputStream) from bytes or a stream.
 */
public final class CodedInputStream {
    private final InputStream input;

    private CodedInputStream(InputStream input) {
        this.input = input;
    }

    public static CodedInputStream newInstance(byte[] buffer) {
        return new CodedInputStream(new ByteArrayInputStream(buffer));
    }

    public static CodedInputStream newInstance(InputStream input) {
        return new CodedInputStream(input);
    }

    /** The next field's tag, or 0 at the end of the input. */
    public int readTag() throws IOException {
        int first = input.read();
        if (first == -1) {
            return 0;
        }
        int tag = (int) readRawVarint64(first);
        if (tag >>> 3 == 0) {
            throw new InvalidProtocolBufferException("Field number 0 in tag " + tag);
        }
        return tag;
    }

    public long readInt64() throws IOException {
        return readRawVarint64(input.read());
    }

    public String readStringRequireUtf8() throws IOException {
        byte[] bytes = readRawBytes(readSize(input.read()));
        if (!ByteString.isUtf8(bytes)) {
            throw new InvalidProtocolBufferException("A string field is not UTF-8.");
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Skips the field whose tag was just read. False for an end-group tag, which ends the message
     * or group being read.
     */
    public boolean skipField(int tag) throws IOException {
        switch (tag & 7) {
            case 0:
                readRawVarint64(input.read());
                return true;
            case 1:
                readRawBytes(8);
                return true;
            case 2:
                readRawBytes(readSize(input.read()));
                return true;
            case 3:
                int inner;
                do {
                    inner = readTag();
                } while (inner != 0 && skipField(inner));
                if (inner != (tag & ~7 | 4)) {
                    throw new InvalidProtocolBufferException("Group of tag " + tag + " ends with tag " + inner);
                }
                return true;
            case 4:
                return false;
            case 5:
                readRawBytes(4);
                return true;
            default:
                throw new InvalidProtocolBufferException("Unknown wire type in tag " + tag);
        }
    }

    /** The bytes of one message written after its length, or null at the end of the stream. */
    static byte[] readDelimited(InputStream input) throws IOException {
        int first = input.read();
        if (first == -1) {
            return null;
        }
        CodedInputStream in = new CodedInputStream(input);
        return in.readRawBytes(in.readSize(first));
    }

    private int readSize(int first) throws IOException {
        long size = readRawVarint64(first);
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new InvalidProtocolBufferException("A length before a field's bytes is out of range: " + size);
        }
        return (int) size;
    }

    private byte[] readRawBytes(int size) throws IOException {
        byte[] bytes = input.readNBytes(size);
        if (bytes.length < size) {
            throw truncated();
        }
        return bytes;
    }

    /** A varint whose first byte was already read. */
    private long readRawVarint64(int first) throws IOException {
        long result = 0;
        int b = first;
        for (int shift = 0; shift < 64; shift += 7) {
            if (b == -1) {
                throw truncated();
            }
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            b = input.read();
        }
        throw new InvalidProtocolBufferException("A varint is longer than ten bytes.");
    }

    private static InvalidProtocolBufferException truncated() {
        return new InvalidProtocolBufferException("The input ends inside a field.");
    }
}

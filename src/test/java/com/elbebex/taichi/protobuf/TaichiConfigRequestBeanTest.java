/*
 * Checks the generated request against hand-written wire bytes. Building three fields gives
 * exactly those bytes and parsing restores them, a field number the message lacks is skipped, and
 * a truncated message fails with its partly read fields attached.
 */
package com.elbebex.taichi.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elbebex.taichi.google.protobuf.InvalidProtocolBufferException;
import com.elbebex.taichi.protobuf.TaichiConfigRequestBeanOuterClass.TaichiConfigRequestBean;

import org.junit.Test;

/** The TaiChi config request: built, written in the protobuf wire format and read back. */
public class TaichiConfigRequestBeanTest {

    @Test
    public void aRequestRoundTripsThroughTheWireFormat() {
        // 300 takes two varint bytes: its low seven bits, 0x2C, with the continuation bit set give
        // 0xAC, then 300 >> 7 = 2.
        TaichiConfigRequestBean request = TaichiConfigRequestBean.newBuilder()
                .setVersion(1).setExpId(300).setAndroidId("abc").build();
        // Field 1 varint 1; field 2 varint 300 (0xAC 0x02); field 3 length 3, "abc".
        byte[] wire = {0x08, 0x01, 0x10, (byte) 0xAC, 0x02, 0x1A, 0x03, 'a', 'b', 'c'};
        assertArrayEquals(wire, request.toByteArray());

        TaichiConfigRequestBean back = TaichiConfigRequestBean.parseFrom(wire);
        assertEquals(1, back.getVersion());
        assertEquals(300, back.getExpId());
        assertEquals("abc", back.getAndroidId());
    }

    @Test
    public void unknownFieldsAreSkippedAndACutMessageFailsKeepingWhatWasRead() {
        // Field 9, length-delimited "xy", between fields 1 and 3.
        byte[] newer = {0x08, 0x01, 0x4A, 0x02, 'x', 'y', 0x1A, 0x03, 'a', 'b', 'c'};
        TaichiConfigRequestBean read = TaichiConfigRequestBean.parseFrom(newer);
        assertEquals(1, read.getVersion());
        assertEquals("abc", read.getAndroidId());

        try {
            // The length says 5 but only 2 bytes follow, so reading field 3 runs out after field 1
            // is done.
            TaichiConfigRequestBean.parseFrom(new byte[]{0x08, 0x05, 0x1A, 0x05, 'a', 'b'});
            throw new AssertionError("a cut message parsed");
        } catch (RuntimeException e) {
            // The test expects the protobuf exception as the cause, with version 5 in the
            // unfinished message.
            InvalidProtocolBufferException cause = (InvalidProtocolBufferException) e.getCause();
            assertEquals(5, ((TaichiConfigRequestBean) cause.getUnfinishedMessage()).getVersion());
        }
    }
}

package com.elbebex.taichi.google.protobuf;

import java.io.IOException;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: bytes that are not a valid
 * message. It carries the message as far as it was read.
 */
public class InvalidProtocolBufferException extends IOException {
    private MessageLiteOrBuilder unfinishedMessage;

    public InvalidProtocolBufferException(String description) {
        super(description);
    }

    public InvalidProtocolBufferException setUnfinishedMessage(MessageLiteOrBuilder message) {
        unfinishedMessage = message;
        return this;
    }

    public MessageLiteOrBuilder getUnfinishedMessage() {
        return unfinishedMessage;
    }
}

package com.elbebex.taichi.google.protobuf;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: reads one message type from
 * the wire.
 */
public interface Parser<MessageType> {

    MessageType parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry);
}

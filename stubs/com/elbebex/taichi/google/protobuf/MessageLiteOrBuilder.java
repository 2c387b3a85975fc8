package com.elbebex.taichi.google.protobuf;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: the type that messages and
 * their builders share.
 */
public interface MessageLiteOrBuilder {
}

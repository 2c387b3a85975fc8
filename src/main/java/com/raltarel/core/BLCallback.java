package com.raltarel.core;

/**
 * Rides in msg.obj of the messages that Messager sends with a callback, so the handler that takes
 * the message can answer the sender through it.
 */
public interface BLCallback {
}

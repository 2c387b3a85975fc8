package com.elbebex.daemon;

/**
 * Stand-in for the maker's keep-alive SDK, which is not served: told when the process is kept
 * alive.
 */
public interface IDaemonCallback {

    void onLive(String processName);
}

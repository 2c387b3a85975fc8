package com.elbebex.taichi;

/**
 * Stand-in for the maker's remote-config SDK, which is not served: the address of its experiments.
 */
public class TCConstants {

    public static String URL_EXP;
}

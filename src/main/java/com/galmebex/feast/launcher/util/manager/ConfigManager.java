package com.galmebex.feast.launcher.util.manager;

/**
 * The phone's configuration as the call and SMS paths read it.
 */
public class ConfigManager {

    /** SIM slots of the phone: 2 routes calls and SMS through the SIM choice, else the default. */
    public static int PHONECOUNT = 1;
}

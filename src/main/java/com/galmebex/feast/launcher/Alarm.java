package com.galmebex.feast.launcher;

/**
 * A timer whose end an OnAlarmListener is told of.
 */
public class Alarm {
}

/*
 * A single callback that receives the Alarm which fired.
 */
package com.galmebex.feast.launcher;

public interface OnAlarmListener {
    public void onAlarm(Alarm alarm);
}

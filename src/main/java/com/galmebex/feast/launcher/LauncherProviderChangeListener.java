package com.galmebex.feast.launcher;

/**
 * Listener interface to receive callback when the launcher settings have changed.
 */
public interface LauncherProviderChangeListener {
    public void onLauncherProviderChange();
    public void onAppWidgetHostReset();
    public void onSettingsChanged(String settings, boolean value);
}

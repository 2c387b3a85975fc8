/*
 * Receives a launcher transition in four calls. The step call carries only the progress t, while
 * the others give the animated and toWorkspace flags.
 */
package com.galmebex.feast.launcher;

public interface LauncherTransitionable {
    void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStep(Launcher l, float t);
    void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace);
}

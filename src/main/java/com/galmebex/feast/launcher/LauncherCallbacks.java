/*
 * Hook interface through which the launcher hands activity lifecycle events, search, all-apps
 * binding, click handling, overlays, intro screens and first-run checks to one pluggable
 * implementation. Its boolean methods let the implementation report whether it handled an event or
 * offers a feature.
 */
package com.galmebex.feast.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.galmebex.feast.launcher.allapps.AllAppsSearchBarController;
import com.galmebex.feast.launcher.util.ComponentKey;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public interface LauncherCallbacks {

    public void preOnCreate();

   public void onCreate(Bundle savedInstanceState);

   public void preOnResume();

   public void onResume();

   public void onStart();

   public void onStop();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    boolean startSearchFromAllApps(String query);

    /**
     * Takes the initial query, whether that query should be selected, an extra data Bundle and the
     * on-screen bounds the search starts from. It returns whether the search was started.
     */
    boolean startSearch(String initialQuery,
                     boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds);

    /**
     * Receives the full list of installed applications when they are bound.
     */
    void bindAllApplications(ArrayList<AppInfo> apps);

    /**
     * Has the same parameters as Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

   public void onActivityResult(int requestCode, int resultCode, Intent data);

    List<ComponentKey> getPredictedApps();

    boolean shouldMoveToDefaultScreenOnHomeIntent();

    @Deprecated
    ComponentName getWallpaperPickerComponent();

    @Deprecated
    boolean forceDisableVoiceButtonProxy();

    boolean providesSearch();

    @Deprecated
    void startVoice();

   public AllAppsSearchBarController getAllAppsSearchBarController();

    void finishBindingItems(boolean upgradePath);

    boolean overrideWallpaperDimensions();

    void onClickAllAppsButton(View v);

    void onClickAppShortcut(View v);

    void onClickFolderIcon(View v);

    @Deprecated
    void onClickPagedViewIcon(View v);

    void onClickWallpaperPicker(View v);

    void onClickSettingsButton(View v);

    void onClickAddWidgetButton(View v);

    boolean hasSettings();

    void onLauncherProviderChange();

    void onTrimMemory(int level);

    void onInteractionBegin();

    void onInteractionEnd();

    void onPageSwitch(View newPage, int newPageIndex);

    void onWorkspaceLockedChanged();

    void onHomeIntent();

    boolean handleBackPressed();

    void onDragStarted(View view);

    void onWindowFocusChanged(boolean hasFocus);

    void onPostCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    boolean onPrepareOptionsMenu(Menu menu);



    /**
     * Has the same parameters as Activity.dump.
     */
    void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args);


    /**
     * Gets the container and the launcher's overlay callbacks and returns the overlay it created.
     */
    Launcher.LauncherOverlay setLauncherOverlayView(InsettableFrameLayout container, Launcher.LauncherOverlayCallbacks callbacks);

    boolean hasFirstRunActivity();

    Intent getFirstRunActivity();

    boolean hasDismissableIntroScreen();

    View getIntroScreen();

    View getQsbBar();

    boolean isLauncherPreinstalled();

    void setLauncherSearchCallback(Object callbacks);

    void populateCustomContentContainer();

    boolean hasCustomContentToLeft();

    boolean hasLauncherOverlay();
}

package com.raltarel.core.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.raltarel.core.BLMeasure;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLPlatform;

/**
 * Base activity of the library: a translucent status bar where the system allows it, simple
 * dialogs and context menus, and the time spent in the foreground.
 */
public class Activity extends android.app.Activity {

    /**
     * Panel ids. The option and context menu ids are the Window features of the same menus, so
     * their item clicks reach onOptionsItemSelected and onContextItemSelected.
     */
    public static final int WINDOWS_PANEL_OPTION_MENU = Window.FEATURE_OPTIONS_PANEL;
    public static final int WINDOWS_PANEL_CONTEXT_MENU = Window.FEATURE_CONTEXT_MENU;
    public static final int WINDOWS_PANEL_ACTION_TOP_BAR = 100;
    public static final int WINDOWS_PANEL_ACTION_BOTTOM_BAR = 101;

    /**
     * Runs from each onResume to the next onPause.
     */
    private final BLMeasure durationMeter = new BLMeasure(getClass().getSimpleName());

    @Override
    protected void onResume() {
        super.onResume();
        durationMeter.start();
    }

    @Override
    protected void onPause() {
        durationMeter.end();
        super.onPause();
    }

    /**
     * Milliseconds of the last stay in the foreground.
     */
    public long getSnapDuration() {
        return durationMeter.getSnapDuration();
    }

    /**
     * Milliseconds in the foreground in all, up to the last onPause.
     */
    public long getDuration() {
        return durationMeter.getDuration();
    }

    protected boolean supportImmersiveMode() {
        // Immersive mode is turned off for the SD4930UR model
        return !"SD4930UR".equals(Build.MODEL) && BLPlatform.isKITKAT4_4OrLater();
    }

    /**
     * With on, the content is laid out under the status bar, which the top bar then pads for.
     */
    protected void setTranslucentStatus(boolean on) {
        BLActivity.setFlags(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
    }

    /**
     * From Android 5.0 on, replaces the translucent status bar's scrim with a transparent bar that
     * the content still runs under.
     */
    protected void transparentStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The keyboard stays down until a field is tapped, and the window shrinks for it rather than
     * letting it cover the content.
     */
    protected void fixInputMethodIssue() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Dark status bar icons for a light bar. False where the system cannot change them.
     */
    protected boolean setStatusBarLightMode(boolean light) {
        return BLActivity.setStatusBarLightMode(this, light);
    }

    public void showTipsDialog(CharSequence title, CharSequence msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener).show();
    }

    public void showTipsDialog(int title, int msg) {
        showTipsDialog(getString(title), getString(msg), null);
    }

    public void showConfirmDialog(CharSequence title, CharSequence msg, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel).show();
    }

    public void showConfirmDialog(int title, int msg, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel) {
        showConfirmDialog(getString(title), getString(msg), ok, cancel);
    }

    /**
     * As above, with a view in place of the message.
     */
    public void showConfirmDialog(CharSequence title, View msg, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(this).setTitle(title).setView(msg)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel).show();
    }

    public void showContextMenu(Menu menu, View view) {
        showContextMenu(menu, view, 0, 0);
    }

    /**
     * Lists the menu's items in a popup below view, moved by x and y pixels. A chosen item goes to
     * onContextItemSelected, as a context menu's would.
     */
    public void showContextMenu(Menu menu, View view, int x, int y) {
        final MenuAdapter adapter = new MenuAdapter(this, menu);
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(adapter);
        popup.setAnchorView(view);
        popup.setHorizontalOffset(x);
        popup.setVerticalOffset(y);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                popup.dismiss();
                MenuItem item = adapter.getItem(position);
                onMenuItemSelected(WINDOWS_PANEL_CONTEXT_MENU, item);
            }
        });
        popup.show();
    }
}

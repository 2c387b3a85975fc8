package com.galmebex.feast.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.bean.City;
import com.galmebex.feast.launcher.ui.ContactsAddActivity;
import com.galmebex.feast.launcher.ui.ContactsDetailsActivity;
import com.galmebex.feast.launcher.ui.bean.Loc;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.RxBus;
import com.galmebex.feast.launcher.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The home screen: the weather clock, one entry for each of the app's screens, the news feed when
 * the server shows it, the tile that adds a contact, then the installed apps and the contacts added.
 * In launcher_classical mode the entries are colour blocks; in launcher_youth mode the wallpaper shows
 * behind them. It is recreated on resume when the app's font scale has changed.
 */
public class Launcher extends BaseActivity {
    public static final int GET_READ_EXTRNAL_STORAGE_REQUEST = 1001;

    /** The screens, by class name under this package; the news feed comes last. */
    private static final String[] SCREENS = {"ui.DialActivity", "ui.PhoneListActivity", "ui.TelephoneBookActivity",
            "ui.MsgListsActivity", "ui.FlishLightActivity", "ui.ControlCenterAcitivity", "ui.LauncherSettingsActivity",
            "ui.FeedbackActivity", "ui.WallpaperShowActivity", "ui.FeedsActivity"};
    private static final int[] LABELS = {R.string.entry_dial, R.string.entry_call_log, R.string.entry_phonebook,
            R.string.entry_messages, R.string.entry_torch, R.string.entry_control_center, R.string.entry_settings,
            R.string.entry_feedback, R.string.entry_wallpaper, R.string.entry_feeds};
    private static final int[] BLOCKS = {R.color.block_dial, R.color.block_call_log, R.color.block_phonebook,
            R.color.block_messages, R.color.block_torch, R.color.block_control_center, R.color.block_settings,
            R.color.block_feedback, R.color.block_wallpaper, R.color.block_feeds};

    /** The overlay that a launcher extension can lay over the home screen. */
    public interface LauncherOverlay {
    }

    /** What the home screen offers an overlay that it shows. */
    public interface LauncherOverlayCallbacks {
    }

    private WeatherClockView mWeatherClockView;
    private AMapLocationClient mLocationClient;
    private final List<TextView> mTiles = new ArrayList<>();
    private final List<Integer> mBlocks = new ArrayList<>();
    private TextView mFeedTile;
    private LinearLayout mWorkspace;
    private SharedPreferences mPrefs;
    private Intent mAddContact;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWeatherClockView.updateTimeandDate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        LinearLayout workspace = (LinearLayout) findViewById(R.id.workspace);
        mWorkspace = workspace;
        mPrefs = getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), MODE_PRIVATE);
        mWeatherClockView = WeatherClockView.createWeatherClockView(workspace, getLayoutInflater());
        workspace.addView(mWeatherClockView);
        mAddContact = new Intent(this, ContactsAddActivity.class);
        for (int i = 0; i < SCREENS.length; i++) {
            Intent screen = new Intent().setClassName(getPackageName(), getPackageName() + "." + SCREENS[i]);
            addTile(workspace, getString(LABELS[i]), null, screen, BLOCKS[i]);
        }
        mFeedTile = mTiles.get(SCREENS.length - 1);
        addTile(workspace, getString(R.string.contact_add_contact_title), null, mAddContact, R.color.block_add_contact);
        for (AppInfo app : DaWenUtils.getInstalledApp(this, new IconCache())) {
            addTile(workspace, app.title, app.icon, app.intent, R.color.block_app);
        }
        JSONArray contacts = workspaceContacts();
        for (int i = 0; i < contacts.length(); i++) {
            addContactTile(contacts.optJSONArray(i));
        }

        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                City city = new City();
                city.setCity(location.getCity());
                RxBus.getDefault().post(city);
            }
        });
        EventBus.getDefault().register(this);
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mTimeReceiver, timeFilter);
    }

    private void addTile(LinearLayout workspace, CharSequence label, Drawable icon, final Intent intent, int block) {
        if (mTiles.size() % 3 == 0) {
            LinearLayout newRow = new LinearLayout(this);
            newRow.setBaselineAligned(false);
            workspace.addView(newRow);
        }
        LinearLayout row = (LinearLayout) workspace.getChildAt(workspace.getChildCount() - 1);
        TextView tile = (TextView) getLayoutInflater().inflate(R.layout.launcher_tile, row, false);
        tile.setText(label);
        if (icon != null) {
            int size = getResources().getDimensionPixelSize(R.dimen.launcher_tile_icon);
            icon.setBounds(0, 0, size, size);
        }
        tile.setCompoundDrawables(null, icon, null, null);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        row.addView(tile);
        mTiles.add(tile);
        mBlocks.add(getResources().getColor(block));
        // The add-contact screen is told the next free place (column, row), where a contact goes.
        mAddContact.putExtra("cell_info", new int[]{mTiles.size() % 3, mTiles.size() / 3});
    }

    /** A contact's tile, from its [name, number]; a tap opens its details, as a phonebook row does. */
    private void addContactTile(JSONArray contact) {
        Intent details = new Intent(this, ContactsDetailsActivity.class)
                .putExtra("phoneNum", contact.optString(1)).putExtra("phoneName", contact.optString(0));
        addTile(mWorkspace, contact.optString(0), null, details, R.color.block_contact);
    }

    /** The contacts put on the home screen, each as [name, number], kept in its preferences. */
    private JSONArray workspaceContacts() {
        try {
            return new JSONArray(mPrefs.getString("workspace_contacts", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getConfiguration().fontScale != getFontScale()) {
            recreate();
            return;
        }
        // A contact chosen or made on the add-contact screen gets its tile, and the flag is cleared.
        if (mPrefs.getBoolean("addcontact", false)) {
            JSONArray contact = new JSONArray().put(mPrefs.getString("name", "")).put(mPrefs.getString("number", ""));
            mPrefs.edit().putString("workspace_contacts", workspaceContacts().put(contact).toString())
                    .putBoolean("addcontact", false).commit();
            addContactTile(contact);
        }
        mFeedTile.setVisibility(LauncherModel.show ? View.VISIBLE : View.GONE);
        modechange();
        mWeatherClockView.onResume();
    }

    /** Colour blocks on a plain ground in launcher_classical, the wallpaper behind the entries otherwise. */
    private void modechange() {
        boolean classical = SPUtils.getLauncherMode(this).equals("launcher_classical");
        if (classical) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        getWindow().setBackgroundDrawableResource(classical ? R.color.launcher_classical_ground
                : android.R.color.transparent);
        for (int i = 0; i < mTiles.size(); i++) {
            mTiles.get(i).setBackgroundColor(classical ? mBlocks.get(i) : getResources().getColor(R.color.tile_over_wallpaper));
        }
        mWeatherClockView.modechange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWeatherClockView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTimeReceiver);
        EventBus.getDefault().unregister(this);
        mWeatherClockView.onDestroy();
    }

    /** The clock's location row asks where the phone is: the city found goes to the clock on RxBus. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoc(Loc loc) {
        locate();
    }

    @AfterPermissionGranted(PermissionUtils.PERMISSION_LOCATION_CODE)
    private void locate() {
        if (PermissionUtils.hasLocationPermission(this)) {
            mLocationClient.startLocation();
        } else {
            EasyPermissions.requestPermissions(this, PermissionUtils.PERMISSION_LOCATION_MSG,
                    PermissionUtils.PERMISSION_LOCATION_CODE, PermissionUtils.PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this, mWeatherClockView);
    }
}

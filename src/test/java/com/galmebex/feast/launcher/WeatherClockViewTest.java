/*
 * Robolectric tests that drive the home-screen Launcher and check its location row, weather line,
 * time voice and weekday voice. The BeijingGeocoder shadow replaces every Geocoder reverse lookup
 * during these tests, so any location fix resolves to one known locality. Each test sets up
 * permissions, a location fix, preferences or an RxBus event, then builds the activity or posts
 * the event, then taps a view. AppRunner.settle() runs after any step whose result arrives later,
 * before the assertions read the views. The text helper returns a TextView's current string.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.galmebex.feast.launcher.network.bean.City;
import com.galmebex.feast.launcher.util.RxBus;
import com.galmebex.feast.launcher.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The weather clock on the home screen, against the server that StubServers started. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherClockViewTest.BeijingGeocoder.class)
public class WeatherClockViewTest {

    /** The system's geocoder, naming every place Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Latitude, longitude and maxResults are ignored, so the coordinates a test plants only
         * need to exist for a lookup to happen.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A single-element list with only the locality set, so any code reading getLocality()
            // of the first result gets this name.
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void theLocationRowShowsTheWeatherOfTheCityFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the fix are in place before setupActivity, so the launcher finds them
        // whether it asks at creation or on the tap.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The provider is enabled and the fix is stored as its last known location, so a
        // getLastKnownLocation call on GPS returns this fix without waiting for updates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);

        // The tap starts the lookup and the weather request, and settle() lets their results reach
        // the views before the assertions.
        launcher.findViewById(R.id.ll_location).performClick();
        AppRunner.settle();

        // The city text is the locality returned by the shadow geocoder, and the weather text
        // follows for that city.
        assertEquals("北京市", text(launcher, R.id.text_city));
        assertEquals("晴 18℃", text(launcher, R.id.tv_tianqi));
    }

    @Test
    public void anUnknownCityShowsNoWeatherAndATapAsksAgain() throws Exception {
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        // Posting a City on the RxBus sets the launcher's city directly, skipping the geocoder, so
        // a name with no weather can be tested.
        City city = new City();
        city.setCity("火星");
        RxBus.getDefault().post(city);
        AppRunner.settle();
        // Counting first means the check after the tap asserts exactly one new toast, whatever
        // toasts setup or the bus event showed.
        int toasts = ShadowToast.shownToastCount();

        launcher.findViewById(R.id.ll_tianqi).performClick();
        AppRunner.settle();

        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The toast uses a custom layout, so its message is read from R.id.toast_textview rather
        // than from a default toast text.
        assertEquals("没有该城市的天气",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText());
        assertEquals("", text(launcher, R.id.tv_tianqi));
    }

    @Test
    public void tappingTheTimeSpeaksIt() {
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        launcher.findViewById(R.id.layout_time).performClick();

        // The last TextToSpeech instance created is the one the launcher used, and its shadow
        // records the last text passed to speak.
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        // The real clock is used, so the pattern accepts any hour and minute digits after one of
        // the three period words.
        assertTrue(spoken, spoken.matches("现在时间是(上午|下午|晚上)\\d+点\\d+分"));
    }

    @Test
    public void theWeekdayTapFollowsTheDateVoiceSetting() throws Exception {
        // The preference is written before the activity is built, so the launcher sees riqi_tg as
        // false from creation.
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "riqi_tg", false);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        AppRunner.settle();
        // A filled tv_yinli shows that the date views have loaded, so the silence checked next
        // comes from the setting and not from an unready screen.
        assertFalse(text(launcher, R.id.tv_yinli).isEmpty());

        launcher.findViewById(R.id.text_week).performClick();
        // A null last spoken text means the weekday tap spoke nothing.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    private static String text(Launcher launcher, int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }
}

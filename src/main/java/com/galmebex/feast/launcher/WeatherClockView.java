/*
 * Runs a launcher home-screen widget that shows a clock drawn from digit images, the date, the
 * weekday, the lunar date, the located city and the current weather, and reads these aloud when
 * tapped. onFinishInflate binds the child views, applies the launcher-mode background and wires
 * the tap handlers, then calls onResume. onResume redraws the time and date, requests the lunar
 * date and the weather, and subscribes to City events. The weather request needs locCity, which
 * only City events from RxBus set. Retrofit callbacks fill dateResult and weatherResult, and the
 * tap handlers read these to choose between speaking and requesting again.
 */
package com.galmebex.feast.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.City;
import com.galmebex.feast.launcher.network.bean.CityWeather;
import com.galmebex.feast.launcher.network.bean.DateInfo;
import com.galmebex.feast.launcher.ui.bean.Loc;
import com.galmebex.feast.launcher.ui.bean.WeatherReponse;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.MobileInfoUtils;
import com.galmebex.feast.launcher.util.RxBus;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.TimeUtil;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.helper.BdSpeechHelper;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Of the permission callbacks, only onPermissionsDenied has a body. The View.OnClickListener
 * switch has no cases, so each child view gets its own anonymous listener instead.
 */
public class WeatherClockView extends FrameLayout implements View.OnClickListener, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    public static final int CODE_SUCCESS = 0xa1;
    private static String WEATHER_URI = "content://com.old.weather.provider/current_weatherinfo";

    /**
     * The value from TimeUtil.getDateWeek is used directly as the index, so it must lie in 0..6,
     * and 0 selects the first entry.
     */
    private static final int[] WEEK_RES = new int[]{R.string.sunday, R.string.monday, R.string.tuesday, R.string
            .wensday, R.string.thursday, R.string.friday, R.string.saturday};
    private TextView tv_tianqi;
    private ImageView mHour1;
    private ImageView mHour2;
    private ImageView mMinute1;
    private ImageView mMinute2;
    private TextView mTextDate;
    private TextView mTextWeek;
    private TextView tv_yinli;
    private TextView text_city;
    private ImageView iv_location;
    private ImageView iv_weather;
    private LinearLayout mTime;
    private LinearLayout ll_date;
    private LinearLayout ll_tianqi;
    private LinearLayout ll_location;
    private boolean isBinded = false;
    private View mLayoutBg = null;
    private boolean hasWeatherInfo = false;
    /**
     * Gates the weather request that a City event triggers. It is cleared once a non-null body
     * with error code 200 arrives, and after that a new city only changes the label.
     */
    private boolean isFirst = true;
    private AMapLocationClient locationClient = null;
    private DateInfo.DateResult dateResult;
    private CityWeather.WeatherResult weatherResult;
    /**
     * Set only from City events and never cleared. getWeather returns at once while it is null or
     * blank.
     */
    String locCity;
    /**
     * Set only when the week tap speaks. Once it is non-empty, updateDate shows the server's date
     * text instead of the local one.
     */
    private String yangli;
    private Context context;
    public WeatherReponse weatherReponse;
    /**
     * Kept so updateCity can dispose the old subscription before making a new one, and so
     * onDestroy can release it.
     */
    private Disposable citySubscription;

    /**
     * Inflates weather_clock without attaching it to parent. The layout root must be a
     * WeatherClockView, or the cast throws ClassCastException.
     */
    public static WeatherClockView createWeatherClockView(ViewGroup parent, LayoutInflater inflater) {
        WeatherClockView ret = (WeatherClockView) inflater.inflate(R.layout.weather_clock, parent, false);
        return ret;
    }

    /**
     * Reads the launcher mode from SPUtils. "launcher_classical" gives parent a drawable
     * background and bottom_weather a translucent colour. "launcher_youth" makes parent
     * transparent and leaves bottom_weather as it is. Any other value changes nothing. Both IDs
     * must exist in the inflated layout.
     */
    public void modechange() {
        View view = findViewById(R.id.bottom_weather);
        View parent = findViewById(R.id.parent);
        String s = SPUtils.getLauncherMode(getContext());
        switch (s) {
            case "launcher_classical":
                parent.setBackgroundResource(R.drawable.bg_weather_clock);
                view.setBackgroundColor(Color.parseColor("#48000000"));
                break;
            case "launcher_youth":
                parent.setBackgroundColor(0x00000000);
                break;
        }
    }

    public WeatherClockView(Context context) {
        this(context, null);
    }

    public WeatherClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The stored context is used for preferences, network checks and toasts, and is cast to
     * Activity in onPermissionsDenied. That cast fails unless the view was inflated with an
     * Activity context.
     */
    public WeatherClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs before the fields are bound because it looks up its own two views and needs none of
        // the fields.
        modechange();
        tv_tianqi = (TextView) findViewById(R.id.tv_tianqi);
        mHour1 = (ImageView) findViewById(R.id.image_hour1);
        mHour2 = (ImageView) findViewById(R.id.image_hour2);
        mMinute1 = (ImageView) findViewById(R.id.image_minute1);
        mMinute2 = (ImageView) findViewById(R.id.image_minute2);
        mTextDate = (TextView) findViewById(R.id.text_date);
        mTextWeek = (TextView) findViewById(R.id.text_week);
        tv_yinli = (TextView) findViewById(R.id.tv_yinli);
        text_city = (TextView) findViewById(R.id.text_city);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_weather = (ImageView) findViewById(R.id.iv_weather);
        mTime = (LinearLayout) findViewById(R.id.layout_time);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_tianqi = (LinearLayout) findViewById(R.id.ll_tianqi);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);

        // A location tap posts a Loc tagged "loc" on the default EventBus, for any subscriber
        // registered for Loc.
        ll_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Loc location = new Loc();
                location.setLoc("loc");
                EventBus.getDefault().post(location);
            }
        });
        // Speaks the date only once dateResult has loaded and "riqi_tg" is on (default true).
        // Before that, a tap just retries the lunar-date request.
        mTextWeek.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is recorded with the CLICK_DATE key before any check, so it is logged
                // even when nothing is spoken.
                DaWenUtils.maiDian(getContext(), MaiDianEnum.CLICK_DATE.getKey());

                if (dateResult != null) {
                    boolean tq_tg = SPUtils.getBoolean(context, "riqi_tg", true);
                    if (tq_tg) {
                        String yinli = dateResult.getYinli();
                        String holiday = dateResult.getHoliday();
                        // Storing yangli here changes what the next updateDate shows.
                        yangli = dateResult.getYangli();

                        // A null or empty holiday becomes "", so string concatenation does not
                        // append the text "null" to the spoken sentence.
                        if (!TextUtils.isEmpty(holiday)) {
                            holiday = holiday;
                        } else {
                            holiday = "";
                        }


                        Calendar calendar = Calendar.getInstance();
                        // Calendar.MONTH counts from zero, so March gives 2 and the +1 makes it 3.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                        String s1 = "今天是" + month + "月" + monthDay + "日" + getContext().getString(WEEK_RES[TimeUtil
                                .getDateWeek(TimeUtil.getCurTimeInMillis())]) + "农历" + yinli + holiday;
                        BdSpeechHelper.getInstance().speak(s1);
                    }

                } else {
                    updateYinLi();
                }
            }
        });

        // A weather tap speaks the current weather only after a result has loaded and "tianqi_tg"
        // is on (default true). Before that, it requests the weather again.
        ll_tianqi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(getContext(), MaiDianEnum.CLICK_TIANQI.getKey());
                if (weatherResult != null) {
                    boolean tq_tg = SPUtils.getBoolean(context, "tianqi_tg", true);
                    if (tq_tg) {
                        int tmp = weatherResult.getTmp();
                        String city = weatherResult.getCity();
                        String c = "";
                        if (!TextUtils.isEmpty(city)) {
                            // Removes the character "市" from the city name before it is spoken.
                            c = city.replace("市", "");
                        }

                        String condTxt = weatherResult.getCondTxt();

                        int windSc = weatherResult.getWindSc();

                        int hum = weatherResult.getHum();//相对湿度

                        String s = c + "天气," + condTxt + ",当前温度," + tmp
                                + "摄氏度," + weatherResult.getWindDir() + windSc + "级,相对湿度,百分之" + hum;

                        BdSpeechHelper.getInstance().speak(s);

                        // A temperature below zero, for example -3, adds a second utterance after
                        // the main report. Whether it queues behind the first or cuts it off
                        // depends on BdSpeechHelper.
                        if (tmp < 0) {
                            BdSpeechHelper.getInstance().speak("晴空助手温馨提醒您,气温较低,注意加衣哦");
                        }
                    }

                } else {
                    // Returns at once inside getWeather if no City event has set locCity yet.
                    getWeather();
                }

            }
        });

        // The date tap always builds a sentence. Without dateResult it leaves out the lunar date
        // and holiday instead of sending a request. Unlike the other taps, it records nothing
        // through DaWenUtils.
        ll_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                int m = calendar.get(Calendar.MINUTE);

                String s = null;
                if (h <= 12) {
                    s = "上午" + h + "点";
                } else if (h < 18) {
                    s = "下午" + (h - 12) + "点";
                } else if (h <= 24) {
                    s = "晚上" + (h - 12) + "点";
                }
                String yinli = "";
                String holiday = "";


                String s1;
                if (dateResult != null) {
                    yinli = dateResult.getYinli();
                    String yangli = dateResult.getYangli();
                    holiday = dateResult.getHoliday();

                    // Here the holiday gets a leading comma as a separator. The week tap appends
                    // it with no separator.
                    if (!TextUtils.isEmpty(holiday)) {
                        holiday = "," + holiday;
                    } else {
                        holiday = "";
                    }
                    s1 = "今天是" + month + "月" + monthDay + "日" + getContext().getString(WEEK_RES[TimeUtil
                            .getDateWeek(TimeUtil.getCurTimeInMillis())]) + "农历" + yinli + holiday;
                } else {
                    s1 = "今天是" + month + "月" + monthDay + "日" + getContext().getString(WEEK_RES[TimeUtil
                            .getDateWeek(TimeUtil.getCurTimeInMillis())]);
                }
                // Date speech is gated by "riqi_tg" (default true), as is the week tap.
                boolean riqi_tg = SPUtils.getBoolean(context, "riqi_tg", true);
                if (riqi_tg) {
                    BdSpeechHelper.getInstance().speak(s1);
                }

            }
        });

        // Maps the 24-hour value to a spoken period. Hours 1 to 11 are morning, 12 is noon and 13
        // to 17 are afternoon, minus 12. Hour 0 and hours 18 to 23 are evening, and 0 is spoken as
        // 12. For example, 20:05 becomes evening 8, then the minutes 5.
        mTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                DaWenUtils.maiDian(getContext(), MaiDianEnum.CLICK_TIME.getKey());

                Calendar calendar = Calendar.getInstance();
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                int m = calendar.get(Calendar.MINUTE);
                String s = null;
                if (h > 0 && h < 12) {
                    s = "上午" + h + "点";
                } else if (h == 12) {
                    s = "中午12点";
                } else if (h > 12 && h < 18) {
                    s = "下午" + (h - 12) + "点";
                } else {
                    s = "晚上" + (h == 0 ? 12 : h - 12) + "点";
                }

                // Time speech shares the "riqi_tg" switch with the date taps and has no key of its
                // own.
                boolean riqi_tg = SPUtils.getBoolean(context, "riqi_tg", true);
                if (riqi_tg) {
                    BdSpeechHelper.getInstance().speak("现在时间是" + s + m + "分");
                }
            }
        });
        // Filling the content at the end of inflation means it appears without the owner calling
        // onResume. Every field must already be bound here, because the update methods write to
        // them.
        onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Only the two receiver helpers run, and both have empty bodies. The city subscription, queued
     * requests and pending retries keep running after this call.
     */
    public void onPause() {
        unbindReceiver();
        unregisterReceiver();
    }

    /**
     * updateWeather runs before updateCity. On the first resume locCity is still null, so the
     * first weather result comes through a City event. On later resumes locCity is already set, so
     * updateWeather requests directly.
     */
    public void onResume() {
        bindReceiver();
        updateTime();
        updateDate();
        updateYinLi();
        updateWeather();
        updateCity();
        invalidate();
    }

    /**
     * Offline, this shows the no_network toast and sends nothing. Online, it sends a request for
     * "today", signed through Md5.getSign over the same parameter. A failure or a non-200 code is
     * dropped silently and, unlike the weather request, is not retried.
     */
    private void updateYinLi() {
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.makeText(context.getApplicationContext(),
                    getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("yangli", "today");
            String sign = Md5.getSign(context, params, "m");
            Log.i("WLT", "日期:sign=" + sign);

            Call<DateInfo> dateInfoCall = RetrofitUril.getAPIService().getDateInfo("today", sign);
            dateInfoCall.enqueue(new Callback<DateInfo>() {
                @Override
                public void onResponse(Call<DateInfo> call, Response<DateInfo> response) {
                    if (response.isSuccessful()) {
                        DateInfo dateInfo = response.body();
                        if (dateInfo != null && dateInfo.getErrorCode() == 200) {
                            // From this point, the week tap speaks instead of requesting again,
                            // and the date tap includes the lunar date.
                            dateResult = dateInfo.getResult();
                            Log.i("WLT", "阴历为: " + dateResult.getYinli());
                            tv_yinli.setText(dateResult.getYinli());
                        }
                    }
                }

                @Override
                public void onFailure(Call<DateInfo> call, Throwable t) {

                }
            });
        }
    }

    public void updateCity() {

        // Disposing the old subscription first keeps repeated onResume calls from stacking several
        // City consumers on the view.
        if (citySubscription != null) {
            citySubscription.dispose();
        }
        citySubscription = RxBus.getDefault().toObservable(City.class).subscribe(new Consumer<City>() {

            @Override
            public void accept(City city) throws Exception {
                // A null event or a blank city name shows the locating icon and placeholder text.
                // locCity keeps its previous value, so getWeather can still use the last known
                // city.
                if (city == null || city.getCity() == null || city.getCity() == null
                        || city.getCity().trim().equals("")) {
                    iv_location.setVisibility(View.VISIBLE);
                    text_city.setText("定位中...");
                } else {
                    locCity = city.getCity();
                    iv_location.setVisibility(View.GONE);
                    text_city.setText(locCity);
                    // After the first successful weather response clears isFirst, later cities
                    // only update the label and icon.
                    if (isFirst) {

                        Log.i("WLT", "城市天气接口获取");
                        getWeather();
                    }
                }
            }
        });

    }

    /**
     * Nulling the reference after disposal keeps updateCity's dispose check from acting on an
     * already released subscription.
     */
    public void onDestroy() {
        if (citySubscription != null) {
            citySubscription.dispose();
            citySubscription = null;
        }
    }

    private void unregisterReceiver() {
    }

    private void bindReceiver() {
    }

    private void unbindReceiver() {

    }

    /**
     * Nothing in this class schedules a periodic update, so the digit images change only when this
     * method or onResume is called.
     */
    public void updateTimeandDate() {
        updateTime();
        updateDate();
    }

    private void updateDate() {
        if (!TextUtils.isEmpty(yangli)) {
            // dateResult is non-null here, because yangli is assigned only from dateResult.
            mTextDate.setText(dateResult.getYangli());
        } else {
            mTextDate.setText(MobileInfoUtils.getDate2());
        }

        mTextWeek.setText(getContext().getString(WEEK_RES[TimeUtil.getDateWeek(TimeUtil.getCurTimeInMillis())]));
    }

    private void updateTime() {
        // The fields are read after setToNow, so they hold the device's current local time.
        Time now = new Time();
        now.setToNow();

        int hour = now.hour;
        int minute = now.minute;
        // In 12-hour mode, hours 13 to 23 drop by 12, while 0 and 12 stay as they are. For
        // example, 15:07 shows the digits 0, 3, 0, 7.
        if (!DateFormat.is24HourFormat(getContext())) {
            // 12 hour
            if (hour > 12) {
                hour -= 12;
            }
        }

        mHour1.setImageDrawable(getBigNumRes(getContext(), hour / 10));
        mHour2.setImageDrawable(getBigNumRes(getContext(), hour % 10));
        mMinute1.setImageDrawable(getBigNumRes(getContext(), minute / 10));
        mMinute2.setImageDrawable(getBigNumRes(getContext(), minute % 10));
    }

    private void updateWeather() {
        // hasWeatherInfo is reset here, but updateLayout calls updateDate in both branches, so the
        // flag does not change what is drawn.
        hasWeatherInfo = false;
        getWeather();
        updateLayout();
    }

    /**
     * Sends a weather request for locCity, signed through Md5.getSign over the city parameter. The
     * response either fills the text and icon, schedules a retry, or shows the server's error
     * message in a toast.
     */
    public void getWeather() {
        if (locCity == null || locCity.trim().equals("")) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("city", locCity);
        String sign = Md5.getSign(context, params, "m");
        Log.i("WLT", "天气 sign=" + sign);
        Log.i("WLT", "locCity=" + locCity);
        Call<CityWeather> cityWeatherCall = RetrofitUril.getAPIService().getWeather(locCity, sign);
        cityWeatherCall.enqueue(new Callback<CityWeather>() {
            @Override
            public void onResponse(Call<CityWeather> call, Response<CityWeather> response) {
                Log.i("MyLog", "weatcher =" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    CityWeather cityWeather = response.body();
                    // A null body also passes this test and goes to the failure icon and retry
                    // below. The else branch is reached only with a non-null body whose code is
                    // not 200.
                    if (cityWeather == null || cityWeather.getErrorCode() == 200) {
                        if (cityWeather != null) {
                            // isFirst is cleared before the result is checked, so a null result
                            // also stops the weather request that a City event triggers.
                            isFirst = false;
                            weatherResult = cityWeather.getResult();
                            if (weatherResult == null) {
                                return;
                            }
                            // Shows the condition text, a space, then the temperature with the
                            // degree sign.
                            tv_tianqi.setText(weatherResult.getCondTxt() + " " + weatherResult
                                    .getTmp() + "℃");

                            String condCode = weatherResult.getCondCode();
                            if (condCode == null) {
                                return;
                            }
                            Log.i("WLT", "天气:" + condCode);

                            // Codes are compared as strings, and several codes share one drawable.
                            // A code not listed leaves whatever icon was shown before.
                            if (condCode.equals("100")) {
                                // 晴
                                iv_weather.setImageResource(R.drawable.sy_tq_qing);

                            } else if (condCode.equals("101") || condCode.equals("102") || condCode.equals("103")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_duoyun);

                            } else if (condCode.equals("104")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_yin);

                            } else if (condCode.equals("200")) {
                                iv_weather.setImageResource(R.drawable.icon_windy);

                            } else if (condCode.equals("201")) {
                                iv_weather.setImageResource(R.drawable.icon_calm);

                            } else if (condCode.equals("202")) {
                                iv_weather.setImageResource(R.drawable.icon_light_breeze);

                            } else if (condCode.equals("203")) {
                                iv_weather.setImageResource(R.drawable.icon_gentle_breeze);

                            } else if (condCode.equals("204")) {
                                iv_weather.setImageResource(R.drawable.icon_fresh_breeze);

                            } else if (condCode.equals("205")) {
                                iv_weather.setImageResource(R.drawable.icon_strong_breeze);

                            } else if (condCode.equals("206")) {
                                iv_weather.setImageResource(R.drawable.icon_high_wind);

                            } else if (condCode.equals("207")) {
                                iv_weather.setImageResource(R.drawable.icon_gale);

                            } else if (condCode.equals("208")) {
                                iv_weather.setImageResource(R.drawable.icon_strong_gale);

                            } else if (condCode.equals("209")) {
                                iv_weather.setImageResource(R.drawable.icon_storm);

                            } else if (condCode.equals("210")) {
                                iv_weather.setImageResource(R.drawable.icon_violent_storm);

                            } else if (condCode.equals("211") || condCode.equals("212") || condCode.equals("213")) {
                                iv_weather.setImageResource(R.drawable.icon_tianqi_jufeng);

                            } else if (condCode.equals("300")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_ywzhenyu);

                            } else if (condCode.equals("301")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_qiangzhenyu);

                            } else if (condCode.equals("302")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_xlzy);

                            } else if (condCode.equals("303")) {
                                iv_weather.setImageResource(R.drawable.icon_qiangleizhenyu);

                            } else if (condCode.equals("304")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_zbb);

                            } else if (condCode.equals("305") || condCode.equals("309")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_xiaoyu);

                            } else if (condCode.equals("306") || condCode.equals("314")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_zhongyu);

                            } else if (condCode.equals("307") || condCode.equals("315")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_dayu);

                            } else if (condCode.equals("308") || condCode.equals("310") || condCode.equals("311") ||
                                    condCode.equals("312") || condCode.equals("316") || condCode.equals("317") ||
                                    condCode.equals("318")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_baoyu);

                            } else if (condCode.equals("313")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_dongyu);

                            } else if (condCode.equals("400")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_xiaoxue);

                            } else if (condCode.equals("401") || condCode.equals("408")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_zhongxue);

                            } else if (condCode.equals("402") || condCode.equals("409")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_daxue);

                            } else if (condCode.equals("403") || condCode.equals("410")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_baoxue);

                            } else if (condCode.equals("404")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_yujiaxue);

                            } else if (condCode.equals("406")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_zhenyujiaxue);

                            } else if (condCode.equals("407")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_zhenxue);

                            } else if (condCode.equals("500") || condCode.equals("501")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_baowu);

                            } else if (condCode.equals("502") || condCode.equals("511")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_xiaomai);

                            } else if (condCode.equals("503")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_yangsha);

                            } else if (condCode.equals("504")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_fuchen);

                            } else if (condCode.equals("507") || condCode.equals("508")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_shachenbao);

                            } else if (condCode.equals("509") || condCode.equals("510") || condCode.equals("514") ||
                                    condCode.equals("515")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_dawu);

                            } else if (condCode.equals("512") || condCode.equals("513")) {
                                iv_weather.setImageResource(R.drawable.sy_tq_damai);

                            }
                        } else {
                            // Shown only for a successful HTTP response with a null body. A retry
                            // is then scheduled in five minutes.
                            iv_weather.setImageResource(R.drawable.icon_tianqi_fail);
                            retryGetWeather();
                        }

                        if (cityWeather != null) {
                            // Reached only after weatherResult was non-null, because the earlier
                            // returns leave the callback before this line.
                            Log.i("WLT", "温度=" + cityWeather.getResult().getTmp());
                        }
                    } else {
                        // The message comes straight from the response body, and the toast uses
                        // the application context rather than the view's own context.
                        ToastUtil.makeText(context.getApplicationContext(),
                                cityWeather.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CityWeather> call, Throwable t) {
                Log.i("MyLog", "error = " + t.toString());
                // Network or parsing failures also retry after five minutes. Each failure
                // schedules one more delayed call.
                retryGetWeather();
            }
        });
    }

    // 五分钟后重新获取天气
    private void retryGetWeather() {
        // A Handler built with no arguments uses the calling thread's looper. On Android, Retrofit
        // delivers callbacks on the main thread, which has one. 300 * 1000 ms is 300000 ms, or
        // five minutes. Nothing in this class cancels the posted Runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWeather();
            }
        }, 300 * 1000);
    }

    private void updateLayout() {
        if (hasWeatherInfo) {
            updateDate();
        } else {
            updateDate();
        }
    }

    /**
     * num is a single digit, so the names run from "clock_time_0" to "clock_time_9", and a
     * drawable must exist for each one.
     */
    private Drawable getBigNumRes(Context context, int num) {
        return getDrawable(context, "clock_time_" + num);
    }

    private Drawable getDrawable(Context context, String fileName) {
        return getDrawableFromCurrentPkg(context, fileName);
    }

    // 获取当前包名中的资源
    private Drawable getDrawableFromCurrentPkg(Context context, String fileName) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when some permission was denied with "don't ask again".
        // For an ordinary denial this method does nothing. The cast requires an Activity context.
        if (EasyPermissions.somePermissionPermanentlyDenied((Activity) context, perms)) {
            new AppSettingsDialog.Builder((Activity) context)
                    .setTitle("权限申请")
                    .setRationale("\n晴空助手需使用定位权限,以为您提供更精准的天气服务。\n\n请在设置-应用-晴空助手-权限中开启相关权限。")
                    .setPositiveButton("授权")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }
}

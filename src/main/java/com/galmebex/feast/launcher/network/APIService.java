/*
 * Retrofit turns each method into an HTTP request: the annotation gives the path, and the
 * arguments go out as query parameters, URL-encoded form fields or a multipart body. A returned
 * Call sends nothing until the caller executes or enqueues it. The paths begin with a slash, so
 * Retrofit resolves them against the base URL's host and drops any path the base URL has. Retrofit
 * leaves out a query or field whose argument is null.
 */
package com.galmebex.feast.launcher.network;

import com.galmebex.feast.launcher.network.bean.AccessToken;
import com.galmebex.feast.launcher.network.bean.CityWeather;
import com.galmebex.feast.launcher.network.bean.DateInfo;
import com.galmebex.feast.launcher.network.bean.HelpList;
import com.galmebex.feast.launcher.network.bean.MobileInfoReport;
import com.galmebex.feast.launcher.network.bean.SuggestionBox;
import com.galmebex.feast.launcher.network.bean.UserInfo;
import com.galmebex.feast.launcher.network.bean.WallPaperInfo;
import com.galmebex.feast.launcher.network.bean.ZixunBean;
import com.galmebex.feast.launcher.util.constants.MyConstaints;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server calls. Each parameter goes under the name that the caller signs it with in
 * Md5.getSign, so the server can check the sign over what it was sent.
 */
public interface APIService {

    /**
     * The version code travels under the name value, so Md5.getSign must sign it under that name
     * too.
     */
    @GET("/siteapi/config/zixun")
    Call<ZixunBean> getzixunconfig(@Query("business") String business, @Query("value") String versionCode,
                                   @Query("sign") String sign);

    /**
     * The sign covers yangli, the only other parameter here.
     */
    @GET("/siteapi/kalendar/day")
    Call<DateInfo> getDateInfo(@Query("yangli") String yangli, @Query("sign") String sign);

    @GET("/siteapi/weather/now")
    Call<CityWeather> getWeather(@Query("city") String city, @Query("sign") String sign);

    /**
     * An int query argument is sent as its decimal text, so tabid 3 becomes tabid=3.
     */
    @GET("/siteapi/help/list")
    Call<HelpList> helpList(@Query("tabid") int tabid, @Query("sign") String sign);

    @GET("/siteapi/feedback/history")
    Call<SuggestionBox> getFeedBackHostory(@Query("androidId") String androidId, @Query("sign") String sign);

    /**
     * Five parameters, each of which must be signed under the name written here, including
     * parentId as its decimal text.
     */
    @GET("/siteapi/feedback/detail")
    Call<SuggestionBox> getFeedBackDetail(@Query("accessToken") String accessToken, @Query("authType") String authType,
                                          @Query("appId") String appId, @Query("parentId") int parentId,
                                          @Query("sign") String sign);

    /**
     * This is the one call with no sign argument; the request is exactly the MultipartBody that
     * the caller builds.
     */
    @POST("/siteapi/feedback/reply")
    Call<MobileInfoReport> feedbackReply(@Body MultipartBody body);

    @FormUrlEncoded
    @POST(MyConstaints.getMoblieInfo)
    Call<MobileInfoReport> mobileInfoReport(@Field("imei") String imei, @Field("brand") String brand,
                                            @Field("model") String model, @Field("system") String system,
                                            @Field("baseSystem") String baseSystem, @Field("ratio") String ratio,
                                            @Field("density") String density, @Field("processor") String processor,
                                            @Field("ram") String ram, @Field("rom") String rom, @Field("net") String net,
                                            @Field("battery") String battery, @Field("simCount") String simCount,
                                            @Field("desk") String desk, @Field("appVersion") String appVersion,
                                            @Field("city") String city, @Field("androidid") String androidid,
                                            @Field("pushid") String pushid, @Field("sign") String sign,
                                            @Field("chid") String chid);

    /**
     * Annotation values must be compile-time constants, which is why the path can come from
     * MyConstaints.
     */
    @GET(MyConstaints.accessToken)
    Call<AccessToken> getAccessToken(@Query("code") String code, @Query("authType") String authType,
                                     @Query("sign") String sign);

    /**
     * Reads the user's profile with the access token that getAccessToken returns.
     */
    @GET("/siteapi/auth/userInfo")
    Call<UserInfo> getUserInfo(@Query("accessToken") String accessToken, @Query("appId") String appId,
                               @Query("authType") String authType, @Query("sign") String sign);

    /** A page (from 0) of the recommended wallpapers. */
    @GET("/siteapi/wallpaper/list")
    Call<WallPaperInfo> getWallpapers(@Query("page") int page, @Query("size") int size, @Query("sign") String sign);
}

package com.galmebex.feast.launcher.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmebex.feast.launcher.network.bean.CityWeather;
import com.galmebex.feast.launcher.util.Md5;

import org.junit.Test;

import java.util.Collections;

import retrofit2.Response;

/** The app's calls against the replacement server that StubServers started. */
public class ApiServerTest {

    private static String sign(String city) {
        return Md5.getSign(null, Collections.singletonMap("city", city), "m");
    }

    @Test
    public void aSignMadeForOtherValuesIsRefused() throws Exception {
        CityWeather signed = RetrofitUril.getAPIService().getWeather("北京市", sign("北京市")).execute().body();
        assertEquals(200, signed.getErrorCode());
        assertEquals("晴", signed.getResult().getCondTxt());

        CityWeather forged = RetrofitUril.getAPIService().getWeather("上海市", sign("北京市")).execute().body();
        assertEquals(401, forged.getErrorCode());
        assertNull(forged.getResult());
    }

    @Test
    public void anUnknownCityIsAnErrorCodeInASuccessfulReply() throws Exception {
        Response<CityWeather> reply = RetrofitUril.getAPIService().getWeather("火星", sign("火星")).execute();
        // The clock toasts the message of any code but 200, and only on a successful HTTP reply.
        assertTrue(reply.isSuccessful());
        assertEquals(404, reply.body().getErrorCode());
        assertEquals("没有该城市的天气", reply.body().getErrorMessage());
    }
}

package com.galmebex.feast.launcher.network;

import android.os.Handler;
import android.os.Looper;

import com.galmebex.feast.launcher.util.constants.MyConstaints;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one client of the app's server. The address is the system property
 * {@value #BASE_URL_PROPERTY} when it is set (the start command and the tests point it at the
 * replacement server on this machine), else MyConstaints.testUrl. Callbacks run on the main
 * thread, as Retrofit does on Android.
 */
public class RetrofitUril {

    public static final String BASE_URL_PROPERTY = "feast.baseUrl";

    private static APIService apiService;

    public static synchronized APIService getAPIService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, MyConstaints.testUrl))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(APIService.class);
        }
        return apiService;
    }
}

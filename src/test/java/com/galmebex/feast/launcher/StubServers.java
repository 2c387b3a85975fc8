package com.galmebex.feast.launcher;

import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.server.ApiServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (see pom.xml): before any test class runs, and so before Robolectric creates
 * the first Application, it starts the replacement server on a free port of 127.0.0.1 and points
 * the app's base URL setting at it. Every test and the start command (AppRunner) run against it.
 */
public class StubServers extends RunListener {

    private ApiServer apiServer;

    @Override
    public void testRunStarted(Description description) throws Exception {
        apiServer = ApiServer.start(0);
        System.setProperty(RetrofitUril.BASE_URL_PROPERTY, apiServer.baseUrl());
    }

    @Override
    public void testRunFinished(Result result) {
        apiServer.stop();
    }
}

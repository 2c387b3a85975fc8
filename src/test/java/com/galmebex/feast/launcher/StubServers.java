package com.galmebex.feast.launcher;

import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.server.ApiServer;
import com.galmebex.feast.launcher.server.FeedServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Surefire's listener (see pom.xml): before any test class runs, and so before Robolectric creates
 * the first Application, it starts the replacement servers on 127.0.0.1 and points the app at
 * them: the app's server on a free port, named by the app's base URL setting, and the feed server
 * at the port that the feed's own setting, the asset feedsdk_config.dat, names. Every test and the
 * start command (AppRunner) run against them.
 */
public class StubServers extends RunListener {

    private static final String FEED_SERVER = "feast.feedServer";
    private static final String API_SERVER = "feast.apiServer";
    private ApiServer apiServer;
    private FeedServer feedServer;

    /**
     * Takes the feed server down, or brings it up again. Robolectric loads a test's classes anew,
     * so a test reaches this listener's server through the system properties that both share.
     */
    public static void feedServerUp(boolean up) throws Exception {
        Object server = System.getProperties().get(FEED_SERVER);
        server.getClass().getMethod(up ? "start" : "stop").invoke(server);
    }

    /** Takes the app's server down (false), or brings it up again. */
    public static void apiServerUp(boolean up) throws Exception {
        Object server = System.getProperties().get(API_SERVER);
        server.getClass().getMethod("down", boolean.class).invoke(server, !up);
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        apiServer = ApiServer.start(0);
        System.setProperty(RetrofitUril.BASE_URL_PROPERTY, apiServer.baseUrl());
        System.getProperties().put(API_SERVER, apiServer);
        feedServer = FeedServer.startFor(new File("src/main/assets/feedsdk_config.dat"));
        System.getProperties().put(FEED_SERVER, feedServer);
    }

    @Override
    public void testRunFinished(Result result) {
        apiServer.stop();
        feedServer.stop();
    }
}

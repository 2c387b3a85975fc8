package com.raltarel.core.analytics;

import java.util.HashMap;

/**
 * An analytics service, handed to BLData by the app.
 */
public interface IData {

    void onEvent(String event, HashMap<String, String> params);
}

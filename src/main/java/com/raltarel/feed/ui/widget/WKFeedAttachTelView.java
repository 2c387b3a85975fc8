package com.raltarel.feed.ui.widget;

import android.content.Context;

/**
 * The attach button that dials the ad's number, drawn as the apply button.
 */
public class WKFeedAttachTelView extends WKFeedAttachApplyView {

    public WKFeedAttachTelView(Context context) {
        super(context);
    }
}

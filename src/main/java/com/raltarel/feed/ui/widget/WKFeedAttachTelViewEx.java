package com.raltarel.feed.ui.widget;

import android.content.Context;

/**
 * Row variant of the tel button, drawn as the apply button's row variant.
 */
public class WKFeedAttachTelViewEx extends WKFeedAttachApplyViewEx {

    public WKFeedAttachTelViewEx(Context context) {
        super(context);
    }
}

/*
 * Base gallery page that keeps the GalleyItem passed to setNews; PhotoAdvertPage builds its ad
 * content on top of it.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.raltarel.feed.model.GalleyItem;

public class PhotoAbsPage extends FrameLayout {

    private GalleyItem  news;
    protected Context   mContext;

    public PhotoAbsPage(@NonNull Context context) {
        super(context);
    }

    public void setNews(GalleyItem news) {
        this.news = news;
    }
}

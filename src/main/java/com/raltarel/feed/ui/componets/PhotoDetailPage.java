/*
 * Shows one full-screen zoomable photo with a loading and retry overlay under it. setData stores
 * the URL and position and starts a load. loadImage2 hides the photo, shows the spinner and asks
 * BLImageLoader to fill the PhotoView; the callback then either reveals the photo or switches the
 * overlay to its retry state. A tap on the retry area reruns loadImage2 with the stored URL, so
 * setData must have run first.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoDetailPage extends PhotoAbsPage {
    private String imageUrl;
    private PhotoView photoView;
    private PhotoLoadingView loadingView;
    private Context context;
    private int index;

    public PhotoDetailPage(@NonNull Context context) {
        super(context);
        this.context = context;
        PhotoViewLayout pgl = new PhotoViewLayout(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(0, 0);
        fl.width = LayoutParams.MATCH_PARENT;
        fl.height = LayoutParams.MATCH_PARENT;
        this.addView(pgl, fl);

        loadingView = new PhotoLoadingView(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(0, 0);
        rl.width = LayoutParams.MATCH_PARENT;
        rl.height = LayoutParams.MATCH_PARENT;
        pgl.addView(loadingView, rl);

        // Added after loadingView, so it draws on top of it; it starts GONE and becomes VISIBLE
        // only in onSuccess.
        photoView = new PhotoView(context);
        photoView.setVisibility(View.GONE);
        FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(0, 0);
        fl2.width = LayoutParams.MATCH_PARENT;
        fl2.height = LayoutParams.MATCH_PARENT;
        pgl.addView(photoView, fl2);

        loadingView.setRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage2();
            }
        });
    }

    public void setData(String imageUrl, int index) {
        this.imageUrl = imageUrl;
        // The index is kept both as a view tag and in the field that getIndex reads.
        photoView.setTag(R.id.feed_img_index, index);
        this.index = index;
        loadImage2();
    }

    public int getIndex() {
        return index;
    }

    public void setOnImageClickListener(OnClickListener listener) {
        photoView.setOnClickListener(listener);
    }

    private void loadImage2() {
        // The URL tag is refreshed on every attempt, including retries, so it matches the URL of
        // the load in progress.
        photoView.setTag(R.id.feed_img_url, imageUrl);
        // INVISIBLE rather than GONE keeps the PhotoView laid out at full size while it is hidden
        // behind the spinner.
        photoView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        BLImageLoader.getInstance().loadImage(imageUrl, 0, photoView, new BLImageLoader.CallBack() {
            @Override
            public void onSuccess() {

                loadingView.hide();
                photoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // The photo stays invisible on error; only a retry tap or a new setData starts
                // another load.
                loadingView.showRetry();
            }
        });
    }


}

/*
 * Full-screen popup that hosts a WkFeedDislikePopView for a feed item and dims the host activity
 * while it is shown. show passes the distances from the bound list to the top and bottom of the
 * screen into the popup view, fills it with the item, sets it as content and displays it at the
 * origin. dismiss restores the activity's alpha. When the popup view reports a submission, dismiss
 * then hands its submit model to the registered listener. Without a prior bindListView, the popup
 * view receives a null margin array.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.ui.Activity;
import com.raltarel.feed.model.FeedItem;

public class WkFeedDislikePop extends PopupWindow {

    private Context context;

    private WkFeedDislikePopView popView;

    private ViewGroup listView;

    private OnDisLikeSubmitClickListener submitListener;

    public interface OnDisLikeSubmitClickListener {
        public void onSubmit(FeedItem submitModel);
    }

    public WkFeedDislikePop(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        setFocusable(true);
        popView = new WkFeedDislikePopView(this.context);
        popView.bindPopWindow(this);
    }

    public void bindListView(RecyclerView listView) {
        this.listView = listView;
    }


    private void showAt(View showParent) {
        // An already visible popup is dismissed first, which also runs the submit callback in
        // dismiss if the popup view reports a submission.
        dismissIfShowing();
        setWindowAlpha(0.7f);
        showAtLocation(showParent, Gravity.NO_GRAVITY, 0, 0);
    }

    public void show(View showParent, FeedItem adxItem) {
        popView.setListViewMargin(computeListViewMargin());
        popView.setDataToView(adxItem, showParent);
        setContentView(popView);
        showAt(showParent);
    }

    /**
     * 计算listview上方和下方到屏幕边缘的距离，popupwindow的高度默认是全屏
     */
    private int[] computeListViewMargin() {
        // Returns null when no list is bound. Example: a list at screen y 200 that is 1000px tall,
        // on a device 2000px high, gives {200, 800}.
        int[] listViewMargin = null;
        if (null != listView) {
            int[] location = new int[2];
            listView.getLocationOnScreen(location);
            listViewMargin = new int[2];
            listViewMargin[0] = location[1];
            listViewMargin[1] = BLDensity.getFullDeviceHeight() - (location[1] + listView.getMeasuredHeight());
        }
        return listViewMargin;
    }

    private void setWindowAlpha(float bgAlpha) {
        // The context must be a com.raltarel.core.ui.Activity, or the cast throws
        // ClassCastException.
        Window window = ((Activity) this.context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.7 dims the whole activity window; dismiss sets it back to 1.0.
        lp.alpha = bgAlpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnDisLikeSubmitClickListener(OnDisLikeSubmitClickListener l) {
        submitListener = l;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is called only after the popup has closed and the activity alpha has been
        // restored.
        setWindowAlpha(1.0F);
        if (popView.isSubmit() && submitListener != null) {
            submitListener.onSubmit(popView.getSubmitModel());
        }
    }
}

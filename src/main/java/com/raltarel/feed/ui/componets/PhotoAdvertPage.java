/*
 * Gallery page that shows one ad in a GalleryAdCell, centered with 15 dp side margins, plus a hint
 * row of text and an arrow near the bottom-right corner. setData binds the ad and decides whether
 * the hint can ever appear: with is6Version it stays INVISIBLE until onPageSelected slides it in,
 * otherwise it is GONE. Cell taps open the ad and attach-area taps go to the attachment flow.
 * Download and install callbacks are passed to the cell unchanged.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.ui.cells.GalleryAdCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;

public class PhotoAdvertPage extends PhotoAbsPage implements IDownload {

    private RelativeLayout hintLayout;

    private GalleryAdCell cell;
    private AdItem adItem;

    public PhotoAdvertPage(@NonNull Context context) {
        super(context);
        // The tree is built in the constructor, so cell and hintLayout exist before setData or any
        // download callback arrives.
        inflate(context);
    }


    public void inflate(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        addView(root, layoutParams);

        cell = new GalleryAdCell(context);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adItem is read at tap time, so the listener follows later setData calls; before
                // setData it is null, and open only logs that. The clicks are reported with action
                // ids 2000 here and 2003 for the attach area.
                OpenHelper.open(getContext(), 2000, adItem);
            }
        });
        cell.setChildListener(new ICellChild() {
            @Override
            public void onCellChildClickListener(View v, ICell cell) {
                // Only the attach info area is handled; other child clicks are ignored.
                if (v.getId() == R.id.feed_item_attach_info_layout) {
                    OpenHelper.clickAttachButton(v.getContext(), 2003, adItem);
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.leftMargin = BLDensity.dp2px(15);
        params.rightMargin = BLDensity.dp2px(15);
        root.addView(cell, params);

        hintLayout = new RelativeLayout(context);
        hintLayout.setPadding(BLDensity.dp2px(0), BLDensity.dp2px(10), BLDensity.dp2px(0), BLDensity.dp2px(10));
        // The hint is anchored bottom-right, 120 dp wide and raised 93 dp from the bottom. Its
        // text sits at the right with a 10 dp margin, and the arrow sits 12 dp down.
        RelativeLayout.LayoutParams lpHintLayout = new RelativeLayout.LayoutParams(0, 0);
        lpHintLayout.width = BLDensity.dp2px(120);
        lpHintLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lpHintLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpHintLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpHintLayout.bottomMargin = BLDensity.dp2px(93);
        root.addView(hintLayout, lpHintLayout);

        TextView txt = new TextView(context);
        txt.setText("浏览相关图集");
        txt.setTextColor(getResources().getColor(R.color.araapp_framework_white_color));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(12));
        RelativeLayout.LayoutParams lpTxt = new RelativeLayout.LayoutParams(0, 0);
        lpTxt.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpTxt.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpTxt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpTxt.rightMargin = BLDensity.dp2px(10);
        hintLayout.addView(txt, lpTxt);

        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.araapp_feed_arrow_photo);
        RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(0, 0);
        lpImg.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpImg.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpImg.topMargin = BLDensity.dp2px(12);
        hintLayout.addView(img, lpImg);
    }

    public void setData(@NonNull AdItem adItem, boolean is6Version) {
        this.adItem = adItem;
        cell.updateItem(adItem);

        // onPageSelected animates only an INVISIBLE hint, so GONE keeps it hidden until setData is
        // called again with is6Version set.
        if (is6Version) {
            hintLayout.setVisibility(INVISIBLE);
        } else {
            hintLayout.setVisibility(GONE);
        }
    }

    public void onPageSelected() {
        if (hintLayout.getVisibility() == View.INVISIBLE) {
            // The slide-in starts 300 ms after selection, and ShowDismissAniListener receives the
            // hint with VISIBLE as its target state.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.araapp_feed_slide_in_from_right);
            animation.setStartOffset(300);
            animation.setAnimationListener(new ShowDismissAniListener(hintLayout, VISIBLE));
            hintLayout.startAnimation(animation);
        }
    }

    @Override
    public void onDownloadStatusChanged(int status) {
        cell.onDownloadStatusChanged(status);
    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
        cell.onDownloadProgressChanged(currentSize, totalSize);
    }

    @Override
    public void onAppInstalled() {
        cell.onAppInstalled();
    }

}

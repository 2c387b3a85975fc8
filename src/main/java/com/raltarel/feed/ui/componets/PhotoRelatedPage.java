/*
 * Shows a two-column grid of up to six related gallery items. Each cell holds an image, a two-line
 * title and an optional ad tag. setData copies the caller's list into the shared items list and
 * refreshes ItemAdapter, which builds cells with inflateItem and binds them through
 * ItemViewHolder. The cell image size is fixed from the screen width. A task posted from the
 * constructor adds top padding so that a short grid sits centered in the space below the status
 * bar. Tapping a cell hands its item to OpenHelper.open.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.model.GalleyItem;

import java.util.ArrayList;

public class PhotoRelatedPage extends PhotoAbsPage {
    private final String logTag = getClass().getSimpleName();
    private ItemAdapter adapter;
    private ArrayList<GalleyItem> items = new ArrayList<>();
    /**
     * Half the screen width less dp2px(1); each cell also gets 1dp of inner padding. For a 1080px
     * screen where dp2px(1) is 2, the width is 538 and the height is (int)(0.65363127f * 538) =
     * 351.
     */
    private int itemWidth = BLDensity.getScreenWidth() / 2 - BLDensity.dp2px(1);
    private int itemHeight = (int) (0.65363127f * itemWidth);
    /**
     * Screen height minus the status bar: the space the grid is centered in.
     */
    private int availableHeight;

    public PhotoRelatedPage(@NonNull Context context) {
        super(context);
        final RecyclerView view1 = new RecyclerView(context);
        view1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        view1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(view1);

        view1.setLayoutManager(new GridLayoutManager(mContext, 2));
        availableHeight = BLDensity.getScreenHeight() - BLPlatform.getStatusBarHeight(getContext());
        // A top padding equal to the status bar keeps the first row below it; the posted task adds
        // to this padding rather than replacing it.
        view1.setPadding(0, BLPlatform.getStatusBarHeight(getContext()), 0, 0);
        adapter = new ItemAdapter();
        view1.setAdapter(adapter);
        // Runs once, later, from the view's message queue, and measures only the rows laid out at
        // that moment; items set after it has run do not re-center the grid.
        view1.post(new Runnable() {
            @Override
            public void run() {
                BLLog.d(logTag, "PhotoRelatedPage: " + view1.getMeasuredHeight() + "," + availableHeight);
                int cnt = view1.getChildCount();
                int height = 0;
                // Stepping by two reads the left cell of each row and takes its height as the row
                // height.
                for (int i = 0; i < cnt; i += 2) {
                    int tempHeight = view1.getChildAt(i).getMeasuredHeight();
                    height += tempHeight;
                    BLLog.d(logTag, "PhotoRelatedPage: " + tempHeight);
                }
                // Subtracts 13dp, the size of the bottom margin under each cell's title, once from
                // the total.
                height -= BLDensity.dp2px(13);
                if (height < availableHeight) {
                    int temp = view1.getPaddingTop();
                    // Half the spare height goes above the grid. For availableHeight 1800 and rows
                    // totalling 1239, with dp2px(13) = 39, height is 1200 and the top padding
                    // grows by 300.
                    int padding = (availableHeight - height) / 2;
                    view1.setPadding(0, temp + padding, 0, 0);
                    view1.requestLayout();
                }

            }
        });
    }

    public void setData(ArrayList<GalleyItem> items) {
        this.items.clear();
        // A list that BLUtils.isEmpty treats as empty leaves the page with no items; otherwise the
        // caller's elements are copied into this page's own list.
        if (!BLUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Caps the grid at six cells, or three rows, however many items are supplied.
            return Math.min(6, items.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflateItem(getContext());
            // Type 1 (even position, left column) gets 1dp of padding on its right and type 2 on
            // its left, so neighbouring cells are 2dp apart.
            if (viewType == 1) {
                view.setPadding(0, 0, BLDensity.dp2px(1), 0);
            } else {
                view.setPadding(BLDensity.dp2px(1), 0, 0, 0);
            }
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GalleyItem item = items.get(position);
            ((ItemViewHolder) holder).bind(item);
        }

        @Override
        public int getItemViewType(int position) {
            return position % 2 == 0 ? 1 : 2;
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private GalleyItem item;
        private TextView titleView;
        private TextView tagView;
        private ImageView imageView;

        private ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_photo_related_item);
            tagView = (TextView) itemView.findViewById(R.id.txt_photo_related_item_tag);
            imageView = (ImageView) itemView.findViewById(R.id.img_photo_related_item);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // item is null until bind runs, so a tap on an unbound cell does nothing.
                        OpenHelper.open(getContext(), 2000, item);
                    }
                }
            });
        }

        private void bind(@NonNull GalleyItem item) {
            this.item = item;
            StringBuilder sb = new StringBuilder(this.item.getTitle());
            // type 4 items carry the ad tag, so the title is indented to leave room for it
            if (this.item.getType() == 4) {
                tagView.setVisibility(View.VISIBLE);
                // The number of leading spaces is the 25dp tag width plus 7dp, divided by the
                // width of one space and rounded up by the loop; at i = 9.6 it inserts 10 spaces.
                // A zero space width skips the indent, avoiding a division by zero.
                float space = titleView.getPaint().measureText(" ");
                if (space > 0) {
                    float i = BLDensity.dp2px(25 + 7) / space;
                    while (i > 0) {
                        sb.insert(0, " ");
                        --i;
                    }
                }
            } else {
                // Cells are recycled, so the tag must be hidden explicitly for items that are not
                // type 4.
                tagView.setVisibility(View.GONE);
            }
            titleView.setText(sb);

            // Sets the fixed cell size on the image's existing layout params before loading; the
            // same size is passed to the loader.
            imageView.getLayoutParams().height = itemHeight;
            imageView.getLayoutParams().width = itemWidth;
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0), R.drawable.araapp_feed_image_bg,
                    imageView, itemWidth, itemHeight, null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    }


    /**
     * Public and static; it builds the cell tree in code, and the ids set here are the ones
     * ItemViewHolder looks up.
     */
    public static View inflateItem(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        ImageView iv = new ImageView(context);
        iv.setId(R.id.img_photo_related_item);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(0, 0);
        ll1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ll1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(iv, ll1);

        FrameLayout fl = new FrameLayout(context);
        fl.setPadding(BLDensity.dp2px(8), 0, BLDensity.dp2px(8), 0);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(0, 0);
        ll2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ll2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll2.topMargin = BLDensity.dp2px(9f);
        ll.addView(fl, ll2);

        TextView tag = new TextView(context);
        tag.setId(R.id.txt_photo_related_item_tag);
        tag.setBackgroundResource(R.drawable.araapp_feed_white_78_bound_bg);
        tag.setGravity(Gravity.CENTER);
        tag.setText("广告");
        tag.setTextColor(Color.parseColor("#cacaca"));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(10));
        tag.setVisibility(View.GONE);
        FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(0, 0);
        fl2.width = BLDensity.dp2px(25);
        fl2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fl.addView(tag, fl2);

        TextView tv = new TextView(context);
        tv.setId(R.id.txt_photo_related_item);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLineSpacing(BLDensity.dp2px(2), tv.getLineSpacingMultiplier());
        tv.setMaxLines(2);
        // A minimum and maximum of two lines keeps every title exactly two lines tall, so both
        // cells in a row have the same height.
        tv.setMinLines(2);
        tv.setTextColor(Color.parseColor("#cacaca"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(12));
        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(0, 0);
        fl1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fl1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fl1.bottomMargin = BLDensity.dp2px(13);
        fl.addView(tv, fl1);
        return ll;
    }
}

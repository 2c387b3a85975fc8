/*
 * Shows a horizontally scrolling strip of small-video cards inside a feed entry, and turns card
 * taps and scrolls into app actions. setData hands the item's video list to the inner adapter,
 * whose holders build each card in code and show the final list entry as a "view more" card
 * instead of a titled thumbnail. Taps on earlier cards open that video with a copy of the list,
 * while a tap on the final card posts a message through Messager. While attached to a window the
 * page listens for a scroll request carrying its channel id, and scroll callbacks report the
 * visible cards when the feed item's page number is non-zero.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLNetwork;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedHotSmallVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The only constructor takes just a Context, so the page is created in code rather than inflated
 * from XML; its single child is the RecyclerView.
 */
public class HotSmallVideoPage extends FrameLayout {
    /**
     * Created once in initView and never replaced; click handling, scrolling and show reports all
     * read its list.
     */
    private HotSmallVideoAdatpter adapter;
    /**
     * Read only for mPageNo in the scroll listener; null until setData receives a non-null item.
     */
    private ExtFeedItem feedItem;
    private RecyclerView recyclerView;
    /**
     * Set only when setData gets a non-empty list; incoming scroll requests whose object does not
     * equal it are ignored.
     */
    private String channelId;

    /**
     * Forwards Messager deliveries to handleEvent; it is registered on attach and removed on
     * detach.
     */
    private MsgHandler msgHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    public HotSmallVideoPage(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only message code 58202009 is acted on: obj must equal channelId and arg2 is taken as the
     * adapter position to scroll to. Other codes fall through.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 58202009:
                if (obj != null && obj.equals(channelId)) {
                    moveToPosition(arg2);
                }
                break;
        }
    }

    /**
     * Called once from the constructor, so the adapter, layout manager and listeners exist before
     * any setData call.
     */
    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        // Full width, and wrap-content height so the strip is as tall as its cards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        addView(recyclerView, params);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new HotSmallVideoAdatpter();
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reporting is skipped while feedItem is null, before setData, or while its
                // mPageNo is 0.
                if (feedItem != null && feedItem.mPageNo != 0) {
                    reportVisibleItems();
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                // The last card is the "view more" entry
                if (position < adapter.getItemCount() - 1) {
                    // Example: with 6 items, positions 0 to 4 open a video and position 5 is the
                    // "view more" card.
                    openVideo(position);
                } else {
                    start2SmallVideoChannel();
                }
            }
        });
    }

    public void start2SmallVideoChannel() {
        // Sends code 58202016 with arg1 2, arg2 0, no payload and a 0 ms delay.
        Messager.sendRawObjectDelay(58202016, 2, 0, null, 0L);
    }

    /**
     * Opens the tapped video only when a network connection exists; otherwise it shows the
     * no-network string through BLUtils.show.
     */
    private void openVideo(int position) {
        Context context = getContext();
        if (BLNetwork.isNetworkConnected(context)) {
            List<SmallVideoItem> models = adapter.getItemModels();
            // Repeats the last-entry exclusion, so the "view more" entry never opens even if this
            // is called directly.
            if (models != null && position < models.size() - 1) {
                SmallVideoItem smallVideoItem = models.get(position);
                // Passes a new ArrayList copy of the adapter list, the position, the item's own
                // mPageNo and the same 1000 used for show reports.
                OpenHelper.open(getContext(), 1000, smallVideoItem, position, smallVideoItem.mPageNo, new ArrayList<>(models));
            }
        } else {
            BLUtils.show(context, context.getResources().getString(R.string.araapp_feed_hot_smallvideo_no_net));
        }
    }

    /**
     * A non-null item must be both an ExtFeedItem and a FeedHotSmallVideoItem, or the casts throw
     * ClassCastException. A null or empty video list keeps the previous adapter data and
     * channelId, but feedItem is still replaced.
     */
    public void setData(FeedItem item) {
        if (item != null) {
            feedItem = (ExtFeedItem) item;
            FeedHotSmallVideoItem hotItem = (FeedHotSmallVideoItem) item;
            ArrayList<SmallVideoItem> list = hotItem.getFeedHotSmallVideos();
            if (list != null && list.size() > 0) {
                adapter.setData(list);
                // A full refresh, since the adapter's list is replaced wholesale.
                adapter.notifyDataSetChanged();
                channelId = ((ExtFeedItem) item).mChannelId;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach; detaching removes the listener, so requests sent while the page is
        // off-window are not seen.
        msgHandler.register(58202009);
        Messager.addListener(msgHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Messager.removeListener(msgHandler);
    }

    /**
     * Scrolls so the target card starts 15dp from the leading edge. Positions 0 and below are
     * ignored, as is a target that is already the first or last completely visible card. Example:
     * 5 cards with 1 to 3 fully visible, moveToPosition(7) clamps to the last index and scrolls to
     * 4.
     */
    public void moveToPosition(int position) {
        try {
            LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            if (manager != null && position > 0) {
                int first = manager.findFirstCompletelyVisibleItemPosition();
                int last = manager.findLastCompletelyVisibleItemPosition();
                if (position != first && position != last) {
                    if (position <= adapter.getItemCount() - 1) {
                        manager.scrollToPositionWithOffset(position, BLDensity.dp2px(15.0f));
                    } else {
                        manager.scrollToPositionWithOffset(adapter.getItemCount() - 1, BLDensity.dp2px(15.0f));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a cast of the layout manager, is logged instead of thrown.
            BLLog.e(e.toString());
        }
    }

    /**
     * Reports every partly or fully visible card with reportItemShow. Because onScrolled drives
     * it, a card that stays visible is reported again on each scroll callback; positions past the
     * list size are skipped.
     */
    private void reportVisibleItems() {
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        List<SmallVideoItem> datas = adapter.getItemModels();
        while (first <= last) {
            if (first < datas.size()) {
                SmallVideoItem smallVideoItem = datas.get(first);
                ReportManager.getSingleton().reportItemShow(smallVideoItem, 1000);
            }
            first++;
        }
    }

    /**
     * Receives the tapped card's root view; the page maps it to an adapter position when the click
     * happens.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Stores the list given to setData by reference, and getItemCount counts every entry,
     * including the final one drawn as "view more".
     */
    public class HotSmallVideoAdatpter extends RecyclerView.Adapter<HotSmallVideoHolder> {
        private List<SmallVideoItem> items;
        private OnItemClickListener itemClickListener;

        /**
         * Private, so only the enclosing page creates it.
         */
        private HotSmallVideoAdatpter() {
        }

        /**
         * Null or empty lists are ignored and the previous list stays.
         */
        public void setData(List<SmallVideoItem> models) {
            if (models != null && models.size() > 0) {
                items = models;
            }
        }

        @Override
        public HotSmallVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every card uses the same view tree, and getItemViewType keeps the default, so there
            // is one view type.
            View itemView = inflate(getContext());
            // Set once per created view; because the page looks up the position at click time, the
            // listener stays correct across rebinds.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view);
                    }
                }
            });
            return new HotSmallVideoHolder(itemView);
        }

        /**
         * Builds the card tree in code. The ids set here are the ones HotSmallVideoHolder looks
         * up, so an id change must be made in both places. The 321dp height, 243dp width and the
         * title size and margins are overwritten by setupLayout for every holder.
         */
        public View inflate(Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setId(R.id.araapp_hot_sv_root);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = BLDensity.dp2px(321.0f);
            linearLayout.setLayoutParams(params);

            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setId(R.id.araapp_hot_sv_content);
            relativeLayout.setBackgroundResource(R.drawable.araapp_feed_hot_small_video_video_imgbg);
            LinearLayout.LayoutParams relativeLp = new LinearLayout.LayoutParams(0, 0);
            relativeLp.width = BLDensity.dp2px(243.0f);
            relativeLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayout.addView(relativeLayout, relativeLp);

            ImageView videoImage = new ImageView(context);
            videoImage.setId(R.id.araapp_hot_sv_img);
            videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(0, 0);
            imgLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imgLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The 0.67dp inset on each side leaves a thin strip of the content background visible
            // around the thumbnail.
            imgLp.setMargins(BLDensity.dp2px(0.67f), BLDensity.dp2px(0.67f), BLDensity.dp2px(0.67f), BLDensity.dp2px(0.67f));
            relativeLayout.addView(videoImage, imgLp);

            FrameLayout normalLayout = new FrameLayout(context);
            normalLayout.setId(R.id.araapp_hot_sv_normal);
            RelativeLayout.LayoutParams normalParams = new RelativeLayout.LayoutParams(0, 0);
            normalParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            normalParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Pins the title strip to the bottom of the card, with the title background image
            // drawn behind the text in the same FrameLayout.
            normalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(normalLayout, normalParams);

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.araapp_feed_hot_small_video_title_bg);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(0, 0);
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            normalLayout.addView(imageView, imageParams);

            TextView textView = new TextView(context);
            textView.setId(R.id.araapp_hot_sv_title);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(1);
            textView.setTextColor(Color.parseColor("#FFFFFFFF"));
            // A px unit fed with a dp2px value scales with screen density but not with the user's
            // font scale; setupLayout later replaces it.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(17.67f));
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(0, 0);
            textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textParams.leftMargin = BLDensity.dp2px(12.0f);
            textParams.rightMargin = BLDensity.dp2px(12.0f);
            textParams.gravity = Gravity.BOTTOM;
            textParams.bottomMargin = BLDensity.dp2px(11.5f);
            normalLayout.addView(textView, textParams);


            LinearLayout moreLayout = new LinearLayout(context);
            moreLayout.setId(R.id.araapp_hot_sv_more_layout);
            moreLayout.setBackgroundColor(Color.parseColor("#8C000000"));
            moreLayout.setGravity(Gravity.CENTER);
            moreLayout.setOrientation(LinearLayout.VERTICAL);
            // Hidden by default; bind shows it only for the last entry and hides the title strip
            // at the same time.
            moreLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(0, 0);
            moreParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            moreParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Match-parent in both directions, so the translucent overlay covers the whole
            // thumbnail.
            moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(moreLayout, moreParams);


            ImageView arrowImage = new ImageView(context);
            arrowImage.setImageResource(R.drawable.araapp_feed_hot_small_video_more_arrow);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(0, 0);
            arrowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            arrowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreLayout.addView(arrowImage, arrowParams);

            TextView moreView = new TextView(context);
            moreView.setText(R.string.araapp_feed_hot_smallvideo_viewmore_text);
            moreView.setTextColor(Color.parseColor("#FFFFFFFF"));
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(14.3f));
            LinearLayout.LayoutParams moreViewParams = new LinearLayout.LayoutParams(0, 0);
            moreViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreViewParams.topMargin = BLDensity.dp2px(12.5f);
            moreLayout.addView(moreView, moreViewParams);

            return linearLayout;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(HotSmallVideoHolder holder, int position) {
            // Ignores positions past the end of the list.
            if (items != null && position < items.size()) {
                holder.bind(items.get(position), items);
            }
        }

        @Override
        public int getItemCount() {
            // 0 until setData receives a non-empty list.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onViewRecycled(HotSmallVideoHolder holder) {
            super.onViewRecycled(holder);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        /**
         * Returns the adapter's own list, or null before any data, so changes made through it
         * alter what is shown without a notify call.
         */
        public List<SmallVideoItem> getItemModels() {
            return items != null ? items : null;
        }
    }

    /**
     * Finds its views by the ids set in inflate and remembers the last bound item, so rebinding
     * the same video skips the image load.
     */
    private class HotSmallVideoHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private RelativeLayout contentLayout;
        private ImageView imageView;
        private TextView titleView;
        private FrameLayout normalLayout;
        private LinearLayout moreLayout;

        /**
         * The item last rendered; null until the first bind.
         */
        private SmallVideoItem item;

        private HotSmallVideoHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.araapp_hot_sv_title);
            imageView = (ImageView) itemView.findViewById(R.id.araapp_hot_sv_img);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.araapp_hot_sv_root);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.araapp_hot_sv_content);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.araapp_hot_sv_more_layout);
            normalLayout = (FrameLayout) itemView.findViewById(R.id.araapp_hot_sv_normal);
            // Runs once per holder, right after the lookups, so its size overrides apply before
            // any bind.
            setupLayout();
        }

        /**
         * The list index comes from indexOf, which uses equals and returns the first match, so a
         * duplicate entry gets the padding and overlay of its first occurrence. First card: 15dp
         * leading and 6dp trailing; last card: 15dp trailing; others: 6dp trailing. Example: in a
         * one-item list index 0 takes the first padding branch, yet it is also the last entry, so
         * it shows the "view more" overlay.
         */
        private void bind(SmallVideoItem item, List<SmallVideoItem> list) {
            if (item != null) {
                int index = list.indexOf(item);
                if (index == 0) {
                    rootLayout.setPadding(BLDensity.dp2px(15.0f), 0, BLDensity.dp2px(6.0f), 0);
                } else if (index == list.size() - 1) {
                    rootLayout.setPadding(0, 0, BLDensity.dp2px(15.0f), 0);
                } else {
                    rootLayout.setPadding(0, 0, BLDensity.dp2px(6.0f), 0);
                }

                if (index == list.size() - 1) {
                    normalLayout.setVisibility(GONE);
                    moreLayout.setVisibility(VISIBLE);
                } else {
                    normalLayout.setVisibility(VISIBLE);
                    moreLayout.setVisibility(GONE);
                }

                // A holder that already shows an item with the same ID skips reloading the image
                // and title, so they are left as they were. getID() must not return null here.
                if (this.item == null || !this.item.getID().equals(item.getID())) {
                    this.item = item;

                    if (this.item != null) {
                        // Loads the item's first picture URL into the thumbnail.
                        String url = this.item.getPicUrl(0);
                        BLImageLoader.getInstance().loadImage(url, imageView);
                        String title = this.item.getTitle();
                        // A null or empty title hides the title view instead of leaving old text.
                        if (!TextUtils.isEmpty(title)) {
                            titleView.setText(title);
                            titleView.setVisibility(View.VISIBLE);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * Replaces the sizes set in inflate: root 201dp high, content 148dp wide, title 16.67 in
         * setTextSize's default sp unit. Card size changes belong here, not in inflate.
         */
        private void setupLayout() {
            rootLayout.getLayoutParams().height = BLDensity.dp2px(201.0f);
            contentLayout.getLayoutParams().width = BLDensity.dp2px(148.0f);
            titleView.setTextSize(16.67f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            // Replaces the 12dp side and 11.5dp bottom margins from inflate with 6dp sides and a
            // 6.5dp bottom; the bottom gravity stays.
            params.setMargins(BLDensity.dp2px(6.0f), 0, BLDensity.dp2px(6.0f), BLDensity.dp2px(6.5f));
        }
    }

}

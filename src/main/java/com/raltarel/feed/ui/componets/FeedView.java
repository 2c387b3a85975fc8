/*
 * Builds a feed screen as a vertical layout: a top bar that hosts a channel tab strip, an optional
 * one-pixel divider, and a ViewPager with one page per channel. Channel and tag-template lists are
 * loaded by background tasks that post their results back through mHandler into handleEvent, first
 * from cache and then fresh. Tab taps and page swipes both go through the pager's page-change
 * listener, which tells pages when they are selected, unselected or reselected. The host should
 * call onCreate before selectChannel and forward its lifecycle calls (resume, pause, hidden, back,
 * destroy) so they reach the attached pages.
 */
package com.raltarel.feed.ui.componets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltarel.core.BLConfig;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLConfigFactory;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.core.ui.widget.ActionTopBarView;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.TagTemplateItem;
import com.raltarel.feed.task.FeedChannelTask;
import com.raltarel.feed.task.FeedTagTemplateTask;
import com.raltarel.feed.util.WkFeedTagTemplateHelper;

import java.util.ArrayList;

public class FeedView extends LinearLayout {
    /**
     * Single optional receiver for events raised through onEvent; null means events are dropped.
     */
    private EventListener eventListener;

    private Bundle arguments;
    private String channelId;
    /**
     * Passed to both load tasks; stays 1 unless onCreate's arguments carry a "tabId".
     */
    private int tabId = 1;

    private ActionTopBarView topBar;
    private ChannelView channelView;
    private ViewPager viewPager;
    private MyViewPageAdapter pageAdapter;
    /**
     * Index of the page last reported as selected, or -1 before any selection; lets onPageSelected
     * tell a reselect from a switch.
     */
    private int selectedIndex = -1;

    public interface EventListener {
        void onEvent(FeedView view, int eventCode, int arg1, int arg2, Object object);
    }

    public FeedView(Context context) {
        super(context);
        // Field initializers such as mHandler and pageChangeListener have already run at this
        // point, so setupViews can attach the listener.
        setupViews(context);
    }

    public FeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public FeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void onCreate(Bundle args) {
        BLLog.d("onCreate");
        // Registers the channel-switch code handled in handleEvent, then adds the handler to
        // Messager so broadcasts with that code reach this view.
        mHandler.register(58202016);
        Messager.addListener(mHandler);
        // Kept so each page's creation bundle starts as a copy of these arguments.
        arguments = args;
        if (args != null) {
            tabId = args.getInt("tabId", 1);
            channelId = args.getString("cid");
        }
        if (channelId == null || channelId.length() == 0) {
            channelId = "10000";
        }
    }

    public void onDestroy() {
        BLLog.d("onDestroy");
        Messager.removeListener(mHandler);
        // Only pages currently attached to the pager are destroyed; pages already removed were
        // destroyed in destroyItem.
        int size = viewPager.getChildCount();
        for (int i = 0; i < size; i++) {
            IPage view = (IPage) viewPager.getChildAt(i);
            view.onDestroy();
        }
    }

    protected MsgHandler mHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Unpacks the Message fields so posted task results and direct calls share one
            // dispatch path.
            FeedView.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    public void handleEvent(int eventCode, int arg1, int arg2, Object object) {
        // For both load codes, arg1 == 1 marks a cached result; a null cached result immediately
        // triggers a fresh (non-cache) load, while a null fresh result is ignored.
        if (eventCode == 58202001) {
            if (object != null) {
                onChannelsLoaded((ArrayList<ChannelItem>) object, arg1 == 1);
            } else if (arg1 == 1) {
                loadChannels(false);
            }
        } else if (eventCode == 58202010) {
            if (object != null) {
                onTagTemplatesLoaded((ArrayList<TagTemplateItem>) object, arg1 == 1);
            } else if (arg1 == 1) {
                loadTagTemplates(false);
            }
        } else if (eventCode == 58202016) {
            // switch by channel type if given, otherwise by channel id
            boolean toChannelResult = false;
            // A nonzero arg1 selects by channel type and the object is ignored; a channel of type
            // 0 therefore can only be reached by id.
            if (arg1 != 0) {
                toChannelResult = toChannel(arg1);
            } else if (object != null && !TextUtils.isEmpty(String.valueOf(object))) {
                toChannelResult = toChannel(String.valueOf(object));
            }
            if(!toChannelResult){
                // Shown whenever neither lookup matched, including when no channels are loaded
                // yet.
                BLUtils.show(getContext(), getResources().getString(R.string.araapp_feed_tochannel_fail));
            }
        }
    }

    /**
     * Clicks the tab of the first channel whose type matches; the click reaches the tab listener
     * in setupViews, which moves the pager. Example: types [0, 2, 2] with type 2 switches to index
     * 1.
     */
    public boolean toChannel(int type) {
        boolean hasChannel = false;
        if (pageAdapter == null) {
            return hasChannel;
        }
        ArrayList<ChannelItem> list = pageAdapter.getList();
        if (list == null || list.size() <= 0) {
            return hasChannel;
        }
        for (int i = 0; i < list.size(); i++) {
            ChannelItem item = list.get(i);
            if (type == item.getType()) {
                // Assumes channelView holds the same channels in the same order as the adapter,
                // which onChannelsLoaded keeps by setting both from one list.
                channelView.getItem(i).performClick();
                hasChannel = true;
                break;
            }
        }
        return hasChannel;
    }

    /**
     * Same as the type lookup but matches the channel id; an empty or null id never matches, so
     * the method returns false.
     */
    public boolean toChannel(String id) {
        boolean hasChannel = false;
        if (pageAdapter == null) {
            return hasChannel;
        }
        ArrayList<ChannelItem> list = pageAdapter.getList();
        if (list == null||list.size()<=0) {
            return hasChannel;
        }
        for (int i = 0; i<list.size(); i++) {
            ChannelItem item = list.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(item.getID())) {
                channelView.getItem(i).performClick();
                hasChannel = true;
                break;
            }
        }
        return hasChannel;
    }

    public void selectChannel() {
        // Both loads start from cache; each cached result then triggers its own fresh load.
        loadChannels(true);
        loadTagTemplates(true);
    }

    /**
     * Shows just the given channel: the tab bar is hidden and the adapter list is replaced by a
     * one-item list.
     */
    public void selectChannel(ChannelItem item) {
        topBar.setVisibility(GONE);
        ArrayList<ChannelItem> list = new ArrayList<>();
        list.add(item);
        pageAdapter.setList(list);
        // Called by hand because replacing the adapter data does not itself report a page
        // selection to the listener.
        pageChangeListener.onPageSelected(0);
        loadTagTemplates(true);
    }

    public boolean onBackPressed() {
        int count = viewPager.getChildCount();
        if (count > 0) {
            int index = viewPager.getCurrentItem();
            // Pages are tagged with their ChannelItem in instantiateItem, so the current page is
            // found by that tag.
            IPage item = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(index));
            // Returns true only when the current page consumed the back press; otherwise the host
            // should handle it.
            if (item != null && item.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void refreshCurrentChannel() {
        int count = viewPager.getChildCount();
        if (count > 0) {
            int index = viewPager.getCurrentItem();
            IPage item = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(index));
            if (item != null) {
                item.onReSelected();
            }
        }
    }

    private void loadChannels(boolean cache) {
        // The task posts its result to the handler named here with the channel-load code and the
        // cache flag, which handleEvent reads back.
        FeedChannelTask task = new FeedChannelTask(mHandler.getName(), 58202001, tabId, cache);
        MsgApplication.getMasterExecutor().execute(task);
    }

    private void loadTagTemplates(boolean cache) {
        FeedTagTemplateTask task = new FeedTagTemplateTask(mHandler.getName(), 58202010, tabId, cache);
        // Tag templates run on the slave executor, separately from channel loads on the master
        // executor.
        MsgApplication.getSlaveExecutor().execute(task);
    }

    private void setupViews(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        setOrientation(VERTICAL);

        topBar = new ActionTopBarView(context);
        topBar.setHomeButtonVisibility(GONE);
        topBar.setDividerVisibility(GONE);
        addView(topBar);

        channelView = new ChannelView(context);
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(36));
        channelView.setLayoutParams(param);
        topBar.setCustomView(channelView);

        // The asset config is optional; without it, or without a true "channel_divider", no
        // divider is added.
        BLConfig config = BLConfigFactory.getAssetConfig(getContext(), "feedsdk_config.dat");
        if (config != null
                && config.getBoolean("channel_divider", false)) {
            View line = new View(context);
            line.setBackgroundColor(getResources().getColor(R.color.araapp_framework_list_view_divider_color));
            LayoutParams lineParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            addView(line, lineParam);
        }

        viewPager = new ViewPager(context);
        // Keeps one page on each side of the current one, so up to three pages stay attached and
        // receive the lifecycle calls.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new MyViewPageAdapter(context);
        viewPager.setAdapter(pageAdapter);
        addView(viewPager);

        channelView.setOnTabListener(new ChannelView.OnTabListener() {
            @Override
            public void onTabSelected(int index) {
                // Reports the tap to the listener before switching; the switch has no animation
                // and is followed by onPageSelected.
                FeedView.this.onEvent(58202200, index, 0, channelView.getChannelItem(index));
                viewPager.setCurrentItem(index, false);
            }
        });
        applyTabColors();
    }
    
    /**
     * Starts from resource colors and overrides each one separately from non-empty config strings,
     * passing the resource color as the fallback for parsing.
     */
    private void applyTabColors() {
        int channel_bg_color = getResources().getColor(R.color.araapp_feed_tablabel_bg);
        int channel_text_color = getResources().getColor(R.color.araapp_feed_tab_text_normal);
        int channel_text_color_s = getResources().getColor(R.color.araapp_feed_tab_text_change);

        BLConfig config = BLConfigFactory.getAssetConfig(getContext(), "feedsdk_config.dat");
        if (config != null) {
            String strBgColor = config.getString("channel_bg_color", "");
            String strTextColor = config.getString("channel_text_color", "");
            String strTextColorS = config.getString("channel_text_color_s", "");
            if (!TextUtils.isEmpty(strBgColor)) {
                channel_bg_color = Utils.parseColor(strBgColor, channel_bg_color);
            }
            if (!TextUtils.isEmpty(strTextColor)) {
                channel_text_color = Utils.parseColor(strTextColor, channel_text_color);
            }
            if (!TextUtils.isEmpty(strTextColorS)) {
                channel_text_color_s = Utils.parseColor(strTextColorS, channel_text_color_s);
            }
        }
        channelView.toggleColorMode(channel_bg_color, channel_text_color, channel_text_color_s);
        topBar.setBackgroundColor(channel_bg_color);
    }

    private void onChannelsLoaded(ArrayList<ChannelItem> list, boolean cache) {
        // A cached list is always applied, but a fresh list is applied only when nothing is shown
        // yet. Example: cache gives 5 channels, they are shown and a fresh load starts; a fresh
        // result of 6 channels is then ignored because 5 are already present.
        if (list != null && (cache || pageAdapter.channelItems == null || pageAdapter.channelItems.size() == 0)) {
            channelView.setCategoryModel(list);
            pageAdapter.setList(list);
            if (list.size() > 0) {
                // Selects the first channel so its page receives onSelected even though the pager
                // did not move.
                pageChangeListener.onPageSelected(0);
            }
            if (cache) {
                loadChannels(false);
            }
        }
    }

    private void onTagTemplatesLoaded(ArrayList<TagTemplateItem> list, boolean cache) {
        if (list != null) {
            // Each non-null result overwrites the helper's templates, so a fresh result replaces
            // the cached one.
            WkFeedTagTemplateHelper.updateTagTemplates(list);
            if (cache) {
                loadTagTemplates(false);
            }
        }
    }

    public void changeSystemStatusbar(Activity activity) {
        topBar.changeSystemStatusbar(activity);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int page) {
            BLLog.d("onPageSelected:" + page);
            // Reselecting the current index refreshes that page through onReSelected instead of
            // switching.
            if (page == selectedIndex) {
                IPage view = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(page));
                if (view != null) {
                    view.onReSelected();
                }
            } else {
                if (selectedIndex >= 0) {
                    IPage view = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(selectedIndex));
                    if (view != null) {
                        view.onUnSelected();
                    }
                }
                IPage newView = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(page));
                if (newView != null) {
                    newView.onSelected();
                }
                // If page 0 has no view yet, it is created directly so it still receives
                // onSelected; instantiateItem reuses an existing tagged view, so no duplicate is
                // added.
                if (newView == null && page == 0) {
                    newView = (IPage) viewPager.getAdapter().instantiateItem(viewPager, page);
                    if (newView != null) {
                        newView.onSelected();
                    }
                }
                selectedIndex = page;
                // Keeps the tab highlight in step with the pager, whether the change came from a
                // tap or a swipe.
                channelView.setSelected(selectedIndex);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards scroll progress so the tab strip can track the swipe between tabs.
            channelView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            BLLog.d("onPageScrollStateChanged:" + state);
        }
    };

    /**
     * Holds the channel list that drives both the page count and each page's type; views are
     * looked up by their ChannelItem tag.
     */
    public class MyViewPageAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<ChannelItem> channelItems;

        public MyViewPageAdapter(Context context) {
            this.context = context;
            channelItems = new ArrayList<>();
        }

        public ChannelItem getItem(int position) {
            return channelItems.get(position);
        }

        public ArrayList<ChannelItem> getList() {
            return channelItems;
        }

        public void setList(ArrayList<ChannelItem> list) {
            if (list != null) {
                // Keeps the caller's list itself rather than a copy; a null list leaves the
                // current one in place.
                this.channelItems = list;
                notifyDataSetChanged();
            }
        }

        public void clearList() {
            channelItems.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return channelItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view as the key
            // object.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BLLog.d("instantiateItem position:" + position);
            ChannelItem categoryModel = channelItems.get(position);
            Bundle bundle;
            if (arguments != null) {
                // Each page gets its own copy of the host arguments, so adding "channelitem" does
                // not alter the shared bundle.
                bundle = new Bundle(arguments);
            } else {
                bundle = new Bundle();
            }
            bundle.putString("channelitem", categoryModel.toString());
            View childView = viewPager.findViewWithTag(categoryModel);
            // A view already tagged with this channel is returned as is, without creating or
            // adding it again.
            if (childView != null) {
                BLLog.d("childview has added:" + childView);
            } else {
                // channel type: 0 list, 1 web, 2 grid, anything else falls back to list
                if (categoryModel.getType() == 0) {
                    ListPage listPage = new ListPage(context);
                    listPage.onCreate(bundle);
                    listPage.setTag(categoryModel);
                    container.addView(listPage);
                    childView = listPage;
                } else if (categoryModel.getType() == 1) {
                    WebPage webPage = new WebPage(context);
                    webPage.onCreate(bundle);
                    webPage.setTag(categoryModel);
                    container.addView(webPage);
                    childView = webPage;
                } else if (categoryModel.getType() == 2) {
                    GridPage gridPage = new GridPage(context);
                    gridPage.onCreate(bundle);
                    gridPage.setTag(categoryModel);
                    container.addView(gridPage);
                    childView = gridPage;
                } else {
                    ListPage listPage = new ListPage(context);
                    listPage.setTag(categoryModel);
                    listPage.onCreate(bundle);
                    container.addView(listPage);
                    childView = listPage;
                }
            }
            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BLLog.d("destroyItem position:" + position);
            IPage view = (IPage) object;
            // The page is destroyed before it is detached, so it can release its resources while
            // still attached.
            view.onDestroy();
            container.removeView((View) object);
        }

    }

    public void onHiddenChanged(boolean hidden) {
        int size = viewPager.getChildCount();
        for (int i = 0; i < size; i++) {
            // Every pager child is cast to IPage, so the pager must only ever hold views created
            // by instantiateItem.
            IPage view = (IPage) viewPager.getChildAt(i);
            view.onHiddenChanged(hidden);
        }
    }

    public void onResume() {
        int size = viewPager.getChildCount();
        for (int i = 0; i < size; i++) {
            IPage view = (IPage) viewPager.getChildAt(i);
            view.onResume();
        }
    }

    public void onPause() {
        int size = viewPager.getChildCount();
        for (int i = 0; i < size; i++) {
            IPage view = (IPage) viewPager.getChildAt(i);
            view.onPause();
        }
    }

    public void setImmersiveMode(boolean mode) {
        topBar.setImmersiveMode(mode);
    }

    public void onEvent(int eventCode, int arg1, int arg2, Object object) {
        if (eventListener != null) {
            // Passes this view as the source so a listener shared by several views can tell them
            // apart.
            eventListener.onEvent(this, eventCode, arg1, arg2, object);
        }
    }

    public void setEventListener(EventListener l) {
        // Replaces any earlier listener; passing null turns events off.
        eventListener = l;
    }
}

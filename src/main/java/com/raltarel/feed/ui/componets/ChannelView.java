/*
 * Horizontally scrolling strip of channel tabs. setCategoryModel builds one ChannelItemView per
 * ChannelItem inside the inner WkFeedListTabControl, which lays tabs side by side, spreads spare
 * screen width among them and stores the selection in the outer selectedIndex field that both
 * classes share. Selection comes from tab clicks (which also notify the OnTabListener), from
 * setSelected and swipeTo calls, or from a pager's onPageScrolled, which blends title colours
 * between adjacent tabs and scrolls the strip to keep the active tab in view. Colours from
 * toggleColorMode go to existing tabs and are kept for tabs built later.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelView extends RelativeLayout {
    private boolean ignoreScroll;
    /**
     * -1 means no tab selected; changed only by init, setCategoryModel and
     * WkFeedListTabControl.setSelected.
     */
    private int selectedIndex;//选中的页面位置

    private int screenWidth;
    private ArrayList<ChannelItem> categoryModel;
    private HorizontalScrollView scrollView;
    private WkFeedListTabControl tabControl;
    private ImageView editIcon;
    private int originColor;
    private int changeColor;
    private OnTabListener tabListener;

    public ChannelView(Context context) {
        super(context);
        this.ignoreScroll = false;

        init();
    }

    private void init() {
        selectedIndex = -1;
        // The screen width is read once here; the tab control's measuring compares tab widths
        // against it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        initLayout(getContext());
    }

    public void initLayout(Context context) {
        scrollView = new HorizontalScrollView(context) {
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(-1, -1);
        addView(scrollView, scrollViewParams);

        tabControl = new WkFeedListTabControl(context);
        // Width -2 lets the tab row grow wider than the screen so the scroll view can scroll it.
        RelativeLayout.LayoutParams tabControlParams = new RelativeLayout.LayoutParams(-2, -1);
        scrollView.addView(tabControl, tabControlParams);


        editIcon = new ImageView(context);
        // The icon starts GONE, and its width only counts in the tab control's measure and layout
        // while it is VISIBLE.
        editIcon.setVisibility(View.GONE);

    }

    /**
     * The background goes on the scroll view; the two text colours go to every current tab and are
     * stored for tabs made by setTabItems.
     */
    public void toggleColorMode(int bgColor, int originColor, int changeColor) {
        scrollView.setBackgroundColor(bgColor);
        this.originColor = originColor;
        this.changeColor = changeColor;

        int childCount = tabControl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ChannelItemView itemView = (ChannelItemView) tabControl.getChildAt(i);
            itemView.setTextOriginColor(this.originColor);
            itemView.setTextChangeColor(this.changeColor);
        }
    }

    private void addTabView(View button) {

        if (tabControl != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -1);
            tabControl.addView(button, layoutParams);
            // The tab control is every tab's click listener, so clicks reach
            // WkFeedListTabControl.onClick.
            button.setOnClickListener(this.tabControl);
        }
    }

    private void setTabItems(List<ChannelItem> titleLists) {
        tabControl.removeAllViews();
        if (titleLists != null) {
            for (ChannelItem channelModel : titleLists) {
                ChannelItemView itemView = new ChannelItemView(getContext());
                itemView.setTextOriginColor(originColor);
                itemView.setTextChangeColor(changeColor);
                itemView.setModel(channelModel);
                addTabView(itemView);
            }
        }
    }

    /**
     * A null list keeps the old tabs. After a rebuild the previous index, or 0 if none, is
     * selected again; selectedIndex is cleared to -1 first because setSelected ignores a position
     * equal to the current one, so a rebuilt tab would not be marked. Example: index 2 is cleared
     * to -1 and setSelected(2) marks the new third tab; if fewer than three tabs now exist,
     * nothing is selected and the index stays -1.
     */
    public void setCategoryModel(ArrayList<ChannelItem> categoryModel) {
        this.categoryModel = categoryModel;
        if (categoryModel != null) {
            setTabItems(categoryModel);
        }

        int mSelectedIndex = selectedIndex == -1 ? 0 : selectedIndex;
        selectedIndex = -1;
        tabControl.setSelected(mSelectedIndex);
    }

    public ArrayList<ChannelItem> getCategoryModel() {
        return categoryModel;
    }

    public int getSelected() {
        return selectedIndex;
    }

    public void setSelectedTab(int position) {
        if (tabControl != null) {
            tabControl.setSelectedTab(position);
        }
    }

    /**
     * Null or empty cid is ignored. The first channel with a matching ID is chosen; with no match
     * the current index is kept, so no swipe happens.
     */
    public void setSelected(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            int txtSelecdIdx = selectedIndex;
            if (categoryModel != null) {
                int count = categoryModel.size();
                for (int i = 0; i < count; i++) {
                    ChannelItem item = categoryModel.get(i);
                    if (cid.equals(item.getID())) {
                        txtSelecdIdx = i;
                        break;
                    }
                }
            }

            if (txtSelecdIdx != selectedIndex) {
                swipeTo(txtSelecdIdx);
            }
        }
    }

    public void setSelected(int index) {
        this.swipeTo(index);
    }

    public void swipeTo(int index) {
        this.tabControl.swipeTo(index);
    }

    public void removeAllItem() {
        if (tabControl != null) {
            tabControl.removeAllViews();
        }
    }

    private int getEditTabIconWidth() {
        return BLDensity.dp2px(40);
    }

    public void scrollTo(int x, int y) {
        // Scrolls only when the position actually changes.
        if (x != scrollView.getScrollX() || y != scrollView.getScrollY()) {
            scrollView.scrollTo(x, y);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset above 0 means the pager sits between position and position + 1: with offset
        // 0.25 the current tab gets progress 0.75 with direction 1 and the next gets 0.25 with
        // direction 0.
        if (positionOffset > 0.0F) {
            ChannelItemView curItemView = this.getItem(position);
            ChannelItemView nextItemView = this.getItem(position + 1);
            curItemView.updateTitle(1, 1 - positionOffset);
            nextItemView.updateTitle(0, positionOffset);
        }

        if (position < tabControl.getChildCount()) {
            View tabView = tabControl.getChildAt(position);
            int angle = getLeftMargin(tabView) + tabView.getWidth();
            // The strip follows the swipe by the tab's full footprint times the offset: a 100px
            // tab with no margins at offset 0.25 shifts the target by 25px.
            int difxvalue = (int) ((getRightMargin(tabView) + angle) * positionOffset);
            tabControl.smoothScrollToTab(position, difxvalue);
        }
    }

    private int getLeftMargin(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            return marginLp.leftMargin;
        }

        return 0;
    }

    private int getRightMargin(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            return marginLp.rightMargin;
        }

        return 0;
    }

    public ChannelItemView getItem(int index) {
        return (ChannelItemView) this.tabControl.getChildAt(index);
    }

    public ChannelItem getChannelItem(int index) {
        ChannelItemView itemView = (ChannelItemView) this.tabControl.getChildAt(index);
        return itemView != null ? itemView.getModel() : null;
    }

    /**
     * Only the tab at index fg gets progress 1; all the others get 0.
     */
    public void resetAllItem(int fg) {
        for (int i = 0; i < this.tabControl.getChildCount(); i++) {
            ChannelItemView it = this.getItem(i);
            if (i == fg) {
                it.updateTitleProgress(1);
            } else {
                it.updateTitleProgress(0);
            }
        }
        invalidate();
    }

    /**
     * Returns the index of the first channel whose ID equals guide, or 0 when none matches, guide
     * is empty or there is no model, so 0 also stands for not found.
     */
    public int getCurrentChannelPosition(String guide) {
        int result = 0;
        List<ChannelItem> guidefgpositionlists = categoryModel;
        if (!TextUtils.isEmpty(guide) && guidefgpositionlists != null) {
            for (int i = 0; i < guidefgpositionlists.size(); i++) {
                if (guidefgpositionlists.get(i).getID().equals(guide)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    public void setOnTabListener(OnTabListener listener) {
        tabListener = listener;
    }

    public interface OnTabListener {
        public void onTabSelected(int index);
    }

    /**
     * Non-static inner class, so it reads and writes the outer selectedIndex and uses screenWidth,
     * editIcon and scrollView directly.
     */
    public class WkFeedListTabControl extends FrameLayout implements OnClickListener {
        public WkFeedListTabControl(Context context) {
            super(context);
        }

        /**
         * Adds up tab widths until they plus margin times count pass the screen width; if the row
         * is narrower than the screen, margin becomes the spare width divided by the tab count so
         * the tabs fill it. Example: screen 1080, four 150px tabs and margin 20 give 600 + 80 <
         * 1080, so margin is (1080 - 600) / 4 = 120 and each tab is remeasured at exactly 270,
         * total 1080. With no children super's measurement stands.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int mHeight = MeasureSpec.getSize(heightMeasureSpec);

            int count = getChildCount();
            if (count > 0) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_tab_item);
                int totalMargin = margin * count;
                int tabChildWidth = 0;
                for (int i = 0; i < count; i++) {
                    tabChildWidth += getChildAt(i).getMeasuredWidth();

                    if ((tabChildWidth + totalMargin) > screenWidth) {
                        break;
                    }
                }

                if (tabChildWidth + totalMargin < screenWidth) {
                    margin = (screenWidth - tabChildWidth) / count;
                }

                int totalWidth = 0;
                for (int i = 0; i < count; i++) {
                    int speView = getChildAt(i).getMeasuredWidth();
                    // Each tab is remeasured at an exact width of its earlier measured width plus
                    // the margin.
                    getChildAt(i).measure(MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(speView + margin),
                            MeasureSpec.EXACTLY),
                            heightMeasureSpec);

                    totalWidth += getChildAt(i).getMeasuredWidth();
                }
                // 加上编辑按钮的宽度
                if (editIcon != null && editIcon.getVisibility() == View.VISIBLE) {
                    totalWidth = totalWidth + getEditTabIconWidth();
                }
                setMeasuredDimension(totalWidth, mHeight);
            }
        }

        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Tabs are placed left to right at full height, and the last one is widened by the
            // edit icon's width while that icon is visible.
            int total = 0;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                int right = total + ((ChannelItemView) getChildAt(i)).getMeasuredWidth();
                // 编辑按钮的偏移量
                if (i == count - 1 && editIcon != null && editIcon.getVisibility() == View.VISIBLE) {
                    right += getEditTabIconWidth();
                }

                getChildAt(i).layout(total, 0, right, getHeight());
                total = right;
            }
        }

        public void setSelectedTab(int index) {
            // Out-of-range indexes and the already-selected index are ignored.
            if (index >= 0 && index < getChildCount() && selectedIndex != index) {
                setSelected(index);
                postInvalidate();
            }
        }

        public void setSelected(int pos) {
            if (pos >= 0 && pos < getChildCount() && selectedIndex != pos) {
                // The old tab is cleared only when the stored index is still a valid child, as it
                // may be -1 or point past a shortened list.
                if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
                    getChildAt(selectedIndex).setSelected(false);
                }

                selectedIndex = pos;
                getChildAt(selectedIndex).setSelected(true);
                invalidate();
                smoothScrollToTab(pos, 0);
            }
        }

        /**
         * Keeps the tab inside a window whose right limit is the screen width minus 50dp: at
         * 1080px and density 3 the limit is 930, so a tab right edge of 1200 with scrollX 0
         * scrolls to 270. A tab starting left of scrollX scrolls to 14dp before its left edge.
         */
        private void smoothScrollToTab(int position, int offset) {
            if (getChildCount() != 0 && position < getChildCount()) {
                View tabView = tabControl.getChildAt(position);
                if (tabView != null) {
                    int nRightMargin = BLDensity.getScreenWidth() - BLDensity.dp2px(25 * 2);

                    int tabViewRight = tabView.getRight() + offset + getRightMargin(tabView);
                    int tabViewLeft = tabView.getLeft() + offset - getLeftMargin(tabView);

                    if (tabViewRight > scrollView.getScrollX() + nRightMargin) {
                        scrollView.smoothScrollTo(tabViewRight - nRightMargin, 0);
                    }

                    if (tabViewLeft < scrollView.getScrollX()) {
                        int left = tabViewLeft - BLDensity.dp2px(7 * 2);
                        scrollView.smoothScrollTo(left, 0);
                    }
                }
            }
        }

        public void swipeTo(int pos) {
            if (pos >= 0 && pos < getChildCount() &&
                    selectedIndex != pos) {
                setSelected(pos);
            }
        }

        /**
         * Only ChannelItemView children are handled; the listener is told the position even when
         * it was already selected, though setSelected then changes nothing.
         */
        public void onClick(View view) {
            if (view instanceof ChannelItemView) {
                ChannelItemView tabView = (ChannelItemView) view;
                int position = indexOfChild(view);
                if (position >= 0) {
                    setSelected(position);

                    if (tabListener != null) {
                        tabListener.onTabSelected(position);
                    }
                }
            }
        }
    }
}

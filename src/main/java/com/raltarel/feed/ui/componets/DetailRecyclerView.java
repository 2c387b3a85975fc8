/*
 * Tracks the pixel height of each adapter position once it has been laid out, so the full content
 * height and the scroll offset can be estimated without laying out every row. Heights are read
 * from the attached children on every scroll, or 50 ms after statItemHeight is called. Positions
 * not yet seen count as defaultItemHeight. When a reading changes a stored height and the
 * recomputed total differs, the registered OnInitialFinishedListener receives the new total.
 * getViewedY, isReachTop and isReachBottom let a containing layout decide whether to scroll this
 * list or move it.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.raltarel.core.android.BLDensity;

import java.util.HashMap;

public class DetailRecyclerView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position to measured height including vertical margins; entries are only added or
     * overwritten, never removed.
     */
    private HashMap<Integer, Integer> itemHeights = new HashMap<>();
    private OnInitialFinishedListener initialFinishedListener;
    /**
     * Sum over all adapter positions of the recorded height or defaultItemHeight; only
     * computeTotalHeight writes it.
     */
    private int totalHeight;
    /**
     * Estimate for rows not yet measured: 100 dp converted to pixels once, when the class loads.
     */
    private static final int defaultItemHeight = BLDensity.dp2px(100);

    public interface OnInitialFinishedListener {
        /**
         * Called each time the estimated total changes, not only the first time.
         */
        void onInitFinished(int totalHeight);
    }

    public DetailRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public DetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleCount = recyclerView.getLayoutManager().getChildCount();
                recordVisibleHeights(visibleCount);
            }
        });
    }

    /**
     * The 50 ms post defers the read to a later message-queue turn, after pending layout work has
     * had a chance to run; this view's child count is used as the visible count.
     */
    public void statItemHeight() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                recordVisibleHeights(DetailRecyclerView.this.getChildCount());
            }
        }, 50);
    }

    /**
     * Child i is stored under firstVisiblePos + i, which relies on children being in adapter
     * order, as a vertical LinearLayoutManager keeps them. Example: first visible position 5 with
     * children of 200, 210 and 180 px fills keys 5, 6 and 7.
     */
    private void recordVisibleHeights(int visibleCount) {
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION (-1) means nothing is shown, so nothing is recorded.
        if (firstVisiblePos >= 0) {
            boolean isChanged = false;
            for (int i = 0; i < visibleCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    // This is RecyclerView.LayoutParams, inherited as a nested type, which carries
                    // the margins.
                    LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                    int childHeight = child.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                    Integer oldHeight = itemHeights.put(firstVisiblePos + i, childHeight);
                    if (oldHeight == null || childHeight != oldHeight) {
                        isChanged = true;
                    }
                }
            }
            if (isChanged) {
                int oldTotal = totalHeight;
                computeTotalHeight();
                // Only a change in the sum notifies; a row that grows while another shrinks by the
                // same amount stays silent.
                if (initialFinishedListener != null && oldTotal != totalHeight) {
                    initialFinishedListener.onInitFinished(totalHeight);
                }
            }
        }
    }

    public void setInitialFinishedListener(OnInitialFinishedListener onInitialFinishedListener) {
        this.initialFinishedListener = onInitialFinishedListener;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    private void computeTotalHeight() {
        int total = 0;
        // Requires an adapter to be set before the first scroll or statItemHeight callback.
        int itemCount = getAdapter().getItemCount();
        if (itemCount == 0) {
            totalHeight = 0;
        } else {
            // Walks every position on each change. Example: item 0 recorded at 250 px and items 1
            // and 2 unknown, with a 300 px default at 3x density, gives 850.
            for (int i = 0; i < itemCount; i++) {
                if (itemHeights.containsKey(i)) {
                    total += itemHeights.get(i);
                } else {
                    total += defaultItemHeight;
                }
            }
            totalHeight = total;
        }
    }

    /**
     * Estimates how far the content has scrolled: heights of the rows above the first visible one,
     * plus the part of the top child hidden above the list. Example: rows 0 and 1 recorded at 300
     * and 400, first visible 2, top child at -50 gives 750.
     */
    public int getViewedY() {
        if (getAdapter().getItemCount() == 0 || itemHeights.isEmpty()) {
            return 0;
        }
        int compId = layoutManager.findFirstVisibleItemPosition();
        int total = 0;
        for (int i = 0; i < compId; i++) {
            if (itemHeights.containsKey(i)) {
                total += itemHeights.get(i);
            } else {
                total += defaultItemHeight;
            }
        }
        View topChild = getChildAt(0);
        if (topChild != null && topChild.getTop() < 0) {
            total -= topChild.getTop();
        }
        return total;
    }

    /**
     * Unmeasured positions give 0 here, not the default estimate.
     */
    public int getItemHeight(int position) {
        return itemHeights.containsKey(position) ? itemHeights.get(position) : 0;
    }

    /**
     * An empty or GONE list counts as at its top, so the parent is free to move it. Otherwise the
     * first child must be adapter position 0 with no part cut off above.
     */
    public boolean isReachTop() {
        if (getChildCount() < 1 || getVisibility() == View.GONE) {
            return true;
        }

        View topView = getChildAt(0);
        if (topView.getTop() < 0) {
            return false;
        }
        if (getChildAdapterPosition(topView) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Mirror of isReachTop: the last child must be the adapter's last row and must end inside the
     * list's height.
     */
    public boolean isReachBottom() {
        if (getChildCount() < 1 || getVisibility() == View.GONE) {
            return true;
        }

        View lastView = getChildAt(getChildCount() - 1);
        if (lastView.getBottom() > getHeight()) {
            return false;
        }
        if (getChildAdapterPosition(lastView) + 1 != getAdapter().getItemCount()) {
            return false;
        }
        return true;
    }

}

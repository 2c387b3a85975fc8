/*
 * Shows a photo gallery full-screen on black. A ViewPager holds one page per photo, then an
 * optional advert page, then an optional related-photos page, with a title bar, a bottom
 * description panel, a one-time guide cover and a loading view laid over it. load() gives the
 * pager its pages, subscribes to ad download messages and starts a package watcher; both feed
 * download and install changes into the advert page. A tap on a photo fades both bars in or out,
 * and each page selection decides which bars and title appear. onDestroy undoes the registrations
 * that load made.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLDownloadManager;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLSettings;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.GalleyItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryDetailView extends RelativeLayout {
    protected final String TAG = getClass().getSimpleName();
    private ViewPager pager;
    private PhotoPageAdapter pageAdapter;
    private PhotoTitleBar titleBar;
    private PhotoDescLayout descLayout;
    private PhotosDescScrollWrapper descScroller;
    private TextView firstLabel;
    private TextView secondLabel;
    private GalleyItem item;
    private View relatedCover;
    private ViewStub coverStub;
    private BLPackageManager packageManager;
    private PhotoLoadingView loadingView;
    /**
     * Only package added and removed events are forwarded to the ad handlers; replaced and changed
     * events are ignored.
     */
    private BLPackageManager.Callback packageCallback = new BLPackageManager.Callback() {
        @Override
        public void onPackageRemoved(String pkg) {
            onAdPackageRemoved(pkg);
        }

        @Override
        public void onPackageReplaced(String pkg) {

        }

        @Override
        public void onPackageChanged(String pkg) {

        }

        @Override
        public void onPackageAdded(String pkg) {
            onAdPackageInstalled(pkg);
        }
    };

    /**
     * The pager is returned as the view whose drag gesture drives onDragScroll.
     */
    public View getDragContentView() {
        return pager;
    }

    /**
     * These two message codes are what msgHandler subscribes to, and they must stay equal to the
     * values compared in handleEvent.
     */
    private static final int[] messageIds = new int[]{88801001, 88801000};
    /**
     * Set by the tap toggle and read by onPageSelected, so photo pages swiped to while the bars
     * are faded out keep them hidden.
     */
    private boolean barsHidden;

    public GalleryDetailView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Children are added in z-order: the pager at the bottom, then the description panel, title
     * bar, labels and cover stub, with the loading view on top until load() hides it.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pageAdapter = new PhotoPageAdapter(context);
        pager.setOnPageChangeListener(pageChangeListener);
        pageAdapter.setListener(barToggleListener);
        pager.setAdapter(pageAdapter);
        addView(pager);

        PhotoDetailBottomView bottomView = new PhotoDetailBottomView(context);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(0, 0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomView, layoutParams);
        descScroller = bottomView.getScrollWraperView();
        descLayout = bottomView.getDescLayout();

        titleBar = new PhotoTitleBar(getContext());
        // The id is needed because the loading view's BELOW rule refers to titleBar.getId().
        titleBar.setId(R.id.araapp_photo_title_bar);
        titleBar.onCreate();
        layoutParams = new LayoutParams(0, 0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 45dp plus the status bar height, and the same status bar height becomes top
        // padding, so the bar's content sits under the status bar; for example, a 24px status bar
        // at density 2 gives 90 + 24 = 114px with 24px padding.
        layoutParams.height = BLDensity.dp2px(45) + BLPlatform.getStatusBarHeight(getContext());
        titleBar.setPadding(0, BLPlatform.getStatusBarHeight(getContext()), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(titleBar, layoutParams);

        firstLabel = new TextView(context);
        addView(firstLabel);
        secondLabel = new TextView(context);
        addView(secondLabel);
        // The stub is inflated only by showRelatedCover, so the guide layout is not built unless
        // it is shown.
        coverStub = new ViewStub(context);
        layoutParams = new LayoutParams(0, 0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        coverStub.setLayoutResource(R.layout.araapp_feed_photo_related_cover);
        addView(coverStub, layoutParams);

        loadingView = new PhotoLoadingView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        addView(loadingView, layoutParams);
        loadingView.showLoading();
    }

    /**
     * Registered by load() and removed by onDestroy(); until load() runs, no message reaches
     * handleEvent.
     */
    private MsgHandler msgHandler = new MsgHandler(messageIds) {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Matching order: a non-empty md5 in the download's extra JSON decides alone. Otherwise the
     * cid must be empty or equal the ad's channel id, and then a non-empty newsId is compared with
     * the ad id, else the download ids. optString gives "" for missing keys, so absent keys count
     * as empty. Malformed JSON is logged and leaves all three null, which falls through to the
     * download-id comparison. Example: extra {"cid":"5"} with ad channel "5" compares download
     * ids.
     */
    private boolean isAdDownload(BLDownloadManager.DownloadItem downloadItem) {
        AdItem adInfo = item.getPhotoAdInfo();
        String md5 = null;
        String cid = null;
        String newsId = null;
        if (adInfo != null) {
            if (!TextUtils.isEmpty(downloadItem.mExtra)) {
                try {
                    JSONObject json = new JSONObject(downloadItem.mExtra);
                    md5 = json.optString("md5");
                    cid = json.optString("cid");
                    newsId = json.optString("newsId");
                } catch (JSONException e) {
                    BLLog.e(e);
                }
            }
            if (!TextUtils.isEmpty(md5)) {
                return md5.equals(adInfo.getAppMd5());
            } else if (TextUtils.isEmpty(cid) || cid.equals(adInfo.mChannelId)) {
                if (!TextUtils.isEmpty(newsId)) {
                    return newsId.equals(adInfo.getID());
                }
                return downloadItem.mDownloadId == adInfo.getDownloadId();
            }
        }
        return false;
    }

    /**
     * Returns false when the gallery has no ad, so package events for other apps change nothing.
     */
    private boolean isAdPackage(String pkgName) {
        AdItem ad = item.getPhotoAdInfo();
        if (ad != null) {
            return pkgName.equals(ad.getPackageName());
        }
        return false;
    }

    /**
     * The download item is stored on the ad before notifying, so the advert page reads the status
     * from the updated ad. The page is told only if the adapter has already created it.
     */
    private void onAdDownloadStatus(BLDownloadManager.DownloadItem downloadItem) {
        if (isAdDownload(downloadItem)) {
            item.getPhotoAdInfo().setDownloadItem(downloadItem);
            if (pageAdapter.getAdvertPage() != null) {
                pageAdapter.getAdvertPage().onDownloadStatusChanged(item.getPhotoAdInfo().getDownloadStatus());
            }
        }
    }

    private void onAdDownloadProgress(BLDownloadManager.DownloadItem downloadItem) {
        if (isAdDownload(downloadItem)) {
            item.getPhotoAdInfo().setDownloadItem(downloadItem);
            if (pageAdapter.getAdvertPage() != null) {
                pageAdapter.getAdvertPage().onDownloadProgressChanged(item.getPhotoAdInfo().getCurrentSize(), item.getPhotoAdInfo().getTotalSize());
            }
        }
    }

    /**
     * The installed flag is stored on the ad even when no advert page exists yet, so a page
     * created later can read it.
     */
    private void onAdPackageInstalled(String pkgName) {
        if (isAdPackage(pkgName)) {
            item.getPhotoAdInfo().setInstalled(true);
            if (pageAdapter.getAdvertPage() != null) {
                pageAdapter.getAdvertPage().onAppInstalled();
            }
        }
    }

    /**
     * After uninstall, both status and progress are pushed again so the advert page falls back to
     * showing the download state.
     */
    private void onAdPackageRemoved(String pkgName) {
        if (isAdPackage(pkgName)) {
            item.getPhotoAdInfo().setInstalled(false);
            if (pageAdapter.getAdvertPage() != null) {
                pageAdapter.getAdvertPage().onDownloadStatusChanged(item.getPhotoAdInfo().getDownloadStatus());
                pageAdapter.getAdvertPage().onDownloadProgressChanged(item.getPhotoAdInfo().getCurrentSize(), item.getPhotoAdInfo().getTotalSize());
            }
        }
    }

    /**
     * obj is cast to a DownloadItem for both handled codes, and any other code is ignored.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 88801001) {//on ad download state change.
            BLDownloadManager.DownloadItem downloadItem = (BLDownloadManager.DownloadItem) obj;
            onAdDownloadStatus(downloadItem);
        } else if (what == 88801000) {//on ad download progress change.
            BLDownloadManager.DownloadItem downloadItem = (BLDownloadManager.DownloadItem) obj;
            onAdDownloadProgress(downloadItem);
        }
    }

    /**
     * The cover appears at most once, gated by a stored boolean. The flag is cleared before
     * inflating, so it stays cleared even if inflation does not yield the cover view. The enter
     * animation starts after 300ms and the exit after 3500ms, both inside one set whose listener
     * receives the cover and GONE.
     */
    private void showRelatedCover() {
        if (BLSettings.getBooleanValue(getContext(), "feedsdk", "guide_first_show", true)) {
            if (relatedCover == null) {
                BLSettings.setBooleanValue(getContext(), "feedsdk", "guide_first_show", false);
                if (coverStub != null) {
                    coverStub.inflate();
                    relatedCover = findViewById(R.id.layout_photo_related_cover);
                    // The inflated layout's params are replaced so the cover fills the view but
                    // starts one status bar height below the top.
                    RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    coverParams.topMargin = BLPlatform.getStatusBarHeight(getContext());
                    relatedCover.setLayoutParams(coverParams);
                    if (relatedCover != null) {
                        Animation topInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.araapp_feed_top_enter);
                        topInAnimation.setStartOffset(300);
                        Animation topOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.araapp_feed_top_exit);
                        // false lets each child animation keep its own interpolator.
                        AnimationSet coverAnimation = new AnimationSet(false);
                        coverAnimation.setAnimationListener(new ShowDismissAniListener(relatedCover, View.GONE));
                        topOutAnimation.setStartOffset(3500);
                        coverAnimation.addAnimation(topInAnimation);
                        coverAnimation.addAnimation(topOutAnimation);
                        relatedCover.startAnimation(coverAnimation);
                    }
                }
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            BLLog.d(TAG, "onPageSelected: " + position);
            if (pageAdapter.isCurrentPageRecommend(position)) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setCenterTitle("图片推荐");
                titleBar.showCenterTtile();
                descScroller.setVisibility(View.GONE);
                showRelatedCover();

            } else if (pageAdapter.isCurrentPageAdvert(position)) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setCenterTitle("广告");
                titleBar.showCenterTtile();
                descScroller.setVisibility(View.GONE);
                pageAdapter.onAdvertPageSelected();
            } else {
                titleBar.hideCenterTtile();
                if (barsHidden) {
                    descScroller.setVisibility(View.GONE);
                    titleBar.setVisibility(View.GONE);
                } else {
                    descScroller.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                }
                // Guards against a missing photo list or a position outside it before reading the
                // photo description.
                if (item.getPhotos() != null && position < item.getPhotos().size()) {
                    descLayout.setText(position + 1, item.getPhotos().size(), item.getTag(), item.getPhotos().get(position).mDes);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            BLLog.d(TAG, "scrollStateChanged: " + state);
        }
    };

    /**
     * The adapter attaches this to every photo page. Going hidden fades both bars out with
     * hide-on-end; going visible fades them in from zero. The flag flips as soon as the fades
     * start, not when they end.
     */
    private OnClickListener barToggleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!barsHidden) {
                new AlphaWithVisibilityAnimation(1, 0, true).startAnimation(titleBar);
                new AlphaWithVisibilityAnimation(1, 0, true).startAnimation(descScroller);
            } else {
                new AlphaWithVisibilityAnimation(0, 1, false).startAnimation(titleBar);
                new AlphaWithVisibilityAnimation(0, 1, false).startAnimation(descScroller);
            }
            barsHidden = !barsHidden;
        }
    };

    /**
     * Exposes the description scroller so callers can feed it partial scroll input.
     */
    public PhotosDescScrollWrapper getPartialScrollListener() {
        return descScroller;
    }

    /**
     * A null item is ignored. Any earlier package manager is destroyed before a new one is made,
     * so only one callback stays live. item is assigned before onPageSelected(0) because the photo
     * branch reads it. Page 0 is set up by calling the listener directly, since ViewPager fires no
     * selection for its first page.
     */
    public void load(GalleyItem item) {
        if (item != null) {
            Messager.addListener(msgHandler);
            if (packageManager != null) {
                packageManager.onDestroy();
            }
            packageManager = new BLPackageManager(getContext(), packageCallback);
            this.item = item;
            titleBar.setData(item);
            pageChangeListener.onPageSelected(0);
            pageAdapter.updateData(item);
            loadingView.hide();
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    public void showFailAndRetry(OnClickListener retryClickListener) {
        if (loadingView != null) {
            loadingView.showRetry();
            loadingView.setRetryClickListener(retryClickListener);
        }
    }

    /**
     * Jumps straight to the index with no smooth scroll, so no animated scroll passes through the
     * pages in between.
     */
    public void select(int index) {
        pager.setCurrentItem(index, false);
    }

    /**
     * Always 0 here.
     */
    public int getPercent() {
        return 0;
    }

    /**
     * ratio = |offset| * 3 / screen height, capped at 1. The background alpha is 255 * (1 -
     * ratio²) and the overlay alpha is 1 - 2 * ratio, floored at 0. Example: on a 1920px screen,
     * an offset of 160 gives ratio 0.25, a background alpha of 239 and overlays at 0.5. An offset
     * of 320 gives ratio 0.5, alpha 191 and overlays fully transparent.
     */
    public void onDragScroll(float offset) {
        float ratio = Math.abs(offset * 3 / BLDensity.getScreenHeight());
        if (ratio > 1) {
            ratio = 1;
        }
        setBackgroundColor(Color.argb((int) (255 * (1 - ratio * ratio)), 0, 0, 0));
        float alpha = 1 - ratio * 2;
        if (alpha < 0) {
            alpha = 0;
        }
        firstLabel.setAlpha(alpha);
        secondLabel.setAlpha(alpha);
        descScroller.setAlpha(alpha);
        titleBar.setAlpha(alpha);
    }

    /**
     * Undoes what load() set up, and also tears down the title bar created in init.
     */
    public void onDestroy() {
        Messager.removeListener(msgHandler);
        if (packageManager != null) {
            packageManager.onDestroy();
            packageManager = null;
        }
        titleBar.onDestroy();
    }

    /**
     * Pages are laid out as photos 0..n-1, then the advert page if present, then the related page
     * if present. Photo pages are pooled for reuse, while the advert and related pages are single
     * instances that are reused.
     */
    public class PhotoPageAdapter extends PagerAdapter {

        private ArrayList<PhotoDetailPage> recycledPages = new ArrayList<PhotoDetailPage>();
        private Context context;
        private GalleyItem item;
        private boolean hasRelated;
        private boolean hasAdvert;
        private PhotoRelatedPage relatedPage;
        private PhotoAdvertPage advertPage;
        private OnClickListener imageClickListener;

        public PhotoPageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Both flags are reset first. With no photos, the flags stay false and the stored item is
         * left as it was. A related page needs at least three related entries, so two give none.
         */
        public void updateData(GalleyItem newsItem) {
            hasRelated = false;
            hasAdvert = false;
            if (newsItem == null || newsItem.getPhotos() == null || newsItem.getPhotos().size() <= 0) {
                notifyDataSetChanged();
                return;
            }
            if (newsItem.getPhotoRelate() != null && newsItem.getPhotoRelate().size() >= 3) {
                hasRelated = true;
            }
            if (newsItem.getPhotoAdInfo() != null) {
                hasAdvert = true;
            }
            this.item = newsItem;
            notifyDataSetChanged();
        }

        /**
         * Counts the photos plus one page each for the advert and related pages; for example, 5
         * photos with both give 7.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (item != null && item.getPhotos() != null) {
                count = item.getPhotos().size();
            }
            if (hasAdvert) {
                count++;
            }
            if (hasRelated) {
                return count + 1;
            } else {
                return count;
            }
        }

        public void setListener(OnClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
        }

        /**
         * Any exception thrown by the base finishUpdate is caught and dropped here, so it never
         * reaches the pager.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (Exception e) {

            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoAbsPage tag = null;
            if ((item.getPhotos() != null && position >= item.getPhotos().size()) && hasRelated && position + 1 == getCount()) {
                if (relatedPage == null) {
                    relatedPage = new PhotoRelatedPage(context);
                }
                relatedPage.setData(item.getPhotoRelate());
                tag = relatedPage;
            } else if ((item.getPhotos() != null && position >= item.getPhotos().size()) && hasAdvert) {
                if (advertPage == null) {
                    advertPage = new PhotoAdvertPage(context);
                }
                advertPage.setData(item.getPhotoAdInfo(), hasRelated);
                tag = advertPage;
            }
            if (tag == null) {
                PhotoDetailPage detailPanel = null;
                if (recycledPages.size() > 0) {
                    detailPanel = recycledPages.remove(0);
                    tag = detailPanel;
                } else {
                    detailPanel = new PhotoDetailPage(context);
                    tag = detailPanel;

                }
                detailPanel.setData(item.getPhotos().get(position).mUrl, position);
                detailPanel.setOnImageClickListener(imageClickListener);
            }
            tag.setNews(item);
            // Reused single pages and pooled pages may still be attached to a container, and
            // adding a view that has a parent throws, so it is detached first.
            if (tag.getParent() instanceof ViewGroup) {
                ((ViewGroup) tag.getParent()).removeView(tag);
            }
            container.addView(tag);
            return tag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            if (view instanceof View && container != null) {
                container.removeView((View) view);
                if (view instanceof PhotoDetailPage && !recycledPages.contains(view)) {
                    recycledPages.add((PhotoDetailPage) view);
                }

            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        /**
         * The related page, when present, is always the last position.
         */
        public boolean isCurrentPageRecommend(int position) {
            return hasRelated && position + 1 == getCount();
        }

        /**
         * The advert sits second to last when a related page follows it, else last. With a count
         * of 7 and related photos, position 5 is the advert.
         */
        public boolean isCurrentPageAdvert(int position) {
            boolean isAdvert = false;
            if (hasAdvert) {
                if (hasRelated) {
                    if (position + 2 == getCount()) {
                        isAdvert = true;
                    } else {
                        isAdvert = false;
                    }
                } else if (position + 1 == getCount()) {
                    isAdvert = true;
                } else {
                    isAdvert = false;
                }
            } else {
                isAdvert = false;
            }
            return isAdvert;
        }

        /**
         * Does nothing until instantiateItem has created the advert page; the selection then goes
         * to that page.
         */
        public void onAdvertPageSelected() {
            if (advertPage != null) {
                if (!hasRelated) {
                    advertPage.onPageSelected();
                } else {
                    advertPage.onPageSelected();
                }
            }
        }

        /**
         * May return null until the advert position has been instantiated, which is why the ad
         * handlers check it.
         */
        public PhotoAdvertPage getAdvertPage() {
            return advertPage;
        }

    }

    /**
     * A 200ms alpha fade with an accelerate factor of 1.5 that is bound to its target when
     * started, and that passes GONE or VISIBLE to its end listener depending on hideOnEnd.
     */
    public class AlphaWithVisibilityAnimation extends AlphaAnimation {
        private View target;
        private boolean hideOnEnd;

        public AlphaWithVisibilityAnimation(float fromAlpha, float toAlpha, boolean hideOnEnd) {
            super(fromAlpha, toAlpha);
            this.hideOnEnd = hideOnEnd;
            setDuration(200);
            setInterpolator(new AccelerateInterpolator(1.5f));
        }

        /**
         * The show variant makes the target visible before starting, otherwise a GONE view would
         * not draw the fade-in.
         */
        public void startAnimation(@NonNull View target) {
            this.target = target;
            if (hideOnEnd) {
                setAnimationListener(new ShowDismissAniListener(this.target, View.GONE));
            } else {
                setAnimationListener(new ShowDismissAniListener(this.target, View.VISIBLE));
                this.target.setVisibility(View.VISIBLE);
            }
            // Clearing first cancels a fade still running from an earlier tap, so quick repeated
            // taps restart cleanly.
            this.target.clearAnimation();
            this.target.startAnimation(this);
        }
    }
}

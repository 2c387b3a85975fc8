/*
 * Routes taps on feed items, comments, ad attachment buttons and ad download controls to a detail
 * screen or an action. A detail screen opens as a fragment when the context implements
 * IFragmentInterface; otherwise startDetailFragment launches DetailActivity with the fragment
 * class name in its extras. open and openComment first pass a shared one-second tap guard. open
 * then reports the click and dispatches on the item's type code. The ad paths (handleAdAction and
 * clickDownloadCell) launch an installed app, install a finished download, or start a download and
 * register its id with FeedDownloadHelper.
 */
package com.raltarel.feed.ui.componets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLShareObject;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLTelephony;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.ui.CommentDetailFragment;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.AdDetailFragment;
import com.raltarel.feed.ui.AdVideoDetailFragment;
import com.raltarel.feed.ui.ArticleDetailFragment;
import com.raltarel.feed.ui.DetailActivity;
import com.raltarel.feed.ui.GalleryDetailFragment;
import com.raltarel.feed.ui.SmallVideoDetailFragment;
import com.raltarel.feed.ui.VideoDetailFragment;
import com.raltarel.feed.ui.WebDetailFragment;
import com.raltarel.feed.ui.WenDaDetailFragment;
import com.raltarel.feed.util.FeedDownloadHelper;

import org.json.JSONObject;

/**
 * Static-only helper whose single piece of state is lastClickTime, shared by every caller in the
 * process.
 */
public class OpenHelper {

    /**
     * Time in ms of the most recent isFastClick call, overwritten on every call whether or not
     * that call was judged fast.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 1000 ms passed since the previous call, and always records now,
     * so a steady stream of taps keeps being rejected. For example, taps at 0, 800 and 1700 ms
     * give false, true, true, because 1700 - 800 = 900 is still under 1000. The guard is global,
     * so a tap in openComment also blocks an open within the next second.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = (time - lastClickTime < 1000);
        lastClickTime = time;
        return isFast;
    }

    /**
     * Adds the comment detail fragment with the item and comment serialized through toString under
     * "item" and "commentItem"; actionId is unused. The context is cast without a check, so any
     * context that is not an IFragmentInterface throws ClassCastException.
     */
    public static void openComment(Context context, int actionId, FeedItem item, CommentItem comment) {
        if (item == null || comment == null) {
            BLLog.e("invalid item");
            return;
        }
        if (OpenHelper.isFastClick()) {
            BLLog.e("fast click");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item", item.toString());
        bundle.putString("commentItem", comment.toString());
        IFragmentInterface fragmenti = (IFragmentInterface) context;
        fragmenti.addFragment(CommentDetailFragment.class.getName(), bundle, true);
    }

    /**
     * Opens a web page, adding "screen" = 1 only when hideTitle is set. Unlike open, this path has
     * no fast-click guard and reports nothing.
     */
    public static void openUrl(Context ctx, String url, boolean hideTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (hideTitle) {
            bundle.putInt("screen", 1);
        }
        if (ctx instanceof IFragmentInterface) {
            IFragmentInterface fragmenti = (IFragmentInterface) ctx;
            fragmenti.addFragment(WebDetailFragment.class.getName(), bundle);
        } else {
            startDetailFragment(ctx, WebDetailFragment.class.getName(), bundle);
        }
    }

    /**
     * Opens the detail page for the given item.
     * For small videos args may hold [0] Integer position, [1] Integer page number, [2] extra object;
     * for videos [0] Long position, [1] extra object.
     */
    public static void open(Context ctx, int actionId, FeedItem item, Object... args) {
        // A null item is only logged: nothing is reported and the tap timer is left untouched.
        if (item == null) {
            BLLog.e("invalid item");
            return;
        }
        if (OpenHelper.isFastClick()) {
            BLLog.e("fast click");
            return;
        }
        // Reporting happens before dispatch, so the click counts even when the type is unsupported
        // or a deeplink falls back.
        ReportManager.getSingleton().reportItemClick(item, actionId);
        // Ads with action type 202 skip the detail screens and go straight to clickDownloadCell's
        // launch, install or download flow.
        if ((item instanceof AdItem) && ((AdItem) item).getActionType() == 202) {
            clickDownloadCell(ctx, (AdItem) item);
            return;
        }
        // handle each type
        if (item.getType() == 3) {
            Bundle bundle = new Bundle();
            int[] animIds = {
                    R.animator.araapp_framework_fragment_slide_bottom_enter_no_alpha,
                    R.animator.araapp_framework_fragment_no_anim,
                    R.animator.araapp_framework_fragment_no_anim,
                    R.animator.araapp_framework_fragment_slide_bottom_exit_no_alpha
            };
            if (args != null) {
                if (args.length >= 1) {
                    // args[0] must be an Integer here. Any other boxed type throws
                    // ClassCastException, and a null throws NullPointerException on unboxing.
                    bundle.putInt("pos", (Integer) args[0]);
                }
                if (args.length >= 2) {
                    bundle.putInt("pageno", (Integer) args[1]);
                }
            }
            if (args != null && args.length >= 3) {
                // Only the string returned by BLShareObject.put travels in the bundle, not the
                // extra object itself.
                bundle.putString("extra", BLShareObject.put(args[2]));
            }

            if (ctx instanceof IFragmentInterface) {
                IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                fragmenti.addFragment(SmallVideoDetailFragment.class.getName(), bundle, animIds);
            } else {
                startDetailFragment(ctx, SmallVideoDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("item", item.toString());
            if (args != null && args.length >= 1) {
                // For type 1 the first argument is a Long position and the second is the extra, so
                // callers use a different args layout than for type 3.
                bundle.putLong("pos", (Long) args[0]);
            }
            if (args != null && args.length >= 2) {
                bundle.putString("extra", BLShareObject.put(args[1]));
            }

            if (ctx instanceof IFragmentInterface) {
                IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                fragmenti.addFragment(VideoDetailFragment.class.getName(), bundle);
            } else {
                startDetailFragment(ctx, VideoDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("item", item.toString());

            int[] animIds = {
                    R.animator.araapp_framework_fragment_slide_bottom_enter_no_alpha,
                    R.animator.araapp_framework_fragment_no_anim,
                    R.animator.araapp_framework_fragment_no_anim,
                    R.animator.araapp_framework_fragment_slide_bottom_exit_no_alpha};
            if (ctx instanceof IFragmentInterface) {
                IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                fragmenti.addFragment(GalleryDetailFragment.class.getName(), bundle, animIds);
            } else {
                startDetailFragment(ctx, GalleryDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 0) {
            // Types 0 and 4 try the item's deeplink first. An empty link, or one
            // Utils.getHandleIntent does not turn into an intent, falls back to the in-app detail
            // fragment.
            String deeplinkUrl = item.getDeeplinkUrl();
            Intent intent = null;
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                intent = Utils.getHandleIntent(ctx, deeplinkUrl);
            }
            if (intent != null) {
                BLUtils.safeStartActivity(ctx, intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("item", item.toString());
                if (ctx instanceof IFragmentInterface) {
                    IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                    fragmenti.addFragment(ArticleDetailFragment.class.getName(), bundle, true);
                } else {
                    startDetailFragment(ctx, ArticleDetailFragment.class.getName(), bundle);
                }
            }
        } else if (item.getType() == 4) {
            String deeplinkUrl = item.getDeeplinkUrl();
            Intent intent = null;
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                intent = Utils.getHandleIntent(ctx, deeplinkUrl);
            }
            if (intent != null) {
                BLUtils.safeStartActivity(ctx, intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("item", item.toString());
                // AdVideoItem is checked before AdItem, so an item that is both opens
                // AdVideoDetailFragment. A type-4 item that is neither opens nothing after its
                // click was reported.
                if (item instanceof AdVideoItem) {
                    if (ctx instanceof IFragmentInterface) {
                        IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                        fragmenti.addFragment(AdVideoDetailFragment.class.getName(), bundle, true);
                    } else {
                        startDetailFragment(ctx, AdVideoDetailFragment.class.getName(), bundle);
                    }
                } else if (item instanceof AdItem) {
                    if (ctx instanceof IFragmentInterface) {
                        IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                        fragmenti.addFragment(AdDetailFragment.class.getName(), bundle, true);
                    } else {
                        startDetailFragment(ctx, AdDetailFragment.class.getName(), bundle);
                    }
                }
            }
        } else if (item.getType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putString("item", item.toString());
            if (ctx instanceof IFragmentInterface) {
                IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                fragmenti.addFragment(WenDaDetailFragment.class.getName(), bundle, true);
            } else {
                startDetailFragment(ctx, WenDaDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 49) {
            Bundle bundle = new Bundle();
            // Type 49 hands only the item's URL to the web screen, not the serialized item.
            bundle.putString("url", item.getURL());
            if (ctx instanceof IFragmentInterface) {
                IFragmentInterface fragmenti = (IFragmentInterface) ctx;
                fragmenti.addFragment(WebDetailFragment.class.getName(), bundle, true);
            } else {
                startDetailFragment(ctx, WebDetailFragment.class.getName(), bundle);
            }
        } else {
            // not support
            BLLog.e("Current version not support:" + item);
        }
    }

    /**
     * Fallback for contexts that are not an IFragmentInterface. It writes the class name into the
     * caller's bundle under "fragment", so the bundle is modified. It then starts DetailActivity
     * with the whole bundle as extras.
     */
    private static void startDetailFragment(Context ctx, String className, Bundle bundle) {
        bundle.putString("fragment", className);
        Intent intent = new Intent(ctx, DetailActivity.class);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * The click is reported first. Then button type "3" runs the same logic as the download
     * button, "4" dials the attached phone number, and any other type, null included, opens the
     * attached URL with its title shown. Without an attach item only the report happens.
     */
    public static void clickAttachButton(Context ctx, int actionId, AdItem item) {
        ReportManager.getSingleton().reportItemAttachClick(item, actionId);
        if (item.getAttachItem() != null) {
            AttachItem attachItem = item.getAttachItem();
            if ("3".equals(attachItem.getBtnType())) {
                handleAdAction(ctx, item);
            } else if ("4".equals(attachItem.getBtnType())) {
                BLTelephony.dial(ctx, attachItem.getTel());
            } else {
                OpenHelper.openUrl(ctx, attachItem.getUrl(), false);
            }
        }
    }

    /**
     * Because && binds tighter than ||, the deeplink attempt covers every template 111 item but
     * template 119 only when it has an attach item with button type "1". A resolved deeplink is
     * reported and started. Otherwise an item with no download URL, or any template 119 item,
     * falls back to open, which does its own reporting and fast-click check. All remaining cases
     * are reported here and passed to handleAdAction.
     */
    public static void clickDownloadButton(Context ctx, int actionId, AdItem item) {
        // try deeplink
        if (item.getTemplate() == 111 || item.getTemplate() == 119
                && item.getAttachItem() != null && "1".equals(item.getAttachItem().getBtnType())) {
            String deeplinkUrl = item.getDeeplinkUrl();
            Intent intent = null;
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                intent = Utils.getHandleIntent(ctx, deeplinkUrl);
            }
            if (intent != null) {
                ReportManager.getSingleton().reportItemClick(item, actionId);
                BLUtils.safeStartActivity(ctx, intent);
                return;
            }
            // For example, a template 111 item with a download URL and no usable deeplink leaves
            // this block and reaches handleAdAction below.
            if (TextUtils.isEmpty(item.getDownloadUrl()) || item.getTemplate() == 119) {
                open(ctx, actionId, item);
                return;
            }
        }

        ReportManager.getSingleton().reportItemClick(item, actionId);
        handleAdAction(ctx, item);
    }

    /**
     * An installed app is launched by package name, and status 8 installs the file at the download
     * path. Status -1 or 16 with a non-empty URL starts a new download. Any other status, or an
     * empty URL, does nothing.
     */
    private static void handleAdAction(Context ctx, AdItem item) {
        if (item.isInstalled()) {
            Utils.startActivity(ctx, item.getPackageName());
        } else if (item.getDownloadStatus() == 8) {
            BLPackageManager.install(ctx, item.getDownloadPath());
        } else if ((item.getDownloadStatus() == -1 || item.getDownloadStatus() == 16)
                && !TextUtils.isEmpty(item.getDownloadUrl())) {

            // The download extras are JSON holding the app's md5 when present, otherwise "cid" and
            // "newsId" from the channel and item ids. A JSONException is only logged, and the
            // download still starts with whatever keys were added.
            JSONObject object = new JSONObject();
            try {
                if (!TextUtils.isEmpty(item.getAppMd5())) {
                    object.put("md5", item.getAppMd5());
                } else {
                    String cId = item.mChannelId;
                    object.put("cid", BLStringUtil.nonNull(cId));
                    String newsId = item.getID();
                    object.put("newsId", BLStringUtil.nonNull(newsId));
                }
            } catch (Exception e) {
                BLLog.e(e);
            }
            long downid = FeedApp.getSingleton().getDownloadManager().start(item.getDownloadUrl(), object.toString(), null);
            FeedDownloadHelper.getSingleton().putDownloadAdItem(downid, item);
        }
    }

    /**
     * Same decision as handleAdAction, except that a new download starts only after the user
     * confirms in a dialog. Launching an installed app or installing a finished download happens
     * without asking. Reached from open for type 202 ads, which open has already reported.
     */
    public static void clickDownloadCell(final Context ctx, final AdItem item) {
        // has been installed
        if (item.isInstalled()) {
            Utils.startActivity(ctx, item.getPackageName());
        } else {
            if (item.getDownloadStatus() == 8) {
                BLPackageManager.install(ctx, item.getDownloadPath());
            } else if ((item.getDownloadStatus() == -1 || item.getDownloadStatus() == 16)
                    && !TextUtils.isEmpty(item.getDownloadUrl())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
                // Custom title: a frame 45 dp tall holding the title text, vertically centered and
                // inset 15 dp from the left.
                FrameLayout frameLayout = new FrameLayout(ctx);
                TextView titleView = new TextView(ctx);
                titleView.setTextColor(ctx.getResources().getColor(R.color.araapp_framework_black_color));
                titleView.setText(R.string.araapp_feed_download_dlg_title);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        BLDensity.dp2px(45));
                titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                titleLayoutParams.leftMargin = BLDensity.dp2px(15);
                frameLayout.addView(titleView, titleLayoutParams);

                builder.setCustomTitle(frameLayout);
                // The item's own download text wins; the built-in message is used only when it is
                // null or empty.
                String msg = item.getDownloadText();
                if (TextUtils.isEmpty(msg)) {
                    msg = ctx.getString(R.string.araapp_feed_download_dlg_msg);
                }
                builder.setMessage(msg);
                // Confirming repeats handleAdAction's download start, with the same md5-or-ids
                // extras and the same FeedDownloadHelper registration, using the item captured
                // when the dialog was built.
                builder.setPositiveButton(ctx.getString(R.string.araapp_framework_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JSONObject object = new JSONObject();
                        try {
                            if (!TextUtils.isEmpty(item.getAppMd5())) {
                                object.put("md5", item.getAppMd5());
                            } else {
                                String cId = item.mChannelId;
                                object.put("cid", BLStringUtil.nonNull(cId));
                                String newsId = item.getID();
                                object.put("newsId", BLStringUtil.nonNull(newsId));
                            }
                        } catch (Exception e) {
                            BLLog.e(e);
                        }
                        long downid = FeedApp.getSingleton().getDownloadManager().start(item.getDownloadUrl(), object.toString(), null);
                        FeedDownloadHelper.getSingleton().putDownloadAdItem(downid, item);
                    }
                });
                // Cancel only closes the dialog; nothing is reported or downloaded.
                builder.setNegativeButton(ctx.getString(R.string.araapp_framework_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        }
    }

}

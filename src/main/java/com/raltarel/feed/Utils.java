/*
 * Helpers for feed screens: reading Wi-Fi names, network type and locale, formatting comment
 * counts and timestamps, parsing colors, putting plain or HTML text into views, measuring text,
 * and building intents for URLs or installed packages. The methods share no state, and apart from
 * the two repeat overloads used by parseColor, each one stands alone.
 */
package com.raltarel.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Strips exactly one pair of surrounding double quotes, and only when both ends are quotes and
     * the length is over 1. For example "\"Home\"" becomes "Home", while a lone quote character is
     * returned unchanged.
     */
    private static String unquote(String str) {
        if (!TextUtils.isEmpty(str)) {
            int len = str.length();
            if (len > 1 && str.charAt(0) == '"' && str.charAt(len - 1) == '"') {
                str = str.substring(1, len - 1);
            }
        }
        return str;
    }

    public static String checkBSSID(String bssid) {
        return ("".equals(bssid) || "".equals(bssid)) ? "" : bssid;
    }

    public static String checkSSID(String ssid) {
        // The unknown test runs on the unquoted value. An empty name, the "<unknown ssid>" marker
        // or the text "null", matched ignoring case, are among the cases that yield an empty
        // result.
        if (isUnknownSsid(unquote(ssid))) {
            return "";
        }

        return unquote(ssid).replaceAll("", "*");
    }

    private static boolean isUnknownSsid(String ssid) {
        return TextUtils.isEmpty(ssid) || ssid.startsWith("") ||
                ssid.startsWith("") || ssid.equalsIgnoreCase("<unknown ssid>") || ssid.equalsIgnoreCase("null");
    }

    public static String getLang() {
        String s = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.equalsIgnoreCase("")) {
            return "";
        }
        return "";
    }

    /**
     * The variables start as null so that any failure in the service lookup falls through to the
     * last return.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = null;
        NetworkInfo ni = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            BLLog.e(e);
        }
        // Picks a label from the active network's type: one for mobile, one for Wi-Fi, and the
        // final one for every other type, for no active network, or when the lookup threw.
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "";
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "";
            }
        }
        return "";
    }

    /**
     * 评论个数转换
     */
    public static String convertCommentCount(int count) {
        // Counts below 10000 are returned as plain decimal text.
        if (count < 10000) {
            return "" + count;
        }

        // Chooses between a whole and a fractional ten-thousands value. 10500 leaves a remainder
        // of 500, so it formats the integer 1, while 12000 leaves 2000 and formats the float 1.2.
        if (count % 10000 < 1000) {
            return String.format(Locale.getDefault(), "", count / 10000);
        } else {
            return String.format(Locale.getDefault(), "", (float) count / 10000);
        }
    }

    public static String convertCommentTime(long date) {
        long now = System.currentTimeMillis();

        long min_time = 1 * 60 * 1000;
        long hour_time = 1 * 60 * 60 * 1000;
        long year_time = 364L * 24 * 60 * 60 * 1000;

        // Elapsed time is in milliseconds. A date in the future gives a negative step, which is
        // below both thresholds, so it also yields the "just now" text.
        long step = now - date;
        if (step / hour_time < 1) {
            if (step / min_time < 1) {
                return "刚刚";
            }

            // For example a step of 150000 ms gives 2 minutes. Steps under 24 hours give the whole
            // hour count the same way.
            return step / min_time + "";
        } else if (step / hour_time < 24) {
            return step / hour_time + "";
        }

        // The year threshold is 364 days. Older dates get the full pattern with year, date and
        // time.
        if (step / year_time < 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("");
            return sdf.format(new Date(date));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(date));
    }

    public static String repeat(char ch, int repeat) {
        if (repeat <= 0) {
            return "";
        } else {
            char[] buf = new char[repeat];

            // Fills the buffer from the last index down, so the result is the character repeated
            // exactly `repeat` times.
            for(int i = repeat - 1; i >= 0; --i) {
                buf[i] = ch;
            }

            return new String(buf);
        }
    }

    public static String repeat(String str, int repeat) {
        if (str == null) {
            return null;
        } else if (repeat <= 0) {
            return "";
        } else {
            int inputLength = str.length();
            // With a count of 1 or an empty input, the same string is returned as is. A null input
            // gives null and a count of zero or less gives an empty string.
            if (repeat != 1 && inputLength != 0) {
                if (inputLength == 1 && repeat <= 8192) {
                    return repeat(str.charAt(0), repeat);
                } else {
                    // The output length is the product of input length and count, computed in int
                    // arithmetic.
                    int outputLength = inputLength * repeat;
                    switch(inputLength) {
                        case 1:
                            return repeat(str.charAt(0), repeat);
                        case 2:
                            char ch0 = str.charAt(0);
                            char ch1 = str.charAt(1);
                            char[] output2 = new char[outputLength];

                            // Writes one pair per pass, stepping back two indices. For "ab"
                            // repeated 3 times, i takes 4, 2 and 0, filling "ababab".
                            for(int i = repeat * 2 - 2; i >= 0; --i) {
                                output2[i] = ch0;
                                output2[i + 1] = ch1;
                                --i;
                            }

                            return new String(output2);
                        default:
                            StringBuilder buf = new StringBuilder(outputLength);

                            for(int i = 0; i < repeat; ++i) {
                                buf.append(str);
                            }

                            return buf.toString();
                    }
                }
            } else {
                return str;
            }
        }
    }

    public static int parseColor(String color) {
        return parseColor(color, Color.WHITE);
    }

    public static int parseColor(String color, int errColor) {
        try {
            // Only the #RGB, #RRGGBB and #AARRGGBB lengths are tried. Any other input falls
            // straight through to errColor.
            if (!TextUtils.isEmpty(color) && color.startsWith("#")
                    && (color.length() == 4 || color.length() == 7 || color.length() == 9)) {

                if (color.length() == 4) {
                    String c1 = color.substring(1, 2);
                    String c2 = color.substring(2, 3);
                    String c3 = color.substring(3);

                    // Expands short form by doubling each digit, so "#f0a" becomes "#ff00aa"
                    // before parsing.
                    color = "#" + repeat(c1, 2) + repeat(c2, 2) + repeat(c3, 2);
                }
                // Color.parseColor throws IllegalArgumentException on bad hex digits. The catch
                // below turns that into errColor.
                return Color.parseColor(color);
            }
        } catch (Exception e) {
            BLLog.e(e);
        }

        return errColor;
    }

    public static boolean isHtml(String content) {
        // Treats text as HTML only when it contains a self-closing tag marker. Markup without "/>"
        // is shown as plain text.
        return !TextUtils.isEmpty(content) && content.contains("/>");
    }

    public static Spanned fromHtml(String source) {
        try {
            return Html.fromHtml(source);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // If parsing throws, the raw source is wrapped unparsed, so callers always get a Spanned
        // back.
        return new SpannableString(source);
    }

    public static void setText(TextView tv, String text) {
        // With empty text or a null view, nothing happens and the view keeps whatever text it
        // already had.
        if (!TextUtils.isEmpty(text) && tv != null) {
            if (isHtml(text)) {
                tv.setText(fromHtml(text), TextView.BufferType.SPANNABLE);
            } else {
                tv.setText(text);
            }
        }
    }

    public static boolean isValidateTitle(String title) {

        // Requires non-empty text that contains Chinese, matches the pattern, or contains emoji,
        // as judged by BLStringUtil.
        return !TextUtils.isEmpty(title) && ( BLStringUtil.isContainsChinese(title) || title.matches("") || BLStringUtil.isContainsEmoji(title));
    }

    public static int getLineCount(String text, float textSize, float maxWidth) {
        int count = 0;

        if (!TextUtils.isEmpty(text)) {
            // Measures with a fresh paint that has only its size set. maxWidth is truncated to
            // int, line spacing is unscaled and font padding is excluded, so the count can differ
            // from a TextView with other settings. Empty text gives 0.
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);

            StaticLayout layout = new StaticLayout(text, paint, (int)maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            count = layout.getLineCount();
        }

        return count;
    }

    public static void setViewVisibale(View view, int visibility) {
        // Calls setVisibility only when the value actually changes.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static String[] getCommonScheme() {
        // Builds a new array on each call, so callers may modify the result.
        return new String[] { "http", "https", "file", "" };
    }

    public static boolean isCommonScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase(Locale.getDefault());
            // Uses a lowercased prefix match rather than parsing the scheme, so any URL that
            // merely begins with a listed word counts.
            for (String scheme : getCommonScheme()) {
                if (url.startsWith(scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Intent getHandleIntent(final Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // Parses with intent-URI rules and returns the intent only if some activity
                // resolves it. It returns null for empty, unparseable or unresolvable URLs.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    // Marks the intent browsable, adds NEW_TASK so a non-activity context can
                    // start it, and clears any explicit component taken from the URI so that
                    // normal resolution picks the target.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(null);
                    return intent;
                }
            } catch (URISyntaxException e) {
                BLLog.e("" + url + ": " + e.getMessage());
            }

        }

        return null;
    }

    public static void startActivity(final Context context, String packageName) {
        try {
            // Any exception from the launch-intent lookup or the start is logged and swallowed, so
            // callers get no sign of failure.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            BLLog.e(e);
        }
    }
}

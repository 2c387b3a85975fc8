/*
 * Exposes one JavaScript entry point, call, to pages in a SystemWebView and dispatches it to a
 * short whitelist of handler methods on this object. A call string is a __jsi: prefix followed by
 * JSON holding method and param, and param may name an onResult callback. Handlers answer that
 * callback by posting a javascript: URL with base64-encoded arguments back to the same WebView.
 * onDestory drops the WebView reference, after which calls and pending callbacks do nothing.
 */
package com.raltarel.feed.webview.jsapi;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.webview.SystemWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifikeyJsBridge {

    public static final String EMPTY_STR = "";

    /**
     * These are the names of the public handlers below, each taking (JSONObject, String), and the
     * only names that call and checkJsApi treat as available.
     */
    private static final String[] allowedMethods =
            new String[] { "init", "getJsApiVersion", "checkJsApi", "isAppInstalled" };

    private SystemWebView webView;

    public static final String API_VERSION = "5.1.2";

    public WifikeyJsBridge(SystemWebView webView) {
        this.webView = webView;
    }

    public void onDestory() {
        this.webView = null;
    }

    /**
     * Annotated so the WebView exposes it to page script. It returns the handler's result as text,
     * or an empty string on rejected or malformed input.
     */
    @JavascriptInterface
    public String call(String args) {
        BLLog.d("call:" + args);

        if (webView == null) {
            BLLog.e("WebView is null");
            return EMPTY_STR;
        }

        if (args == null || !args.startsWith("__jsi:")) {
            BLLog.e("args is invalid");
            return EMPTY_STR;
        }

        // For __jsi:{"method":"getJsApiVersion"} this leaves {"method":"getJsApiVersion"}, and
        // with no param an empty object and an empty callback are used.
        final String arg = args.substring("__jsi:".length());

        try {
            JSONObject argJson = new JSONObject(arg);
            final String method = argJson.optString("method");
            if (!isAllowedMethod(method)) {
                BLLog.e("method is invalid");
                return EMPTY_STR;
            }

            JSONObject paramJson = null;
            // param is a JSON string nested inside the outer object, so it is parsed a second
            // time. A missing param yields an empty object rather than null.
            String param = argJson.optString("param");
            if (param == null || param.length() == 0) {
                paramJson = new JSONObject();
            } else {
                paramJson = new JSONObject(param);
            }

            // An empty callback tells the handlers to skip the reply.
            final String callback = paramJson != null && paramJson.has("onResult") ? paramJson.optString("onResult", "")
                    : "";
            // The name, params and callback go to BLUtils.invokeMethod; a null result becomes an
            // empty string.
            Object result = BLUtils.invokeMethod(this, method, paramJson, callback);
            return result != null ? result.toString() : EMPTY_STR;
        } catch (JSONException e) {
            BLLog.e(e);
            return EMPTY_STR;
        }
    }

    public void init(JSONObject param, String callback) {

    }

    public void isAppInstalled(JSONObject param, final String callback) {

        try {
            // getString throws when packageName is missing, which ends in the catch with no
            // callback.
            final String pkgname = param.getString("packageName");
            // Copied to a local so that an onDestory between the check and the use cannot null it.
            final SystemWebView view = webView;
            if (view == null) {
                return;
            }
            final boolean installed = BLPackageManager.isAppInstalled(view.getContext(), pkgname);
            if (callback != null && callback.length() > 0) {
                final JSONObject result = new JSONObject();
                result.put("result", installed);

                view.post(new Runnable() {

                    @Override
                    public void run() {
                        // Rechecked inside the posted Runnable because the bridge may be destroyed
                        // before the Runnable runs on the view's thread.
                        if (webView != null) {
                            webView.evaluateJavascript(buildJsCall(callback, result), null);
                        }
                    };
                });
            }
        } catch (JSONException ex) {
            BLLog.e(ex);
        }

    }

    public void checkJsApi(JSONObject param, final String callback) {
        try {
            final JSONObject data = param.getJSONObject("data");
            if (data != null) {
                final JSONArray jsApiList = data.getJSONArray("jsApiList");
                if (jsApiList != null && jsApiList.length() != 0 && callback != null && callback.length() > 0) {
                    final JSONObject result = new JSONObject();
                    for (int i = 0; i < jsApiList.length(); i++) {
                        // Each requested name maps to whether it is whitelisted, e.g.
                        // ["init","share"] gives {"init":true,"share":false}.
                        result.put(jsApiList.getString(i), isAllowedMethod(jsApiList.getString(i)));
                    }
                    webView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.evaluateJavascript(buildJsCall(callback, result), null);
                            }
                        }
                    });
                }
            }
        } catch (JSONException ex) {
            BLLog.e(ex);
        }
    }

    public String getJsApiVersion(JSONObject param, String callback) {
        return API_VERSION;
    }

    private static boolean isAllowedMethod(String method) {
        if (method != null) {
            for (String allowedMethod : allowedMethods) {
                if (allowedMethod.equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String buildJsCall(String callback, Object param) {
        // E.g. callback cb with {"result":true} gives javascript:cb('...'); where the quoted text
        // is the base64 of the JSON text, so the page receives base64 rather than an object.
        return "javascript:" + callback + "(" + toJsArgs(param) + ");";
    }

    private static String toJsArgs(Object param) {
        // An array becomes comma-separated arguments; anything else becomes a single argument.
        if (param instanceof Object[]) {
            StringBuffer args = new StringBuffer();
            Object[] list = (Object[])param;
            for (int i = 0; i < list.length; i++) {
                if (i > 0) {
                    args.append(", ");
                }
                args.append(toJsLiteral(list[i]));
            }
            return args.toString();
        }
        return toJsLiteral(param);
    }

    private static String toJsLiteral(Object param) {
        if (param == null) {
            return "null";
        }

        if (param.getClass().isPrimitive()) {
            return param + "";
        }

        // Integer, Long, Boolean and Character print as bare literals; every other type,
        // JSONObject included, is base64-encoded and single-quoted.
        if (Integer.class.isInstance(param)) {
            return param + "";
        }

        if (Long.class.isInstance(param)) {
            return param + "";
        }

        if (Boolean.class.isInstance(param)) {
            return param + "";
        }

        if (Character.class.isInstance(param)) {
            return param + "";
        }

        if (param instanceof String) {
            // Base64 output holds only letters, digits, +, / and =, so quotes or newlines in the
            // value cannot end the script string early.
            return "'" + base64Encode((String)param) + "'";
        }

        return "'" + base64Encode(param.toString()) + "'";
    }

    private static String base64Encode(String param) {
        try {
            byte[] bytes = param.getBytes("utf-8");
            byte[] data = Base64.encode(bytes, Base64.DEFAULT);
            // Base64.DEFAULT wraps lines every 76 characters; removing the newlines keeps the
            // literal on one line.
            return new String(data, "utf-8").replaceAll("\n", "");
        } catch (Exception e) {
            throw new RuntimeException("encode param error", e);
        }
    }

}

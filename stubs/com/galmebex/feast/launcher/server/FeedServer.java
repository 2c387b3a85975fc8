package com.galmebex.feast.launcher.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltarel.core.BLMessageDigest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the feed library's server, which can't be had: a small working replacement on
 * 127.0.0.1 at the port that the app's feedsdk_config.dat names. /feeds.sec, /tt.sec and /cmt.sec
 * take the signed form FeedApp.signParamsWithJson makes: the sign is checked as BLMessageDigest
 * makes it with the md5 key, and "ed" is decrypted as BLSecretKey encrypts it (the key and IV
 * strings' UTF-8 bytes, cut or zero-padded to 16, AES/CBC/PKCS5, hex), then URI-decoded. Each pid
 * is answered from feed-data.json beside this file and from what was asked, paging by pageNo
 * (pages 1, 2, ... of a channel's list; pull pages -1, -2, ... of its fresh items). It also serves
 * the articles' pages, the channels' web pages and one placeholder image for every picture, and
 * records the tracking URLs (/dc/...) it is sent; a GET on /dc lists them.
 */
public class FeedServer {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final byte[] image;
    private final List<String> tracked = new ArrayList<>();
    private final int port;
    private final String host;
    private HttpServer http;
    private volatile boolean down;

    private FeedServer(int port) throws IOException {
        this.port = port;
        host = "http://127.0.0.1:" + port;
        try (InputStreamReader in = new InputStreamReader(FeedServer.class.getResourceAsStream("feed-data.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, JsonObject.class);
        }
        try (InputStream in = FeedServer.class.getResourceAsStream("feed-image.png")) {
            image = in.readAllBytes();
        }
    }

    /**
     * Starts a server at the port of the feedhost that the app's config file names. A port that
     * another run holds is waited for, up to ten minutes.
     */
    public static FeedServer startFor(File config) throws Exception {
        String feedhost = new Gson().fromJson(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8),
                JsonObject.class).get("feedhost").getAsString();
        FeedServer server = new FeedServer(URI.create(feedhost).getPort());
        for (int wait = 0; ; wait++) {
            try {
                server.start();
                return server;
            } catch (BindException busy) {
                if (wait == 600) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
    }

    public void start() throws IOException {
        down = false;
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", this::handle);
            http.start();
        }
    }

    /** Takes the server down: it keeps its port, so that no other run takes it, and drops each request unanswered. */
    public void stop() {
        down = true;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (path.equals("/feeds.sec") || path.equals("/tt.sec") || path.equals("/cmt.sec")) {
            JsonObject answer;
            try {
                answer = answer(parse(new String(body, StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                answer = fail("bad request");
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/dc")) {
            out = gson.toJson(tracked).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/dc/")) {
            tracked.add(host + exchange.getRequestURI());
            out = new byte[0];
        } else if (path.startsWith("/img/")) {
            type = "image/png";
            out = image;
        } else if (path.startsWith("/article/") || path.startsWith("/page/")) {
            JsonObject item = find(path.substring(path.lastIndexOf('/') + 1).replace(".html", ""));
            if (item == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            type = "text/html; charset=utf-8";
            String title = text(item, "title");
            out = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text(item, "text")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply to one signed call. */
    private JsonObject answer(Map<String, String> params) {
        JsonObject keys = data.getAsJsonObject("keys");
        JsonObject request;
        try {
            Map<String, String> signed = new HashMap<>(params);
            String sign = signed.remove("sign");
            if (sign == null || !sign.equals(BLMessageDigest.sign(signed, keys.get("signKey").getAsString()))) {
                return fail("sign error");
            }
            request = gson.fromJson(URLDecoder.decode(decrypt(params.get("ed"), keys), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            return fail("bad request");
        }
        String pid = String.valueOf(params.get("pid"));
        switch (pid) {
            case "cds001002":
                return ok(channels(text(request, "bTabId")));
            case "cds001001":
                return ok(page(text(request, "channelId"), Integer.parseInt(text(request, "pageNo"))));
            case "cds003001":
                return ok(data.get("tags"));
            case "cds001005":
                return ok(related(text(request, "newsId"), false));
            case "cds009001": {
                JsonObject result = new JsonObject();
                result.add("recomInfo", related(text(request, "newsId"), true));
                return ok(result);
            }
            case "cds010001":
                return ok(photos(find(text(request, "newsId"))));
            case "flw001006": {
                JsonElement author = data.getAsJsonObject("authors").get(text(request, "mediaId"));
                return author == null ? fail("no such author") : ok(expand(author));
            }
            default:
                return pid.startsWith("cmt") ? comments(pid, request) : fail("unknown pid");
        }
    }

    private JsonArray channels(String tabId) {
        JsonArray result = new JsonArray();
        JsonArray tab = data.getAsJsonObject("channels").getAsJsonArray(tabId);
        for (JsonElement channel : tab != null ? tab : result) {
            result.add(expand(channel));
        }
        return result;
    }

    /** Page n of a channel's list for n > 0, page -n of its fresh items for n < 0. */
    private JsonArray page(String channelId, int pageNo) {
        JsonArray result = new JsonArray();
        JsonObject channel = data.getAsJsonObject("items").getAsJsonObject(channelId);
        if (channel == null || pageNo == 0) {
            return result;
        }
        JsonArray items = channel.getAsJsonArray(pageNo > 0 ? "list" : "fresh");
        int size = data.get("pageSize").getAsInt();
        for (int i = (Math.abs(pageNo) - 1) * size; i < items.size() && i < Math.abs(pageNo) * size; i++) {
            result.add(cds(items.get(i).getAsJsonObject()));
        }
        return result;
    }

    /** The other items of the asked item's channel: its videos in the related video template, or its articles in the relate form. */
    private JsonArray related(String newsId, boolean videos) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("items").entrySet()) {
            JsonArray list = channel.getValue().getAsJsonObject().getAsJsonArray("list");
            if (!list.toString().contains("\"" + newsId + "\"")) {
                continue;
            }
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject();
                if (text(item, "id").equals(newsId) || item.has("video") != videos || item.has("photos") || item.has("ad")) {
                    continue;
                }
                if (videos) {
                    JsonObject video = cds(item);
                    video.addProperty("template", 104);
                    result.add(video);
                } else {
                    JsonObject relate = cds(item).getAsJsonArray("item").get(0).getAsJsonObject();
                    relate.addProperty("id", text(item, "id"));
                    relate.addProperty("template", item.get("template").getAsInt() == 100 ? 124 : 125);
                    result.add(relate);
                }
            }
        }
        return result;
    }

    private JsonElement photos(JsonObject item) {
        if (item == null || !item.has("photos")) {
            return null;
        }
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        JsonArray descs = item.getAsJsonArray("photos");
        for (int i = 0; i < descs.size(); i++) {
            JsonObject photo = new JsonObject();
            JsonObject img = new JsonObject();
            img.addProperty("url", host + "/img/" + text(item, "id") + "-" + i + ".png");
            photo.add("image", img);
            photo.add("desc", descs.get(i));
            list.add(photo);
        }
        result.add("imgList", list);
        JsonElement author = data.getAsJsonObject("authors").get(text(item, "fromId"));
        if (author != null) {
            JsonObject a = expand(author).getAsJsonObject();
            JsonObject named = new JsonObject();
            named.add("name", a.get("mediaName"));
            named.add("head", a.get("headPortrait"));
            result.add("author", named);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("original", 1);
        result.add("detailInfo", detail);
        // The other galleries as related ones, and the first ad of the data as the gallery's ad.
        JsonArray related = new JsonArray();
        JsonArray ads = new JsonArray();
        for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("items").entrySet()) {
            for (JsonElement other : channel.getValue().getAsJsonObject().getAsJsonArray("list")) {
                if (other.getAsJsonObject().has("photos") && other != item) {
                    related.add(cds(other.getAsJsonObject()));
                } else if (other.getAsJsonObject().has("ad") && ads.size() == 0) {
                    ads.add(cds(other.getAsJsonObject()));
                }
            }
        }
        result.add("recomInfo", related);
        result.add("adInfo", ads);
        return result;
    }

    /**
     * Counts, lists, likes and posts of comments and replies (cmt001xxx and cmt002xxx). Posts are
     * kept, newest first, and likes counted, so they show on the next load; a thread's hot replies
     * are its most liked ones.
     */
    private JsonObject comments(String pid, JsonObject request) {
        JsonArray list = data.getAsJsonObject("comments").getAsJsonArray(text(request, "newsId"));
        if (list == null) {
            list = new JsonArray();
        }
        JsonObject thread = null;
        for (JsonElement comment : list) {
            if (text(comment.getAsJsonObject(), "cmtId").equals(text(request, "cmtId"))) {
                thread = comment.getAsJsonObject();
            }
        }
        JsonArray replies = thread != null && thread.has("replies") ? thread.getAsJsonArray("replies") : new JsonArray();
        JsonObject result = new JsonObject();
        switch (pid) {
            case "cmt001001":
                result.addProperty("count", list.size());
                break;
            case "cmt002001":
                result.addProperty("count", replies.size());
                break;
            case "cmt001002":
            case "cmt002002": {
                JsonArray shown = pid.equals("cmt001002") ? list : replies;
                JsonArray page = new JsonArray();
                JsonArray hots = new JsonArray();
                if ("1".equals(text(request, "pageNo"))) {
                    List<JsonElement> liked = new ArrayList<>();
                    for (JsonElement comment : shown) {
                        page.add(expand(comment));
                        if (count(comment, "likeCnt") > 0) {
                            liked.add(comment);
                        }
                    }
                    liked.sort((a, b) -> count(b, "likeCnt") - count(a, "likeCnt"));
                    for (JsonElement hot : liked.subList(0, Math.min(3, liked.size()))) {
                        hots.add(expand(hot));
                    }
                }
                result.add("comments", page);
                if (pid.equals("cmt002002")) {
                    result.add("hots", hots);
                }
                JsonObject answer = ok(result);
                answer.addProperty("pageSize", 10);
                return answer;
            }
            case "cmt001003": {
                JsonObject posted = posted(request, UUID.randomUUID().toString());
                data.getAsJsonObject("comments").add(text(request, "newsId"), first(posted, list));
                result.addProperty("cmtId", text(posted, "cmtId"));
                break;
            }
            case "cmt002003": {
                if (thread == null) {
                    return fail("no such comment");
                }
                JsonObject posted = posted(request, text(thread, "cmtId"));
                posted.addProperty("replyId", UUID.randomUUID().toString());
                String quoteId = text(request, "quoteId");
                JsonObject quoted = quoteId.equals(text(thread, "cmtId")) ? thread : reply(replies, quoteId);
                if (quoted != null) {
                    JsonObject quote = quoted.deepCopy();
                    quote.remove("replies");
                    quote.remove("quoteReplys");
                    JsonArray quotes = new JsonArray();
                    quotes.add(quote);
                    posted.add("quoteReplys", quotes);
                }
                thread.add("replies", first(posted, replies));
                thread.addProperty("replyCnt", replies.size() + 1);
                result.addProperty("replyId", text(posted, "replyId"));
                break;
            }
            case "cmt001005":
            case "cmt002005": {
                JsonObject liked = pid.equals("cmt001005") ? thread : reply(replies, text(request, "replyId"));
                if (liked == null) {
                    return fail("no such comment");
                }
                liked.addProperty("likeCnt", Math.max(0, count(liked, "likeCnt") + ("1".equals(text(request, "op")) ? 1 : -1)));
                break;
            }
            default:
                break;
        }
        return ok(result);
    }

    /** A comment or reply as posted: the sender, the text and the time, no likes or replies yet. */
    private static JsonObject posted(JsonObject request, String cmtId) {
        JsonObject posted = new JsonObject();
        posted.addProperty("cmtId", cmtId);
        posted.addProperty("uhid", text(request, "uhid"));
        posted.addProperty("content", text(request, "content"));
        posted.addProperty("likeCnt", 0);
        posted.addProperty("replyCnt", 0);
        posted.addProperty("cmtTime", System.currentTimeMillis());
        return posted;
    }

    private static JsonArray first(JsonObject posted, JsonArray rest) {
        JsonArray all = new JsonArray();
        all.add(posted);
        all.addAll(rest);
        return all;
    }

    private static JsonObject reply(JsonArray replies, String replyId) {
        for (JsonElement reply : replies) {
            if (text(reply.getAsJsonObject(), "replyId").equals(replyId)) {
                return reply.getAsJsonObject();
            }
        }
        return null;
    }

    private static int count(JsonElement comment, String key) {
        JsonElement value = comment.getAsJsonObject().get(key);
        return value == null ? 0 : value.getAsInt();
    }

    /** An item of the data in the form the list parses (FeedCdsBean with one FeedCdsItemBean). */
    private JsonObject cds(JsonObject item) {
        String id = text(item, "id");
        JsonObject cds = new JsonObject();
        cds.addProperty("id", id);
        cds.add("template", item.get("template"));
        boolean smallVideo = item.get("template").getAsInt() == 123;
        cds.addProperty("isNative", item.has("photos") || (item.has("video") && !smallVideo) ? 1 : 0);
        cds.addProperty("category", item.has("ad") ? 2 : item.has("video") ? 3 : item.has("photos") ? 11 : 1);
        if (item.has("dislike")) {
            cds.add("newDislike", item.get("dislike"));
        }
        if (item.has("photos")) {
            cds.addProperty("imgCnt", item.getAsJsonArray("photos").size());
            cds.add("fromId", item.get("fromId"));
        }
        JsonObject dc = new JsonObject();
        String[] kinds = item.has("ad") ? new String[]{"show", "inview", "click", "downloading", "downloaded", "installed"}
                : new String[]{"show", "inview", "click"};
        for (String kind : kinds) {
            JsonArray urls = new JsonArray();
            JsonObject url = new JsonObject();
            url.addProperty("url", host + "/dc/" + kind + "/" + id);
            urls.add(url);
            dc.add(kind, urls);
        }
        cds.add("dc", dc);
        JsonObject sub = new JsonObject();
        sub.addProperty("itemId", id);
        for (String key : new String[]{"title", "comment", "feedTime", "tags", "video"}) {
            if (item.has(key)) {
                sub.add(key, item.get(key).deepCopy());
            }
        }
        if (item.has("video")) {
            sub.getAsJsonObject("video").addProperty("src", host + "/video/" + id + ".mp4");
        }
        if (item.has("ad")) {
            for (Map.Entry<String, JsonElement> field : expand(item.get("ad")).getAsJsonObject().entrySet()) {
                sub.add(field.getKey(), field.getValue());
            }
        }
        sub.addProperty("url", host + "/article/" + id + ".html?related=1&comment=1");
        JsonArray imgs = new JsonArray();
        for (int i = 0; i < (item.has("imgs") ? item.get("imgs").getAsInt() : 0); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("url", host + "/img/" + id + "-" + i + ".png");
            img.addProperty("w", 640);
            img.addProperty("h", 360);
            imgs.add(img);
        }
        sub.add("imgs", imgs);
        JsonArray subs = new JsonArray();
        subs.add(sub);
        cds.add("item", subs);
        return cds;
    }

    private JsonObject find(String id) {
        for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("items").entrySet()) {
            for (String part : new String[]{"list", "fresh"}) {
                for (JsonElement item : channel.getValue().getAsJsonObject().getAsJsonArray(part)) {
                    if (text(item.getAsJsonObject(), "id").equals(id)) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        JsonElement page = data.getAsJsonObject("pages").get(id);
        return page == null ? null : page.getAsJsonObject();
    }

    /** A copy of a piece of data with "{host}" made this server's address. */
    private JsonElement expand(JsonElement element) {
        return gson.fromJson(element.toString().replace("{host}", host), JsonElement.class);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String decrypt(String hex, JsonObject keys) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes16(keys, "aesKey"), "AES"),
                new IvParameterSpec(bytes16(keys, "aesIv")));
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static byte[] bytes16(JsonObject keys, String name) {
        return Arrays.copyOf(keys.get(name).getAsString().getBytes(StandardCharsets.UTF_8), 16);
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCd", 0);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCd", 1);
        answer.addProperty("retMsg", message);
        return answer;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}

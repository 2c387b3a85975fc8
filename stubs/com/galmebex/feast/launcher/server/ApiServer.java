/*
 * Each request on any path but /wallpaper/ runs through the synchronized handle, one at a time, so
 * the feedback and report lists, the per-request files map and the token map change under a single
 * lock. Handle merges the query parameters with a form or multipart body, lets a GET on the report
 * path through without a sign, and otherwise passes only signed calls to answer, which picks a
 * reply by path. A null from answer becomes a 404 with an error body; any other reply goes out as
 * 200 JSON, whose errorCode carries the real outcome, except a found help entry, which goes out as
 * HTML. Access tokens map to app ids counted up from 10001, and userInfo accepts only a matching
 * pair. Wallpaper pictures go through their own handler, which is not synchronized and ignores
 * down.
 */
package com.galmebex.feast.launcher.server;

import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.constants.MyConstaints;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.icu.util.ChineseCalendar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement that listens on
 * 127.0.0.1 and answers each call of APIService from its data file api-data.json and from what it
 * was sent. It checks every call's sign as Md5.getSign makes it. Feedback replies and device
 * reports are kept while it runs, a reply with the size of its voice file; GET on the report path
 * returns the reports kept. A help entry's page is HTML, for the app's WebView. The access token
 * and user info are a plain sign-in stand-in.
 * The recommended wallpapers are paged from the data file's list; their pictures are placeholder
 * files beside this class, served under /wallpaper/.
 */
public class ApiServer {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
            "十月", "冬月", "腊月"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String HELP_PAGE = "/siteapi/help/detail";
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** The file parts of the request being answered: name to size in bytes. */
    private final Map<String, Integer> files = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final HttpServer http;
    private volatile boolean down;

    private ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, JsonObject.class);
        }
        for (JsonElement item : data.getAsJsonArray("feedback")) {
            feedback.add(item.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.createContext("/wallpaper/", this::wallpaperImage);
        http.start();
    }

    /** Starts a server on the given port, 0 for any free one. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The address to give the app, e.g. http://127.0.0.1:40123/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Takes the server down, as when the phone has no network: each request is dropped unanswered. */
    public void down(boolean down) {
        this.down = down;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        files.clear();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("multipart/")) {
            params.putAll(parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), files));
        }
        JsonObject answer;
        if (path.equals(MyConstaints.getMoblieInfo) && exchange.getRequestMethod().equals("GET")) {
            answer = ok(gson.toJsonTree(reports));
        } else if (!signed(params)) {
            answer = error(401, "签名错误");
        } else {
            answer = answer(path, params);
        }
        boolean page = path.equals(HELP_PAGE) && answer != null && answer.has("result");
        byte[] out = (page ? page(answer.getAsJsonObject("result"))
                : (answer == null ? error(404, "没有该接口") : answer).toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> params) {
        switch (path) {
            case "/siteapi/config/zixun": {
                JsonElement minVersion = data.getAsJsonObject("zixun").get(params.get("business"));
                int version = Integer.parseInt(params.getOrDefault("value", "0"));
                return ok(gson.toJsonTree(minVersion != null && version >= minVersion.getAsInt()));
            }
            case "/siteapi/kalendar/day":
                return "today".equals(params.get("yangli")) ? ok(day(Calendar.getInstance())) : error(400, "日期有误");
            case "/siteapi/weather/now": {
                JsonObject weather = data.getAsJsonObject("weather").getAsJsonObject(params.get("city"));
                if (weather == null) {
                    return error(404, "没有该城市的天气");
                }
                JsonObject result = weather.deepCopy();
                result.addProperty("city", params.get("city"));
                return ok(result);
            }
            case "/siteapi/help/list": {
                JsonArray result = new JsonArray();
                for (JsonElement item : data.getAsJsonArray("help")) {
                    if (item.getAsJsonObject().get("tab").getAsString().equals(params.get("tabid"))) {
                        result.add(item);
                    }
                }
                return ok(result);
            }
            case HELP_PAGE:
                for (JsonElement item : data.getAsJsonArray("help")) {
                    if (item.getAsJsonObject().get("id").getAsString().equals(params.get("id"))) {
                        return ok(item);
                    }
                }
                return error(404, "没有该帮助");
            case "/siteapi/feedback/history":
                return content(item -> item.get("parentId").getAsInt() == 0
                        && item.get("androidId").getAsString().equals(params.get("androidId")));
            case "/siteapi/feedback/detail": {
                int thread = Integer.parseInt(params.getOrDefault("parentId", "0"));
                return content(item -> item.get("id").getAsInt() == thread || item.get("parentId").getAsInt() == thread);
            }
            case "/siteapi/feedback/reply": {
                JsonObject reply = new JsonObject();
                reply.addProperty("id", feedback.size() + 1);
                reply.addProperty("parentId", Integer.parseInt(params.getOrDefault("parentId", "0")));
                reply.addProperty("androidId", params.get("androidId"));
                reply.addProperty("type", 10);
                reply.addProperty("content", params.get("content"));
                reply.addProperty("createAt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                if (files.containsKey("voice")) {
                    reply.addProperty("voice", files.get("voice"));
                }
                feedback.add(reply);
                return ok(null);
            }
            case MyConstaints.getMoblieInfo:
                params.remove("sign");
                reports.add(params);
                return ok(null);
            case MyConstaints.accessToken: {
                if (params.getOrDefault("code", "").isEmpty()) {
                    return error(400, "授权码无效");
                }
                JsonObject result = new JsonObject();
                String token = UUID.randomUUID().toString();
                tokens.put(token, 10001L + tokens.size());
                result.addProperty("accessToken", token);
                result.addProperty("refreshToken", UUID.randomUUID().toString());
                result.addProperty("appId", tokens.get(token));
                return ok(result);
            }
            case "/siteapi/auth/userInfo": {
                Long appId = tokens.get(params.get("accessToken"));
                return appId != null && String.valueOf(appId).equals(params.get("appId")) ? ok(null) : error(401, "登录已失效");
            }
            case "/siteapi/wallpaper/list":
                return wallpapers(Integer.parseInt(params.getOrDefault("page", "0")),
                        Integer.parseInt(params.getOrDefault("size", "20")));
            default:
                return null;
        }
    }

    /** A page (from 0) of the shipped wallpapers, each with the address where this server serves its picture. */
    private JsonObject wallpapers(int page, int size) {
        if (page < 0 || size < 1) {
            return error(400, "分页有误");
        }
        JsonArray all = data.getAsJsonArray("wallpapers");
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            item.addProperty("url", baseUrl() + "wallpaper/" + item.get("filename").getAsString());
            content.add(item);
        }
        int pages = (all.size() + size - 1) / size;
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.addProperty("totalElements", all.size());
        result.addProperty("totalPages", pages);
        result.addProperty("number", page);
        result.addProperty("size", size);
        result.addProperty("numberOfElements", content.size());
        result.addProperty("first", page == 0);
        result.addProperty("last", page >= pages - 1);
        return ok(result);
    }

    /** The placeholder picture of a listed wallpaper, from the file beside this class. */
    private void wallpaperImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/wallpaper/".length());
        byte[] out = new byte[0];
        for (JsonElement item : data.getAsJsonArray("wallpapers")) {
            if (item.getAsJsonObject().get("filename").getAsString().equals(name)) {
                try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
                    out = in.readAllBytes();
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The solar date, weekday, lunar date and holiday of a day. */
    private JsonObject day(Calendar day) {
        ChineseCalendar lunar = new ChineseCalendar(day.getTime());
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String lunarDate = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)]
                + (lunarDay == 10 ? "初十" : lunarDay == 20 ? "二十" : lunarDay == 30 ? "三十"
                : LUNAR_TENS[lunarDay / 10] + DIGITS[lunarDay % 10]);
        JsonObject holidays = data.getAsJsonObject("holidays");
        String solar = (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        JsonElement holiday = holidays.has(solar) ? holidays.get(solar) : holidays.get(lunarDate);
        JsonObject result = new JsonObject();
        result.addProperty("yangli", new SimpleDateFormat("M月d日", Locale.CHINA).format(day.getTime()));
        result.addProperty("week", WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
        result.addProperty("yinli", lunarDate);
        result.addProperty("holiday", holiday == null ? "" : holiday.getAsString());
        return result;
    }

    /** A help entry as the page that the app's help screen shows. */
    private static String page(JsonObject help) {
        String title = help.get("title").getAsString();
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + help.get("text").getAsString() + "</p></body></html>";
    }

    private JsonObject content(Predicate<JsonObject> filter) {
        JsonArray content = new JsonArray();
        for (JsonObject item : feedback) {
            if (filter.test(item)) {
                content.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        return ok(result);
    }

    /** Whether the sign sent matches the one made over every other value sent. */
    private static boolean signed(Map<String, String> params) {
        Map<String, String> signedParams = new HashMap<>(params);
        String sign = signedParams.remove("sign");
        return sign != null && sign.equals(Md5.getSign(null, signedParams, MyConstaints.common));
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = error(200, "成功");
        answer.add("result", result);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        return answer;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The text parts of a multipart body; file parts (those with a filename) go to files, by size. */
    private static Map<String, String> parseMultipart(byte[] body, String boundary, Map<String, Integer> files) {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            int name = headers.indexOf("name=\"");
            if (name < 0) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                files.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), value.length());
                continue;
            }
            params.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }
}

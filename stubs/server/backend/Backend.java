/*
 * Stand-in for the app's backend (see BackendServer): the work behind each path the app calls, on
 * in-memory data seeded from data/seed.json. Codes as the app reads them: "200000" done, "200010"
 * no data, "200002" not enough coins, "200003" messages refused, "200004" no password yet,
 * "200018" third-party account bound elsewhere, "200019" third-party account not bound.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

public class Backend {

    interface Handler {
        JsonObject handle(JsonObject p, Map<String, Multipart.Part> files) throws IOException;
    }

    private final BackendServer server;
    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    Backend(BackendServer server) throws IOException {
        this.server = server;
        data = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        registerAccount();
        registerSpeak();
        registerMessages();
        registerPersonal();
        registerHome();
        registerPlay();
        registerDynamic();
        registerWallet();
    }

    synchronized JsonObject call(String path, JsonObject params, Map<String, Multipart.Part> files) throws IOException {
        Handler handler = handlers.get(path);
        return handler == null ? fail("404000", "未知接口: " + path) : handler.handle(params, files);
    }

    /** The SMS code last sent to that phone (no SMS leaves this machine). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** One of the stores (members, stories, muziklands, letters, ...), to read or seed in a test. */
    public synchronized JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject member(long id) {
        return find("members", "id", id);
    }

    // ---------------------------------------------------------------- envelope and helpers

    static JsonObject ok(JsonObject datas) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200000");
        answer.addProperty("message", "成功");
        answer.add("datas", datas);
        return answer;
    }

    static JsonObject ok() {
        return ok(new JsonObject());
    }

    static JsonObject fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("datas", new JsonObject());
        return answer;
    }

    static JsonObject noData() {
        return fail("200010", "暂无数据!");
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    /** A list answer: the list under its key, or "no data" when it is empty. */
    private static JsonObject list(String key, JsonArray items) {
        return items.size() == 0 ? noData() : ok(obj(key, items));
    }

    private static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long l(JsonObject p, String key) {
        String v = s(p, key);
        try {
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(JsonObject p, String key) {
        return (int) l(p, key);
    }

    private JsonObject find(String table, String key, long id) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (l(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (test.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private long nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : data.getAsJsonArray(table)) {
            max = Math.max(max, l(e.getAsJsonObject(), key));
        }
        return max + 1;
    }

    /** The rows of that 1-based page. */
    private static <T> List<T> page(List<T> rows, JsonObject p) {
        int page = Math.max(1, i(p, "page"));
        int size = i(p, "pageNum") > 0 ? i(p, "pageNum") : 10;
        int from = (page - 1) * size;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The row's array under that key, made empty when the row has none yet. */
    private static JsonArray arr(JsonObject row, String key) {
        if (!row.has(key)) {
            row.add(key, new JsonArray());
        }
        return row.getAsJsonArray(key);
    }

    private static boolean has(JsonObject row, String arrayKey, Object value) {
        for (JsonElement e : arr(row, arrayKey)) {
            if (e.getAsString().equals(value.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Adds the value to the array, or takes it out when it is there; true when now in it. */
    private static boolean toggle(JsonObject row, String arrayKey, Object value) {
        JsonArray array = arr(row, arrayKey);
        for (int k = 0; k < array.size(); k++) {
            if (array.get(k).getAsString().equals(value.toString())) {
                array.remove(k);
                return false;
            }
        }
        array.add(value.toString());
        return true;
    }

    private static JsonArray arrayOf(Object... values) {
        JsonArray array = new JsonArray();
        for (Object v : values) {
            array.add(v.toString());
        }
        return array;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private String url(JsonObject row, String key) {
        return server.url(s(row, key));
    }

    private static String ids(List<JsonObject> rows, String key) {
        StringBuilder b = new StringBuilder();
        for (JsonObject r : rows) {
            b.append(b.length() == 0 ? "" : ",").append(s(r, key));
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- shared views of rows

    private JsonObject story(long proId) {
        return find("stories", "proId", proId);
    }

    private List<JsonObject> stories(Predicate<JsonObject> test) {
        return where("stories", test);
    }

    private boolean follows(long memberId, long otherId) {
        JsonObject me = member(memberId);
        return me != null && has(me, "follows", otherId);
    }

    private int fansOf(long memberId) {
        return where("members", m -> has(m, "follows", memberId)).size();
    }

    private int giftsTo(long proIdOrZero, long memberId) {
        int coins = 0;
        for (JsonObject g : where("gifts", g -> (proIdOrZero == 0 || l(g, "proId") == proIdOrZero) && (memberId == 0 || l(g, "to") == memberId))) {
            coins += i(g, "coins");
        }
        return coins;
    }

    private int commentsOn(long proId) {
        return where("comments", c -> l(c, "proId") == proId).size();
    }

    /** A story as a HomeList card, as the viewer sees it. */
    private JsonObject card(JsonObject st, long viewer) {
        JsonObject author = member(l(st, "memberId"));
        return obj("proId", l(st, "proId"), "proName", s(st, "proName"), "proIntroduction", s(st, "proIntroduction"),
                "proCover", url(st, "proCover"), "proPath", url(st, "proPath"), "publishTime", s(st, "publishTime"),
                "nickname", s(author, "nickname"), "headImg", url(author, "headImg"), "memberId", l(author, "id"),
                "vip", i(author, "vip"), "level", s(author, "level"), "playsCount", i(st, "playsCount"),
                "giftsCount", giftsTo(l(st, "proId"), 0), "thumbsCount", arr(st, "thumbs").size(),
                "commentsCount", commentsOn(l(st, "proId")), "thumbStatus", has(st, "thumbs", viewer) ? 1 : 0);
    }

    private JsonArray cards(List<JsonObject> rows, long viewer) {
        JsonArray array = new JsonArray();
        for (JsonObject st : rows) {
            array.add(card(st, viewer));
        }
        return array;
    }

    /** A story as an item of a "play all" list. */
    private JsonArray playItems(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject st : rows) {
            array.add(obj("proPath", url(st, "proPath"), "proName", s(st, "proName"),
                    "nickname", s(member(l(st, "memberId")), "nickname"), "proCover", url(st, "proCover"), "proId", l(st, "proId")));
        }
        return array;
    }

    /** A story as a feed row: its author and the work. */
    private JsonObject feedRow(JsonObject st, long viewer) {
        JsonObject author = member(l(st, "memberId"));
        JsonObject pro = obj("proId", l(st, "proId"), "proName", s(st, "proName"), "proIntroduction", s(st, "proIntroduction"),
                "proCover", url(st, "proCover"), "publishTime", s(st, "publishTime"), "listensNum", i(st, "playsCount"),
                "giftsNum", giftsTo(l(st, "proId"), 0), "thumbsNum", arr(st, "thumbs").size(),
                "commentsNum", commentsOn(l(st, "proId")), "thumbStatus", has(st, "thumbs", viewer) ? 1 : 0,
                "priviewPath", url(st, "proPath"));
        return obj("memberId", l(author, "id"), "nickname", s(author, "nickname"), "headImg", url(author, "headImg"),
                "vip", i(author, "vip"), "level", s(author, "level"), "proInfo", pro);
    }

    private JsonObject user(JsonObject m, String... extra) {
        JsonObject o = obj("memberId", l(m, "id"), "nickname", s(m, "nickname"), "headImg", url(m, "headImg"),
                "vip", i(m, "vip"), "level", s(m, "level"));
        for (int k = 0; k < extra.length; k += 2) {
            o.addProperty(extra[k], extra[k + 1]);
        }
        return o;
    }

    private JsonObject muzikland(long id) {
        return find("muziklands", "id", id);
    }

    private JsonObject itemLike(JsonObject ml) {
        return obj("id", l(ml, "id"), "name", s(ml, "name"), "cover", url(ml, "cover"),
                "playsCount", i(ml, "playsCount"), "songCount", ml.getAsJsonArray("proIds").size());
    }

    private List<JsonObject> storiesOf(JsonObject ml) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ml.getAsJsonArray("proIds")) {
            JsonObject st = story(id.getAsLong());
            if (st != null) {
                rows.add(st);
            }
        }
        return rows;
    }

    private JsonObject reader(JsonObject r) {
        return obj("readerId", l(r, "readerId"), "readerName", s(r, "readerName"), "author", s(r, "author"),
                "content", s(r, "content"), "reads", i(r, "reads"), "words", i(r, "words"));
    }

    private JsonArray readers(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject r : rows) {
            array.add(reader(r));
        }
        return array;
    }

    private void notifyMember(long memberId) {
        JsonObject m = member(memberId);
        if (m != null) {
            m.addProperty("unread", true);
        }
    }

    private void addRecord(long memberId, String type, int coins, String giftName, int method, String money, int status, int count, String rewardCount) {
        data.getAsJsonArray("records").add(obj("id", nextId("records", "id"), "memberId", memberId, "type", type, "coins", coins,
                "time", now("yyyy-MM-dd HH:mm:ss"), "dealId", type.toUpperCase(Locale.ROOT) + System.currentTimeMillis(),
                "giftName", giftName, "method", method, "money", money, "status", status, "count", count, "rewardCount", rewardCount));
    }

    // ---------------------------------------------------------------- 1. log in and accounts

    private JsonObject memberByPhone(String phone) {
        List<JsonObject> rows = where("members", m -> s(m, "phone").equals(phone));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JsonObject register(String phone) {
        long id = nextId("members", "id");
        JsonObject m = obj("id", id, "phone", phone, "password", "", "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "headImg", "/files/avatar5.png", "cover", "/files/cover5.png", "gaussPath", "/files/cover5.png", "signature", "",
                "vip", 0, "level", "0", "coins", 0, "empireValue", 0, "payPassword", "",
                "bindings", obj("wechat", "", "ali", "", "qq", "", "sina", ""));
        data.getAsJsonArray("members").add(m);
        return m;
    }

    /** Logged in, or asked to set a password first. */
    private static JsonObject loggedIn(JsonObject m) {
        JsonObject datas = obj("id", l(m, "id"));
        if (s(m, "password").isEmpty()) {
            JsonObject answer = fail("200004", "请设置登录密码");
            answer.add("datas", datas);
            return answer;
        }
        return ok(datas);
    }

    private boolean codeMatches(JsonObject p, String codeKey) {
        String code = smsCodes.get(s(p, "account"));
        return code != null && code.equals(s(p, codeKey));
    }

    private JsonObject boundTo(String type, String openid) {
        List<JsonObject> rows = where("members", m -> !openid.isEmpty() && openid.equals(s(m.getAsJsonObject("bindings"), type)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String platform(String type) {
        return "sina".equals(type) ? "sina" : "qq".equals(type) ? "qq" : "wechat";
    }

    private void registerAccount() {
        handlers.put("login", (p, f) -> {
            String phone = s(p, "account");
            if (!s(p, "securityCode").isEmpty()) {
                if (!codeMatches(p, "securityCode")) {
                    return fail("200005", "验证码错误");
                }
                JsonObject m = memberByPhone(phone);
                return loggedIn(m == null ? register(phone) : m);
            }
            JsonObject m = memberByPhone(phone);
            if (m == null) {
                return fail("200006", "该手机号未注册");
            }
            if (s(m, "password").isEmpty() || !s(m, "password").equals(s(p, "password"))) {
                return fail("200007", "密码错误");
            }
            return ok(obj("id", l(m, "id")));
        });
        handlers.put("login/other", (p, f) -> {
            JsonObject m = boundTo(platform(s(p, "type")), s(p, "openid"));
            return m == null ? fail("200019", "该账号未绑定手机号") : loggedIn(m);
        });
        handlers.put("login/binding/other", (p, f) -> {
            String type = platform(s(p, "type"));
            String openid = s(p, "openid");
            JsonObject m = l(p, "memberId") > 0 ? member(l(p, "memberId")) : memberByPhone(s(p, "account"));
            if (m == null) {
                m = register(s(p, "account"));
                if (!s(p, "nickname").isEmpty()) {
                    m.addProperty("nickname", s(p, "nickname"));
                }
            }
            JsonObject other = boundTo(type, openid);
            if (other != null && l(other, "id") != l(m, "id")) {
                return fail("200018", "该账号已绑定其他手机号");
            }
            m.getAsJsonObject("bindings").addProperty(type, openid);
            m.getAsJsonObject("bindings").addProperty(type + "Nickname", s(p, "nickname"));
            return loggedIn(m);
        });
        handlers.put("valicode/send", (p, f) -> {
            String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
            smsCodes.put(s(p, "account"), code);
            System.out.println("backend stand-in: SMS code for " + s(p, "account") + " (" + s(p, "business") + ") is " + code);
            return ok();
        });
        handlers.put("login/check/account", (p, f) ->
                memberByPhone(s(p, "account")) == null ? fail("200006", "该手机号未注册") : ok());
        handlers.put("login/check/code", (p, f) -> codeMatches(p, "code") ? ok() : fail("200005", "验证码错误"));
        handlers.put("login/set/pwd", (p, f) -> {
            JsonObject m = member(l(p, "id"));
            if (m == null) {
                return fail("200006", "用户不存在");
            }
            m.addProperty("password", s(p, "password"));
            return ok();
        });
        handlers.put("login/reset/pwd", (p, f) -> {
            JsonObject m = memberByPhone(s(p, "account"));
            if (m == null) {
                return fail("200006", "该手机号未注册");
            }
            m.addProperty("password", s(p, "password"));
            return ok();
        });
    }

    // ---------------------------------------------------------------- 2. speak

    private JsonArray subjects() {
        JsonArray array = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            JsonObject sj = e.getAsJsonObject();
            array.add(obj("subjectId", l(sj, "subjectId"), "subjectName", s(sj, "subjectName"), "icon", url(sj, "icon")));
        }
        return array;
    }

    private JsonArray musics(Predicate<JsonObject> test) {
        JsonArray array = new JsonArray();
        for (JsonObject m : where("musics", test)) {
            array.add(obj("musicId", l(m, "musicId"), "musicName", s(m, "musicName"), "player", s(m, "player"),
                    "duration", i(m, "duration"), "audition", url(m, "audition")));
        }
        return array;
    }

    private JsonArray secondSubjects(long subjectId) {
        JsonObject sj = find("subjects", "subjectId", subjectId);
        return sj == null ? new JsonArray() : sj.getAsJsonArray("secondSubjects");
    }

    private static String tagKey(String type) {
        return "age".equals(type) ? "ages" : "function".equals(type) ? "functions" : "subjects";
    }

    private void registerSpeak() {
        handlers.put("speak/index", (p, f) -> ok(obj("readers", readers(page(where("readers", r -> true), p)), "subjects", subjects())));
        handlers.put("speak/music", (p, f) -> {
            JsonArray musics = musics(m -> true);
            return musics.size() == 0 ? noData() : ok(obj("musicClassify", data.getAsJsonArray("musicClassify"), "musicsList", musics));
        });
        handlers.put("speak/music/classify", (p, f) -> list("musicsList", musics(m -> l(m, "classifyId") == l(p, "classifyId"))));
        handlers.put("speak/subject/readers", (p, f) -> ok(obj(
                "results", readers(page(where("readers", r -> l(r, "subjectId") == l(p, "subjectId")), p)),
                "secondSubjects", secondSubjects(l(p, "subjectId")))));
        handlers.put("speak/secsubject/readers", (p, f) -> list("readersList", readers(page(where("readers",
                r -> l(r, "secondSubjectId") == l(p, "secondsubjectId")), p))));
        handlers.put("speak/reader/type", (p, f) -> ok(obj(
                "results", readers(page(where("readers", r -> has(r, tagKey(s(p, "type")), s(p, "id"))), p)),
                "secondSubjects", new JsonArray())));
        handlers.put("speak/load/type", (p, f) -> ok(data.getAsJsonObject("storyTypes")));
        handlers.put("speak/load/reader", (p, f) -> {
            JsonObject st = story(l(p, "proId"));
            JsonObject r = st == null ? null : find("readers", "readerId", l(st, "readerId"));
            return r == null ? fail("200010", "该故事没有读本") : ok(obj("reader", reader(r)));
        });
        handlers.put("speak/text/load/reader", (p, f) -> {
            JsonObject r = find("readers", "readerId", l(p, "proId"));
            return r == null ? noData() : ok(obj("reader", reader(r)));
        });
        handlers.put("speak/publish", (p, f) -> {
            Multipart.Part product = f.get("product");
            if (product == null || l(p, "memberId") == 0) {
                return fail("200008", "上传失败");
            }
            long id = nextId("stories", "proId");
            Multipart.Part cover = f.get("cover");
            data.getAsJsonArray("stories").add(obj("proId", id, "proName", s(p, "proName"), "proIntroduction", s(p, "proIntroduction"),
                    "proCover", cover == null ? "/files/cover6.png" : server.store(cover.filename, cover.content),
                    "proGaussCover", "/files/cover6.png", "proPath", server.store(product.filename, product.content),
                    "content", s(p, "proIntroduction"), "memberId", l(p, "memberId"), "publishTime", now("yyyy-MM-dd HH:mm:ss"),
                    "duration", i(p, "duration"), "playsCount", 0, "thumbs", new JsonArray(), "readerId", l(p, "readerId"),
                    "musicId", l(p, "musicId"), "recordTime", s(p, "recordTime"),
                    "ages", arrayOf((Object[]) split(s(p, "ageIds"))), "subjects", arrayOf((Object[]) split(s(p, "subjectIds"))),
                    "functions", arrayOf((Object[]) split(s(p, "functionIds"))), "longitude", s(p, "longitude"), "latitude", s(p, "latitude")));
            return ok();
        });
    }

    private static String[] split(String commaSeparated) {
        return commaSeparated.isEmpty() ? new String[0] : commaSeparated.split(",");
    }

    // ---------------------------------------------------------------- 2. messages

    private boolean between(JsonObject letter, long a, long b) {
        return l(letter, "sendId") == a && l(letter, "recetiveId") == b || l(letter, "sendId") == b && l(letter, "recetiveId") == a;
    }

    private JsonObject message(JsonObject letter) {
        JsonObject from = member(l(letter, "sendId"));
        JsonObject to = member(l(letter, "recetiveId"));
        return obj("id", l(letter, "id"), "sendId", l(letter, "sendId"), "sendName", s(from, "nickname"), "sendImg", url(from, "headImg"),
                "recetiveId", l(letter, "recetiveId"), "recetiveName", s(to, "nickname"), "recetiveImg", url(to, "headImg"),
                "msg", s(letter, "msg"), "time", s(letter, "time"), "type", s(letter, "type"));
    }

    private void registerMessages() {
        handlers.put("message/comment/list", (p, f) -> {
            long me = l(p, "memberId");
            boolean followed = i(p, "type") == 1;
            JsonArray items = new JsonArray();
            for (JsonObject c : where("comments", c -> {
                JsonObject st = story(l(c, "proId"));
                return st != null && l(st, "memberId") == me && l(c, "memberId") != me && follows(me, l(c, "memberId")) == followed;
            })) {
                JsonObject who = member(l(c, "memberId"));
                items.add(obj("commentMemberId", l(who, "id"), "commentMemberName", s(who, "nickname"), "commentMemberImg", url(who, "headImg"),
                        "proName", s(story(l(c, "proId")), "proName"), "content", s(c, "content"), "time", s(c, "time"),
                        "vip", i(who, "vip"), "level", s(who, "level")));
            }
            return list("commentsList", items);
        });
        handlers.put("message/priletter/list", (p, f) -> {
            long me = l(p, "memberId");
            Map<Long, JsonObject> last = new HashMap<>();
            for (JsonObject letter : where("letters", x -> l(x, "sendId") == me || l(x, "recetiveId") == me)) {
                last.put(l(letter, "sendId") == me ? l(letter, "recetiveId") : l(letter, "sendId"), letter);
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<Long, JsonObject> e : last.entrySet()) {
                JsonObject friend = member(e.getKey());
                items.add(obj("friendId", e.getKey(), "friendName", s(friend, "nickname"), "friendImg", url(friend, "headImg"),
                        "content", s(e.getValue(), "msg"), "time", s(e.getValue(), "time"), "vip", i(friend, "vip"), "level", s(friend, "level")));
            }
            return list("lettersList", items);
        });
        handlers.put("message/recentaudience", (p, f) -> {
            long me = l(p, "memberId");
            JsonArray items = new JsonArray();
            List<Long> seen = new ArrayList<>();
            List<JsonObject> plays = where("plays", x -> {
                JsonObject st = story(l(x, "proId"));
                return st != null && l(st, "memberId") == me && l(x, "memberId") != me && l(x, "memberId") != 0;
            });
            for (int k = plays.size() - 1; k >= 0; k--) {
                JsonObject who = member(l(plays.get(k), "memberId"));
                if (who != null && !seen.contains(l(who, "id"))) {
                    seen.add(l(who, "id"));
                    items.add(obj("id", l(who, "id"), "nickname", s(who, "nickname"), "headImg", url(who, "headImg"),
                            "time", s(plays.get(k), "time"), "vip", i(who, "vip"), "level", s(who, "level")));
                }
            }
            return list("memberList", items);
        });
        handlers.put("message/sysmsg", (p, f) -> {
            long after = l(p, "maxTime");
            long max = after;
            JsonArray items = new JsonArray();
            for (JsonObject m : where("systemMessages", x -> l(x, "createTime") > after)) {
                items.add(m);
                max = Math.max(max, l(m, "createTime"));
            }
            return ok(obj("maxTime", String.valueOf(max), "messagesList", items));
        });
        handlers.put("news/receive/presents", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonObject g : where("gifts", x -> l(x, "to") == l(p, "memberId"))) {
                JsonObject who = member(l(g, "from"));
                items.add(obj("memberId", l(who, "id"), "memberName", s(who, "nickname"), "memberImg", url(who, "headImg"),
                        "proName", s(story(l(g, "proId")), "proName"), "time", s(g, "time"), "vip", i(who, "vip"), "level", s(who, "level")));
            }
            return list("giftList", items);
        });
        // the app keeps every letter it fetched or sent, so each letter reaches each of the two once
        handlers.put("message/priletter/detail", (p, f) -> {
            long me = l(p, "memberId");
            JsonArray items = new JsonArray();
            for (JsonObject letter : where("letters", x -> between(x, me, l(p, "friendId")) && !has(x, "deliveredTo", me))) {
                items.add(message(letter));
                arr(letter, "deliveredTo").add(me);
            }
            return list("lettersList", items);
        });
        handlers.put("message/priletter/send", (p, f) -> {
            long me = l(p, "memberId");
            long friendId = l(p, "friendId");
            JsonObject self = member(me);
            JsonObject friend = member(friendId);
            if (self == null || friend == null) {
                return fail("200006", "用户不存在");
            }
            if (has(friend, "refuse", me)) {
                return fail("200003", "对方已拒收您的消息");
            }
            JsonArray deliveredTo = new JsonArray();
            deliveredTo.add(me); // the sender's app keeps what it sent
            data.getAsJsonArray("letters").add(obj("id", nextId("letters", "id"), "sendId", me, "recetiveId", friendId,
                    "msg", s(p, "msg"), "time", s(p, "time"), "type", "0", "deliveredTo", deliveredTo));
            notifyMember(friendId);
            return ok(obj("selfId", me, "selfName", s(self, "nickname"), "selfImg", url(self, "headImg"),
                    "friendId", friendId, "friendName", s(friend, "nickname"), "friendImg", url(friend, "headImg")));
        });
        handlers.put("message/priletter/set", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            JsonObject friend = member(l(p, "friendId"));
            if (me == null || friend == null) {
                return fail("200006", "用户不存在");
            }
            return ok(obj("friendName", s(friend, "nickname"), "vip", i(friend, "vip"), "level", s(friend, "level"),
                    "noremindStatus", has(me, "noremind", l(p, "friendId")) ? 1 : 0,
                    "refuseStatus", has(me, "refuse", l(p, "friendId")) ? 1 : 0, "friendImg", url(friend, "headImg")));
        });
        handlers.put("message/priletter/noremind", (p, f) -> {
            toggle(member(l(p, "memberId")), "noremind", l(p, "friendId"));
            return ok();
        });
        handlers.put("message/priletter/refuse", (p, f) -> {
            toggle(member(l(p, "memberId")), "refuse", l(p, "friendId"));
            return ok();
        });
        handlers.put("message/priletter/delete", (p, f) -> {
            JsonArray letters = data.getAsJsonArray("letters");
            for (int k = letters.size() - 1; k >= 0; k--) {
                if (between(letters.get(k).getAsJsonObject(), l(p, "memberId"), l(p, "friendId"))) {
                    letters.remove(k);
                }
            }
            return ok();
        });
        handlers.put("message/inform", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null) {
                return fail("200006", "用户不存在");
            }
            arr(data, "reports").add(obj("memberId", l(p, "memberId"), "friendId", l(p, "friendId"),
                    "informId", s(p, "informId"), "informName", s(p, "informName")));
            if (has(me, "refuse", l(p, "friendId")) != "1".equals(s(p, "refuseStatus"))) {
                toggle(me, "refuse", l(p, "friendId"));
            }
            return ok();
        });
        handlers.put("message/inform/list", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            return ok(obj("refuseStatus", me != null && has(me, "refuse", l(p, "friendId")) ? "1" : "0",
                    "informsList", data.getAsJsonArray("informs")));
        });
        handlers.put("message/selectMsgStatus", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            return ok(obj("status", me == null || !me.has("unread") || !me.get("unread").getAsBoolean()));
        });
        handlers.put("message/updateMessageType", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me != null) {
                me.addProperty("unread", false);
            }
            return ok();
        });
        handlers.put("message/queryOrUpdateMsg", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null) {
                return fail("200006", "用户不存在");
            }
            if (i(p, "type") == 1) {
                me.addProperty("push", i(p, "openOrClose") == 1);
            }
            return ok(obj("status", !me.has("push") || me.get("push").getAsBoolean()));
        });
        handlers.put("open/log", (p, f) -> ok());
        handlers.put("close/log", (p, f) -> ok());
    }

    // ---------------------------------------------------------------- 2. and 4. personal centre

    private JsonObject mine(JsonObject m) {
        return obj("memberId", l(m, "id"), "nickname", s(m, "nickname"), "signature", s(m, "signature"),
                "headImg", url(m, "headImg"), "cover", url(m, "cover"), "vip", i(m, "vip"), "level", s(m, "level"),
                "fansNum", fansOf(l(m, "id")), "attentionsNum", arr(m, "follows").size(),
                "productsNum", stories(st -> l(st, "memberId") == l(m, "id")).size(), "coins", i(m, "coins"));
    }

    /**
     * Fans (who follow the owner) or follows (whom the owner follows), as the viewer sees them: 1
     * where the viewer follows them, else notFollowed (personal/fans answers 0, dynamic/fans 2).
     */
    private JsonObject fans(long owner, long viewer, String type, int notFollowed) {
        boolean fans = "fans".equals(type);
        JsonObject ownerRow = member(owner);
        if (ownerRow == null) {
            return noData();
        }
        JsonArray items = new JsonArray();
        for (JsonObject m : where("members", m -> fans ? has(m, "follows", owner) : has(ownerRow, "follows", l(m, "id")))) {
            items.add(obj("id", l(m, "id"), "nickname", s(m, "nickname"), "headImg", url(m, "headImg"),
                    "productsNum", stories(st -> l(st, "memberId") == l(m, "id")).size(), "vip", i(m, "vip"),
                    "level", s(m, "level"), "attentionStatus", follows(viewer, l(m, "id")) ? 1 : notFollowed));
        }
        return list(fans ? "fansList" : "attentionsList", items);
    }

    private JsonArray photos(JsonObject m) {
        JsonArray array = new JsonArray();
        for (JsonElement e : arr(m, "photos")) {
            array.add(server.url(e.getAsString()));
        }
        return array;
    }

    private void registerPersonal() {
        handlers.put("personal/index", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            return m == null ? fail("200006", "请先登录") : ok(obj("personInfo", mine(m)));
        });
        handlers.put("personal/fans", (p, f) -> fans(l(p, "memberId"), l(p, "memberId"), s(p, "type"), 0));
        handlers.put("dynamic/fans", (p, f) -> fans(l(p, "authorId"), l(p, "memberId"), s(p, "type"), 2));
        handlers.put("personal/unfollow", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null) {
                return fail("200006", "请先登录");
            }
            long other = l(p, "fansId");
            if (member(other) == null || other == l(me, "id")) {
                return fail("200009", "不能关注该用户");
            }
            boolean follow = i(p, "attentionStatus") == 0;
            if (has(me, "follows", other) != follow) {
                toggle(me, "follows", other);
            }
            return ok();
        });
        handlers.put("personal/products", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonObject st : page(stories(st -> l(st, "memberId") == l(p, "memberId")), p)) {
                items.add(obj("proId", l(st, "proId"), "proName", s(st, "proName"), "coverPriview", url(st, "proCover"),
                        "publishTime", s(st, "publishTime"), "priviewPath", url(st, "proPath"), "duration", i(st, "duration")));
            }
            return list("prosList", items);
        });
        handlers.put("personal/product/delete", (p, f) -> {
            JsonArray stories = data.getAsJsonArray("stories");
            for (int k = stories.size() - 1; k >= 0; k--) {
                if (l(stories.get(k).getAsJsonObject(), "proId") == l(p, "proId")) {
                    stories.remove(k);
                }
            }
            return ok();
        });
        handlers.put("personal/photos", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            return m == null ? noData() : list("photosList", photos(m));
        });
        handlers.put("personal/photos/upload", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            Multipart.Part photo = f.get("photo");
            if (m == null || photo == null) {
                return fail("200008", "上传失败");
            }
            arr(m, "photos").add(server.store(photo.filename, photo.content));
            return ok();
        });
        handlers.put("personal/photos/delete", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            if (m == null) {
                return fail("200006", "请先登录");
            }
            JsonArray kept = new JsonArray();
            for (JsonElement photo : arr(m, "photos")) {
                boolean removed = false;
                for (JsonElement gone : p.getAsJsonArray("photosList")) {
                    removed |= server.url(photo.getAsString()).equals(gone.getAsString());
                }
                if (!removed) {
                    kept.add(photo);
                }
            }
            m.add("photos", kept);
            return ok();
        });
        handlers.put("personal/info/load", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            if (m == null) {
                return fail("200006", "请先登录");
            }
            JsonObject datas = mine(m);
            datas.add("babys", arr(m, "babys"));
            return ok(datas);
        });
        handlers.put("personal/info", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            if (m == null) {
                return fail("200006", "请先登录");
            }
            m.addProperty("nickname", s(p, "nickname"));
            m.addProperty("signature", s(p, "signature"));
            m.add("babys", p.has("babys") ? p.getAsJsonArray("babys") : new JsonArray());
            return ok();
        });
        handlers.put("personal/head/upload", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            Multipart.Part head = f.get("headImg");
            if (m == null || head == null) {
                return fail("200008", "上传失败");
            }
            m.addProperty("headImg", server.store(head.filename, head.content));
            return ok();
        });
        handlers.put("personal/grade", (p, f) -> {
            JsonObject m = member(l(p, "memberId"));
            return m == null ? fail("200006", "请先登录") : ok(obj("gradesList", data.getAsJsonArray("grades"),
                    "level", s(m, "level"), "empireValue", i(m, "empireValue"), "vip", i(m, "vip")));
        });
        handlers.put("personal/suggest/save", (p, f) -> {
            if (s(p, "content").isEmpty()) {
                return fail("200011", "请输入反馈内容");
            }
            arr(data, "suggestions").add(obj("memberId", l(p, "memberId"), "content", s(p, "content"), "time", now("yyyy-MM-dd HH:mm:ss")));
            return ok();
        });
        handlers.put("personal/deal/records", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonObject r : where("records", r -> l(r, "memberId") == l(p, "memberId") && s(r, "time").startsWith(s(p, "time")))) {
                items.add(obj("id", l(r, "id"), "type", s(r, "type"), "coins", s(r, "coins"), "time", s(r, "time")));
            }
            return list("recordsList", items);
        });
        handlers.put("personal/deal/record/detail", (p, f) -> {
            JsonObject r = find("records", "id", l(p, "recordId"));
            return r == null ? noData() : ok(r.deepCopy());
        });
        handlers.put("personal/deal/record/delete", (p, f) -> {
            JsonArray records = data.getAsJsonArray("records");
            for (int k = records.size() - 1; k >= 0; k--) {
                if (l(records.get(k).getAsJsonObject(), "id") == l(p, "recordId")) {
                    records.remove(k);
                }
            }
            return ok();
        });
        handlers.put("share", (p, f) -> {
            String type = s(p, "type");
            String title;
            String img;
            if ("product".equals(type)) {
                JsonObject st = story(l(p, "id"));
                title = s(st, "proName");
                img = url(st, "proCover");
            } else if ("muzikland".equals(type)) {
                JsonObject ml = muzikland(l(p, "id"));
                title = s(ml, "name");
                img = url(ml, "cover");
            } else {
                JsonObject m = member(l(p, "id"));
                title = s(m, "nickname");
                img = url(m, "headImg");
            }
            if (title.isEmpty()) {
                return noData();
            }
            return ok(obj("result", obj("title", title, "url", server.url("/share/" + type + "/" + s(p, "id")),
                    "summary", "来熊猫故事听「" + title + "」", "imgurl", img)));
        });
    }

    // ---------------------------------------------------------------- 3. and 5. home, lists, search, stars

    private static final Comparator<JsonObject> BY_PLAYS = (a, b) -> Long.compare(l(b, "playsCount"), l(a, "playsCount"));
    private static final Comparator<JsonObject> BY_NEWEST = (a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime"));

    private List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> order) {
        rows.sort(order);
        return rows;
    }

    private static boolean matches(String text, String keyword) {
        return !keyword.isEmpty() && text.contains(keyword);
    }

    private JsonArray seachUsers(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject m : rows) {
            array.add(user(m));
        }
        return array;
    }

    private JsonArray seachTexts(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject r : rows) {
            array.add(obj("id", l(r, "readerId"), "title", s(r, "readerName"), "author", s(r, "author"),
                    "content", s(r, "content"), "words", i(r, "words"), "readers", i(r, "reads")));
        }
        return array;
    }

    private JsonObject playAll(List<JsonObject> rows) {
        return rows.isEmpty() ? noData() : ok(obj("prosList", playItems(rows)));
    }

    private List<JsonObject> storiesIn(String commaSeparatedIds) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : split(commaSeparatedIds)) {
            JsonObject st = story((long) Double.parseDouble(id.trim()));
            if (st != null) {
                rows.add(st);
            }
        }
        return rows;
    }

    private void registerHome() {
        handlers.put("index", (p, f) -> {
            List<JsonObject> rows = page(sorted(stories(st -> true), BY_NEWEST), p);
            if (rows.isEmpty()) {
                return noData();
            }
            JsonArray banners = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("banners")) {
                banners.add(obj("path", url(e.getAsJsonObject(), "path"), "url", s(e.getAsJsonObject(), "url")));
            }
            return ok(obj("prosList", cards(rows, l(p, "memberId")), "bannersList", banners));
        });
        handlers.put("index/rank", (p, f) -> {
            int type = i(p, "type");
            Comparator<JsonObject> order = type == 2 ? BY_NEWEST : type == 3
                    ? Comparator.comparingLong((JsonObject st) -> -(l(st, "playsCount") + 10L * arr(st, "thumbs").size())) : BY_PLAYS;
            return list("prosList", cards(page(sorted(stories(st -> true), order), p), l(p, "memberId")));
        });
        handlers.put("index/guess/like", (p, f) -> list("prosList", cards(page(sorted(
                stories(st -> l(st, "memberId") != l(p, "memberId")), BY_PLAYS), p), l(p, "memberId"))));
        handlers.put("index/type", (p, f) -> ok(data.getAsJsonObject("classify")));
        handlers.put("index/type/story", (p, f) -> {
            String type = s(p, "type");
            return list("prosList", cards(page(stories(st -> type.isEmpty() || has(st, tagKey(type), s(p, "id"))), p), l(p, "memberId")));
        });
        handlers.put("index/muzikland", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonObject ml : where("muziklands", ml -> l(ml, "memberId") == l(p, "memberId"))) {
                items.add(itemLike(ml));
            }
            return list("muziklandsList", items);
        });
        handlers.put("index/recommend/muzikland", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonObject ml : page(where("muziklands", ml -> "0".equals(s(ml, "status"))), p)) {
                items.add(itemLike(ml));
            }
            return list("muziklandsList", items);
        });
        handlers.put("index/muzikland/info", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            return ml == null ? noData() : ok(obj("gaussCover", url(ml, "gaussCover"), "cover", url(ml, "cover"),
                    "name", s(ml, "name"), "status", s(ml, "status")));
        });
        handlers.put("index/muzikland/update", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            if (ml == null || s(p, "name").isEmpty()) {
                return fail("200011", "听单名称不能为空");
            }
            ml.addProperty("name", s(p, "name"));
            ml.addProperty("status", s(p, "status"));
            return ok();
        });
        handlers.put("index/muzikland/cover/upload", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            Multipart.Part cover = f.get("cover");
            if (ml == null || cover == null) {
                return fail("200008", "上传失败");
            }
            String path = server.store(cover.filename, cover.content);
            ml.addProperty("cover", path);
            ml.addProperty("gaussCover", path);
            return ok();
        });
        handlers.put("index/muzikland/story", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            if (ml == null) {
                return noData();
            }
            JsonArray items = new JsonArray();
            for (JsonObject st : storiesOf(ml)) {
                items.add(obj("id", l(st, "proId"), "name", s(st, "proName"), "author", s(member(l(st, "memberId")), "nickname"),
                        "priviewPath", url(st, "proPath"), "coverPriview", url(st, "proCover")));
            }
            return ok(obj("gaussCover", url(ml, "gaussCover"), "cover", url(ml, "cover"), "name", s(ml, "name"),
                    "songCount", items.size(), "prosList", items));
        });
        handlers.put("index/muzikland/list/play", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            if (ml == null) {
                return noData();
            }
            ml.addProperty("playsCount", l(ml, "playsCount") + 1);
            return playAll(storiesOf(ml));
        });
        handlers.put("index/muzikland/add", (p, f) -> {
            if (member(l(p, "memberId")) == null) {
                return fail("200006", "请先登录");
            }
            if (s(p, "muziklandName").isEmpty()) {
                return fail("200011", "听单名称不能为空");
            }
            JsonArray proIds = new JsonArray();
            if (story(l(p, "productionId")) != null) {
                proIds.add(l(p, "productionId"));
            }
            data.getAsJsonArray("muziklands").add(obj("id", nextId("muziklands", "id"), "memberId", l(p, "memberId"),
                    "name", s(p, "muziklandName"), "cover", "/files/cover6.png", "gaussCover", "/files/cover6.png",
                    "status", s(p, "status").isEmpty() ? "1" : s(p, "status"), "playsCount", 0, "proIds", proIds));
            return ok();
        });
        handlers.put("index/muzikland/delete", (p, f) -> {
            JsonArray lists = data.getAsJsonArray("muziklands");
            for (String id : split(s(p, "muziklandIds"))) {
                for (int k = lists.size() - 1; k >= 0; k--) {
                    if (s(lists.get(k).getAsJsonObject(), "id").equals(id.trim())) {
                        lists.remove(k);
                    }
                }
            }
            return ok();
        });
        handlers.put("index/muzikland/storyadd", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            if (ml == null) {
                return fail("200010", "听单不存在");
            }
            for (JsonObject st : storiesIn(s(p, "productionId"))) {
                if (!has(ml, "proIds", l(st, "proId"))) {
                    arr(ml, "proIds").add(l(st, "proId"));
                }
            }
            return ok();
        });
        handlers.put("index/muzikland/storydel", (p, f) -> {
            JsonObject ml = muzikland(l(p, "muziklandId"));
            if (ml == null) {
                return fail("200010", "听单不存在");
            }
            for (JsonObject st : storiesIn(s(p, "productionIds"))) {
                if (has(ml, "proIds", l(st, "proId"))) {
                    toggle(ml, "proIds", l(st, "proId"));
                }
            }
            return ok();
        });
        handlers.put("index/search/synthesize", (p, f) -> {
            String k = s(p, "keyword");
            List<JsonObject> pros = stories(st -> matches(s(st, "proName"), k));
            List<JsonObject> users = where("members", m -> matches(s(m, "nickname"), k));
            List<JsonObject> texts = where("readers", r -> matches(s(r, "readerName"), k));
            if (pros.isEmpty() && users.isEmpty() && texts.isEmpty()) {
                return noData();
            }
            return ok(obj("prosList", cards(pros, l(p, "memberId")), "membersList", seachUsers(users), "textsList", seachTexts(texts)));
        });
        handlers.put("index/search/text", (p, f) -> list("textsList", seachTexts(page(where("readers",
                r -> matches(s(r, "readerName"), s(p, "keyword"))), p))));
        handlers.put("index/production/search", (p, f) -> list("prosList", cards(page(stories(
                st -> matches(s(st, "proName"), s(p, "keyword"))), p), l(p, "memberId"))));
        handlers.put("index/author/search", (p, f) -> list("membersList", seachUsers(page(where("members",
                m -> matches(s(m, "nickname"), s(p, "keyword"))), p))));
        handlers.put("index/search/author/play", (p, f) -> playAll(stories(st -> l(st, "memberId") == l(p, "authorId"))));
        handlers.put("index/search", (p, f) -> {
            String k = s(p, "keyword");
            JsonArray items = new JsonArray();
            for (JsonObject st : stories(st -> matches(s(st, "proName"), k))) {
                items.add(obj("name", s(st, "proName"), "type", "0"));
            }
            for (JsonObject m : where("members", m -> matches(s(m, "nickname"), k))) {
                items.add(obj("name", s(m, "nickname"), "type", "1"));
            }
            for (JsonObject r : where("readers", r -> matches(s(r, "readerName"), k))) {
                items.add(obj("name", s(r, "readerName"), "type", "2"));
            }
            return list("resultList", items);
        });
        handlers.put("index/recommend/search", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("searchList")) {
                items.add(obj("name", e.getAsString()));
            }
            return list("searchList", items);
        });
        handlers.put("index/star/list", (p, f) -> {
            JsonArray items = new JsonArray();
            for (JsonObject m : where("members", m -> m.has("star"))) {
                List<JsonObject> own = stories(st -> l(st, "memberId") == l(m, "id"));
                long plays = 0;
                for (JsonObject st : own) {
                    plays += l(st, "playsCount");
                }
                items.add(obj("id", l(m, "id"), "nickname", s(m, "nickname"), "headImg", url(m, "headImg"),
                        "playCount", plays, "songCount", own.size()));
            }
            return list("starsList", items);
        });
        handlers.put("index/star/detail", (p, f) -> {
            JsonObject m = member(l(p, "id"));
            if (m == null) {
                return noData();
            }
            JsonArray pros = new JsonArray();
            for (JsonObject st : page(stories(st -> l(st, "memberId") == l(m, "id")), p)) {
                pros.add(obj("proId", l(st, "proId"), "nickname", s(m, "nickname"), "proName", s(st, "proName"),
                        "proCover", url(st, "proCover"), "proPath", url(st, "proPath")));
            }
            return ok(obj("star", obj("nickname", s(m, "nickname"), "cover", url(m, "cover"), "fansNum", fansOf(l(m, "id")),
                    "intro", s(m, "intro"), "attentionStatus", follows(l(p, "memberId"), l(m, "id")) ? "1" : "0", "prosList", pros)));
        });
        handlers.put("index/star/list/play", (p, f) -> playAll(stories(st -> l(st, "memberId") == l(p, "id"))));
    }

    // ---------------------------------------------------------------- 7. to 10. playing, comments, gifts

    private JsonObject replyData(JsonObject comment, String idKey, List<JsonObject> replies) {
        JsonObject who = member(l(comment, "memberId"));
        JsonArray items = new JsonArray();
        for (JsonObject r : replies) {
            JsonObject by = member(l(r, "memberId"));
            items.add(obj("id", l(r, "id"), "commentId", l(r, "commentId"), "memberId", l(by, "id"), "memberName", s(by, "nickname"),
                    "memberImg", url(by, "headImg"), "content", s(r, "content"), "replyTime", s(r, "time"),
                    "vip", i(by, "vip"), "level", s(by, "level")));
        }
        return ok(obj("commentId", l(comment, idKey), "memberId", l(who, "id"),
                "nickname", s(who, "nickname"), "headImg", url(who, "headImg"), "content", s(comment, "content"),
                "commentTime", s(comment, "time"), "vip", i(who, "vip"), "level", s(who, "level"), "replyList", items));
    }

    /** Removes a comment with its replies (type 0) or one reply (type 1). */
    private JsonObject deleteComment(JsonObject p, String comments, String idKey, String replies) {
        String id = s(p, "id");
        JsonArray table = data.getAsJsonArray(i(p, "type") == 0 ? comments : replies);
        String key = i(p, "type") == 0 ? idKey : "id";
        for (int k = table.size() - 1; k >= 0; k--) {
            if (s(table.get(k).getAsJsonObject(), key).equals(id)) {
                table.remove(k);
            }
        }
        if (i(p, "type") == 0) {
            JsonArray under = data.getAsJsonArray(replies);
            for (int k = under.size() - 1; k >= 0; k--) {
                if (s(under.get(k).getAsJsonObject(), "commentId").equals(id)) {
                    under.remove(k);
                }
            }
        }
        return ok();
    }

    private JsonObject saveReply(JsonObject p, String replies) {
        if (member(l(p, "memberId")) == null) {
            return fail("200006", "请先登录");
        }
        if (s(p, "content").isEmpty()) {
            return fail("200011", "回复内容不能为空");
        }
        data.getAsJsonArray(replies).add(obj("id", nextId(replies, "id"), "commentId", l(p, "commentId"), "memberId", l(p, "memberId"),
                "toMemberId", l(p, "toMemberId"), "content", s(p, "content"), "time", now("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    private void registerPlay() {
        handlers.put("index/story/play", (p, f) -> {
            JsonObject st = story(l(p, "productionId"));
            if (st == null) {
                return noData();
            }
            long viewer = l(p, "memberId");
            JsonObject author = member(l(st, "memberId"));
            JsonArray gifts = new JsonArray();
            for (JsonObject g : where("gifts", g -> l(g, "proId") == l(st, "proId"))) {
                JsonObject from = member(l(g, "from"));
                gifts.add(obj("memberName", s(from, "nickname"), "memberImg", url(from, "headImg"), "coins", i(g, "coins"),
                        "vip", i(from, "vip"), "level", s(from, "level")));
            }
            return ok(obj("proId", l(st, "proId"), "proName", s(st, "proName"), "proIntroduction", s(st, "proIntroduction"),
                    "proCover", url(st, "proCover"), "proGaussCover", url(st, "proGaussCover"), "proPath", url(st, "proPath"),
                    "content", s(st, "content"), "enshrineStatus", "0", "thumbStatus", has(st, "thumbs", viewer) ? "1" : "0",
                    "attentionStatus", follows(viewer, l(author, "id")) ? "1" : "0", "publishTime", s(st, "publishTime"),
                    "authorId", l(author, "id"), "author", s(author, "nickname"), "authorImg", url(author, "headImg"),
                    "vip", i(author, "vip"), "level", s(author, "level"), "playsCount", i(st, "playsCount"),
                    "coinsCount", giftsTo(l(st, "proId"), 0), "commentsCount", commentsOn(l(st, "proId")),
                    "thumbsCount", arr(st, "thumbs").size(), "duration", i(st, "duration"), "giftsList", gifts));
        });
        handlers.put("index/pro/playnum", (p, f) -> {
            JsonObject st = story(l(p, "id"));
            if (st == null) {
                return noData();
            }
            st.addProperty("playsCount", l(st, "playsCount") + 1);
            data.getAsJsonArray("plays").add(obj("memberId", l(p, "memberId"), "proId", l(st, "proId"), "time", now("yyyy-MM-dd HH:mm:ss")));
            return ok();
        });
        handlers.put("news/comment/list", (p, f) -> {
            long viewer = l(p, "memberId");
            JsonArray items = new JsonArray();
            for (JsonObject c : page(where("comments", c -> l(c, "proId") == l(p, "proId")), p)) {
                JsonObject who = member(l(c, "memberId"));
                items.add(obj("commentId", l(c, "commentId"), "memberId", l(who, "id"), "memberName", s(who, "nickname"),
                        "memberImg", url(who, "headImg"), "content", s(c, "content"), "vip", i(who, "vip"), "level", s(who, "level"),
                        "thumbStatus", has(c, "thumbs", viewer) ? "1" : "0", "thumbsCount", arr(c, "thumbs").size()));
            }
            return list("commentsList", items);
        });
        handlers.put("news/comment/save", (p, f) -> {
            JsonObject st = story(l(p, "proId"));
            if (st == null || member(l(p, "memberId")) == null) {
                return fail("200006", "请先登录");
            }
            if (s(p, "content").isEmpty()) {
                return fail("200011", "评论内容不能为空");
            }
            data.getAsJsonArray("comments").add(obj("commentId", nextId("comments", "commentId"), "proId", l(st, "proId"),
                    "memberId", l(p, "memberId"), "content", s(p, "content"), "time", now("yyyy-MM-dd HH:mm:ss"), "thumbs", new JsonArray()));
            notifyMember(l(st, "memberId"));
            return ok();
        });
        handlers.put("news/comment/thumb", (p, f) -> {
            JsonObject c = find("comments", "commentId", l(p, "commentId"));
            if (c == null || member(l(p, "memberId")) == null) {
                return fail("200006", "请先登录");
            }
            toggle(c, "thumbs", l(p, "memberId"));
            return ok();
        });
        handlers.put("news/thumb/list", (p, f) -> {
            JsonObject st = story(l(p, "proId"));
            JsonArray items = new JsonArray();
            if (st != null) {
                for (JsonElement id : page(new ArrayList<>(toList(arr(st, "thumbs"))), p)) {
                    JsonObject m = member(id.getAsLong());
                    if (m != null) {
                        items.add(user(m));
                    }
                }
            }
            return list("thumbsList", items);
        });
        handlers.put("news/storythumb/save", (p, f) -> {
            JsonObject st = story(l(p, "proId"));
            if (st == null || member(l(p, "memberId")) == null) {
                return fail("200006", "请先登录");
            }
            toggle(st, "thumbs", l(p, "memberId"));
            return ok();
        });
        handlers.put("index/storys/other", (p, f) -> list("prosList", cards(page(stories(
                st -> l(st, "memberId") == l(p, "authorId") && l(st, "proId") != l(p, "proId")), p), l(p, "memberId"))));
        handlers.put("index/gift/send", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            JsonObject author = member(l(p, "authorId"));
            if (me == null || author == null) {
                return fail("200006", "请先登录");
            }
            int coins = i(p, "coinsCount");
            if (coins > i(me, "coins")) {
                return fail("200002", "竹叶不足，请先充值");
            }
            me.addProperty("coins", i(me, "coins") - coins);
            author.addProperty("coins", i(author, "coins") + coins);
            data.getAsJsonArray("gifts").add(obj("id", nextId("gifts", "id"), "from", l(me, "id"), "to", l(author, "id"),
                    "proId", l(p, "proId"), "giftId", i(p, "giftId"), "count", i(p, "giftsNum"), "coins", coins, "time", now("yyyy-MM-dd HH:mm:ss")));
            addRecord(l(me, "id"), "reward", coins, "礼物" + i(p, "giftId"), 1, "0", 1, i(p, "giftsNum"), s(author, "nickname"));
            addRecord(l(author, "id"), "receive", coins, "礼物" + i(p, "giftId"), 1, "0", 1, i(p, "giftsNum"), s(me, "nickname"));
            notifyMember(l(author, "id"));
            return ok();
        });
        handlers.put("muzikland/comment/load", (p, f) -> {
            long viewer = l(p, "memberId");
            JsonArray items = new JsonArray();
            for (JsonObject c : where("muziklandComments", c -> l(c, "muziklandId") == l(p, "muziklandId"))) {
                JsonObject who = member(l(c, "memberId"));
                items.add(obj("id", l(c, "id"), "memberId", l(who, "id"), "nickname", s(who, "nickname"), "headImg", url(who, "headImg"),
                        "content", s(c, "content"), "commentTime", s(c, "time"), "vip", i(who, "vip"), "level", s(who, "level"),
                        "thumbStatus", has(c, "thumbs", viewer) ? "1" : "0", "thumbNum", arr(c, "thumbs").size()));
            }
            return list("commentsList", items);
        });
        handlers.put("muzikland/comment/save", (p, f) -> {
            if (muzikland(l(p, "muziklandId")) == null || member(l(p, "memberId")) == null) {
                return fail("200006", "请先登录");
            }
            if (s(p, "content").isEmpty()) {
                return fail("200011", "评论内容不能为空");
            }
            data.getAsJsonArray("muziklandComments").add(obj("id", nextId("muziklandComments", "id"), "muziklandId", l(p, "muziklandId"),
                    "memberId", l(p, "memberId"), "content", s(p, "content"), "time", now("yyyy-MM-dd HH:mm:ss"), "thumbs", new JsonArray()));
            return ok();
        });
        handlers.put("muzikland/thumb/save", (p, f) -> {
            JsonObject c = find("muziklandComments", "id", l(p, "commentId"));
            if (c == null || member(l(p, "memberId")) == null) {
                return fail("200006", "请先登录");
            }
            toggle(c, "thumbs", l(p, "memberId"));
            return ok();
        });
        handlers.put("muzikland/reply/load", (p, f) -> {
            JsonObject c = find("muziklandComments", "id", l(p, "commentId"));
            return c == null ? noData() : replyData(c, "id",
                    where("muziklandReplies", r -> l(r, "commentId") == l(p, "commentId")));
        });
        handlers.put("news/reply/load", (p, f) -> {
            JsonObject c = find("comments", "commentId", l(p, "commentId"));
            return c == null ? noData() : replyData(c, "commentId",
                    where("replies", r -> l(r, "commentId") == l(p, "commentId")));
        });
        handlers.put("muzikland/reply/save", (p, f) -> saveReply(p, "muziklandReplies"));
        handlers.put("news/reply/save", (p, f) -> saveReply(p, "replies"));
        handlers.put("muzikland/comment/del", (p, f) -> deleteComment(p, "muziklandComments", "id", "muziklandReplies"));
        handlers.put("news/comment/del", (p, f) -> deleteComment(p, "comments", "commentId", "replies"));
    }

    private static List<JsonElement> toList(JsonArray array) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : array) {
            items.add(e);
        }
        return items;
    }

    // ---------------------------------------------------------------- 6. dynamic feeds and profiles

    private JsonArray feed(List<JsonObject> rows, long viewer) {
        JsonArray array = new JsonArray();
        for (JsonObject st : rows) {
            array.add(feedRow(st, viewer));
        }
        return array;
    }

    private static double distance(JsonObject st, double lon, double lat) {
        try {
            double dx = Double.parseDouble(s(st, "longitude")) - lon;
            double dy = Double.parseDouble(s(st, "latitude")) - lat;
            return dx * dx + dy * dy;
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private void registerDynamic() {
        handlers.put("dynamic/focus", (p, f) -> {
            long me = l(p, "memberId");
            if (member(me) == null) {
                return fail("200006", "请先登录");
            }
            return list("results", feed(page(sorted(stories(st -> follows(me, l(st, "memberId"))), BY_NEWEST), p), me));
        });
        handlers.put("dynamic/choiceness", (p, f) -> list("prosList", cards(page(sorted(stories(st -> true), BY_PLAYS), p), 0)));
        handlers.put("dynamic/nearby", (p, f) -> {
            double lon = Double.parseDouble(s(p, "longitude").isEmpty() ? "0" : s(p, "longitude"));
            double lat = Double.parseDouble(s(p, "latitude").isEmpty() ? "0" : s(p, "latitude"));
            List<JsonObject> near = stories(st -> distance(st, lon, lat) < 1);
            near.sort(Comparator.comparingDouble(st -> distance(st, lon, lat)));
            return list("results", feed(page(near, p), 0));
        });
        handlers.put("dynamic/userinfo", (p, f) -> {
            JsonObject m = member(l(p, "authorId"));
            if (m == null) {
                return noData();
            }
            long viewer = l(p, "memberId");
            JsonArray pros = new JsonArray();
            for (JsonObject st : page(sorted(stories(st -> l(st, "memberId") == l(m, "id")), BY_NEWEST), p)) {
                pros.add(obj("proId", l(st, "proId"), "proName", s(st, "proName"), "proCover", url(st, "proCover"),
                        "publishTime", s(st, "publishTime"), "listensNum", i(st, "playsCount"), "thumbsNum", arr(st, "thumbs").size(),
                        "commentsNum", commentsOn(l(st, "proId")), "giftsNum", giftsTo(l(st, "proId"), 0),
                        "thumbStatus", has(st, "thumbs", viewer) ? 1 : 0));
            }
            return ok(obj("nickname", s(m, "nickname"), "headImg", url(m, "headImg"), "gaussPath", url(m, "gaussPath"),
                    "signature", s(m, "signature"), "vip", i(m, "vip"), "level", s(m, "level"),
                    "attentionStatus", follows(viewer, l(m, "id")) ? 1 : 0, "fansNum", fansOf(l(m, "id")),
                    "attentionsNum", arr(m, "follows").size(), "giftsNum", giftsTo(0, l(m, "id")),
                    "photosList", photos(m), "prosList", pros));
        });
        handlers.put("dynamic/usergifts", (p, f) -> {
            Map<Long, Integer> given = new HashMap<>();
            for (JsonObject g : where("gifts", g -> l(g, "to") == l(p, "memberId"))) {
                given.merge(l(g, "from"), i(g, "coins"), Integer::sum);
            }
            List<Map.Entry<Long, Integer>> ranking = new ArrayList<>(given.entrySet());
            ranking.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray items = new JsonArray();
            for (Map.Entry<Long, Integer> e : page(ranking, p)) {
                JsonObject m = member(e.getKey());
                items.add(obj("nickname", s(m, "nickname"), "headImg", url(m, "headImg"), "donationCoins", e.getValue(),
                        "vip", i(m, "vip"), "level", s(m, "level")));
            }
            return items.size() == 0 ? noData() : ok(obj("page", Math.max(1, i(p, "page")), "donationsList", items));
        });
        handlers.put("index/story/giftsrank", (p, f) -> {
            Map<Long, Integer> given = new HashMap<>();
            for (JsonObject g : where("gifts", g -> l(g, "proId") == l(p, "proId"))) {
                given.merge(l(g, "from"), i(g, "coins"), Integer::sum);
            }
            List<Map.Entry<Long, Integer>> ranking = new ArrayList<>(given.entrySet());
            ranking.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray items = new JsonArray();
            for (Map.Entry<Long, Integer> e : ranking) {
                JsonObject m = member(e.getKey());
                items.add(obj("level", s(m, "level"), "coins", e.getValue(), "memberImg", url(m, "headImg"),
                        "memberName", s(m, "nickname"), "vip", i(m, "vip")));
            }
            return list("giftsRankList", items);
        });
    }

    // ---------------------------------------------------------------- 12. wallet, VIP, bindings

    /** An order waiting to be paid: nothing is credited until a payment is confirmed, which never happens here. */
    private JsonObject order(JsonObject p, String what, String money) {
        JsonObject me = member(l(p, "memberId"));
        if (me == null) {
            return fail("200006", "请先登录");
        }
        String orderNo = what + System.currentTimeMillis();
        arr(data, "orders").add(obj("orderNo", orderNo, "memberId", l(me, "id"), "what", what, "money", money, "paid", false));
        // These WeChat Pay fields are made up: prepayid is the local order number, and noncestr
        // and sign are random hex. WeChat Pay issues prepayid from its own order call and expects
        // sign to be computed over these fields with the merchant key.
        if (i(p, "patten") == 2) {
            return ok(obj("status", 2, "wetchatParams", obj("appid", "wx-stand-in", "noncestr", Long.toHexString(random.nextLong()),
                    "package", "Sign=WXPay", "partnerid", "1900000000", "prepayid", orderNo, "sign", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000))));
        }
        // The Alipay order string carries only app_id, biz_content and method, with no signature.
        // The Alipay SDK expects a signed string that also has fields such as charset, timestamp,
        // version and sign_type.
        return ok(obj("status", 1, "aliParams", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + orderNo
                + "\",\"total_amount\":\"" + money + "\"}&method=alipay.trade.app.pay"));
    }

    private void registerWallet() {
        handlers.put("personal/payment/save", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null || s(p, "password").length() != 6) {
                return fail("200011", "请输入6位数字密码");
            }
            me.addProperty("payPassword", s(p, "password"));
            return ok();
        });
        handlers.put("personal/payment/identify", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            return me != null && !s(me, "payPassword").isEmpty() && s(me, "payPassword").equals(s(p, "oldpsd"))
                    ? ok() : fail("200012", "支付密码不正确");
        });
        handlers.put("personal/payment/updpsd", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null || !s(me, "payPassword").equals(s(p, "oldpsd"))) {
                return fail("200012", "原支付密码不正确");
            }
            if (s(p, "password").length() != 6) {
                return fail("200011", "请输入6位数字密码");
            }
            me.addProperty("payPassword", s(p, "password"));
            return ok();
        });
        handlers.put("personal/payment/info", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            return me == null ? fail("200006", "请先登录") : ok(obj("account", s(me, "phone")));
        });
        handlers.put("personal/payment/validate", (p, f) -> codeMatches(p, "code") ? ok() : fail("200005", "验证码错误"));
        handlers.put("personal/payment/check", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            return me == null ? fail("200006", "请先登录") : ok(obj("status", s(me, "payPassword").isEmpty() ? 0 : 1));
        });
        handlers.put("personal/coins/recharge", (p, f) -> order(p, "coins", String.valueOf(i(p, "coins") / 10.0)));
        handlers.put("personal/vip/open", (p, f) -> {
            JsonObject vip = find("vipCharges", "id", l(p, "vipId"));
            return vip == null ? noData() : order(p, "vip", s(vip, "money"));
        });
        handlers.put("personal/vip", (p, f) -> list("vipCharges", data.getAsJsonArray("vipCharges")));
        handlers.put("personal/transfer", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            int coins = i(p, "coins");
            if (me == null) {
                return fail("200006", "请先登录");
            }
            if (coins <= 0 || coins > i(me, "coins")) {
                return fail("200002", "竹叶不足");
            }
            me.addProperty("coins", i(me, "coins") - coins);
            addRecord(l(me, "id"), "tixian", coins, "提现", i(p, "patten") == 2 ? 2 : 1, String.valueOf(coins / 10.0), 2, 1, "");
            return ok();
        });
        handlers.put("personal/search/binding", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null) {
                return fail("200006", "请先登录");
            }
            JsonObject b = me.getAsJsonObject("bindings");
            JsonObject datas = new JsonObject();
            for (String[] t : new String[][]{{"ali", "ali"}, {"wechat", "wechat"}, {"qq", "qq"}, {"sina", "sina"}}) {
                datas.addProperty(t[0] + "Status", s(b, t[1]).isEmpty() ? 1 : 0);
                datas.addProperty(t[0] + "Nickname", s(b, t[1] + "Nickname"));
            }
            return ok(datas);
        });
        handlers.put("personal/rebinding", (p, f) -> {
            JsonObject me = member(l(p, "memberId"));
            if (me == null) {
                return fail("200006", "请先登录");
            }
            String type = new String[]{"", "ali", "wechat", "qq", "sina"}[Math.max(0, Math.min(4, i(p, "type")))];
            me.getAsJsonObject("bindings").addProperty(type, "");
            me.getAsJsonObject("bindings").addProperty(type + "Nickname", "");
            return ok();
        });
        handlers.put("personal/binding/wechat", (p, f) -> bind(p, "wechat", s(p, "openid")));
        handlers.put("personal/binding/ali", (p, f) -> bind(p, "ali", s(p, "userid")));
        // Any non-empty accessToken yields the same fixed nick_name. Alipay's
        // alipay.user.info.share checks the token and returns that account's own data.
        handlers.put("personal/info/share", (p, f) -> s(p, "accessToken").isEmpty() ? fail("200013", "授权失败")
                : ok(obj("result", obj("alipay_user_info_share_response", obj("nick_name", "支付宝用户")))));
        // The auth info string is unsigned, and its target_id is the current time in milliseconds.
        // The Alipay auth SDK expects this string signed with the app's key, with sign and
        // sign_type appended.
        handlers.put("personal/authorize/ali", (p, f) -> ok(obj("info",
                "apiname=com.alipay.account.auth&app_id=stand-in&biz_type=openservice&scope=kuaijie&target_id=" + System.currentTimeMillis())));
    }

    private JsonObject bind(JsonObject p, String type, String id) {
        JsonObject me = member(l(p, "memberId"));
        if (me == null || id.isEmpty()) {
            return fail("200013", "绑定失败");
        }
        JsonObject other = boundTo(type, id);
        if (other != null && l(other, "id") != l(me, "id")) {
            return fail("200018", "该账号已绑定其他用户");
        }
        me.getAsJsonObject("bindings").addProperty(type, id);
        me.getAsJsonObject("bindings").addProperty(type + "Nickname", s(p, "nickname"));
        return ok();
    }
}

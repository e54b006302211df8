/*
 * A replacement for the app's backend (the API that util/ApiSDK calls) and for its object storage
 * (Aliyun OSS), for local runs and tests. Listens on 127.0.0.1 only and keeps its data in memory
 * for its run.
 *   POST <server><method>       body: CommonRequest JSON, parameters as strings in "data";
 *                               answer {"state":{"code":200,"msg":"ok"},"data":{...}}, a refusal another code.
 *   PUT  <server>oss/<bucket>/<key>   keeps the bytes and their content type; GET serves them (404 when absent).
 * Run alone: mvn -q compile exec:java@server [-Dexec.args=PORT] (default 8765).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 臭拍云后台与对象存储的本地替身：{@link #start(int)} 起服务（0 取空闲端口），{@link #getUrl()} 得到
 * "http://127.0.0.1:端口/"，{@link #stop()} 停止。请求由一个分派线程依次处理，数据无需加锁。
 */
public class CtServer {

    /** 作品 url/tburl 找不到所在 bucket 时用的 bucket（同 OSSObjectHelper 发布作品的 bucket） */
    static final String PUBLISH_BUCKET = "ctblasts-image-publish";

    private static final Gson GSON = new Gson();

    static class User { String id, name, pwd, img, intrstor; int sex; boolean member; }
    static class Work { String id, name, url, tburl, creatorId; long time; }
    /** 点赞、评论、语音评论、搜索关键字共用的一条记录 */
    static class Note { String id, workId, userId, userName, text; long time, size; }
    record Obj(String type, byte[] bytes) {}

    /** 拒绝：以 code 与 msg 作答 */
    static class Refused extends RuntimeException {
        final int code;
        Refused(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer http;
    private long seq = 1000;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final Set<String> follows = new LinkedHashSet<>();   // "srcid destid"
    private final List<Note> praises = new ArrayList<>(), discs = new ArrayList<>(),
            voices = new ArrayList<>(), keywords = new ArrayList<>();
    private final Map<String, Obj> objects = new LinkedHashMap<>();   // "bucket/key"
    private final List<Map<String, Object>> effectWords = new ArrayList<>();

    private CtServer(int port) throws IOException {
        readEffectWords();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/oss/", this::oss);
        http.createContext("/", this::api);
        http.start();
    }

    /** 在 127.0.0.1:port 上起服务，port 为 0 时取空闲端口 */
    public static CtServer start(int port) throws IOException {
        return new CtServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** 形如 http://127.0.0.1:8765/ ，即 ctblasts.server 设置的值 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CtServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("CtServer listening on " + server.getUrl());
    }

    // ---------------- HTTP ----------------

    private void api(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        String msg = "ok";
        Object data = null;
        try (InputStream in = ex.getRequestBody()) {
            JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> p = new HashMap<>();
            JsonElement d = body.isJsonObject() ? body.getAsJsonObject().get("data") : null;
            if (d != null && d.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            }
            data = call(method, p);
        } catch (Refused r) {
            code = r.code;
            msg = r.getMessage();
        } catch (Exception e) {
            code = 500;
            msg = String.valueOf(e);
        }
        if (code == 200 && (method.equals("user.login") || method.equals("user.reg"))) {
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
        }
        String json = GSON.toJson(m("state", m("code", code, "msg", msg), "data", data));
        send(ex, code, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Any method other than PUT is answered as a read, so a DELETE returns the object and leaves
     * it stored, unlike Aliyun OSS, which deletes it. No request signature is checked and any
     * bucket name is accepted, whereas OSS needs a valid signature for a private bucket and
     * answers 404 NoSuchBucket for a bucket that does not exist.
     */
    private void oss(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/oss/".length());   // bucket/key
        try (InputStream in = ex.getRequestBody()) {
            if ("PUT".equals(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                objects.put(path, new Obj(type == null ? "application/octet-stream" : type, in.readAllBytes()));
                // The PUT answer is an empty 200 with no ETag header, whereas Aliyun OSS PutObject
                // returns the object's ETag.
                send(ex, 200, null, new byte[0]);
                return;
            }
        }
        Obj obj = objects.get(path);
        if (obj == null) {
            // A missing key gets a plain-text body here, whereas Aliyun OSS answers 404 with an
            // XML error whose code is NoSuchKey.
            send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, obj.type(), obj.bytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------- 方法 ----------------

    private Object call(String method, Map<String, String> p) throws IOException {
        switch (method) {
            case "user.reg": {
                String name = need(p, "userName");
                if (userByName(name) != null) {
                    throw new Refused(500, "用户名已存在");
                }
                User u = new User();
                u.id = id();
                u.name = name;
                u.pwd = md5(need(p, "pwd"));
                u.sex = num(p, "sex", 0);
                users.put(u.id, u);
                return m("userId", u.id);
            }
            case "user.login": {
                User u = userByName(need(p, "userName"));
                if (u == null || !u.pwd.equals(need(p, "pwd"))) {
                    throw new Refused(500, "用户名或密码错误");
                }
                return m("userid", u.id);
            }
            case "user.pwd.mod": {
                User u = users.get(p.get("userid"));
                boolean ok = u != null && u.pwd.equals(md5(need(p, "oldPwd")));
                if (ok) {
                    u.pwd = md5(need(p, "newPwd"));
                }
                return m("result", ok);
            }
            case "user.info.mod": {
                User u = user(p);
                if (p.get("img") != null) {
                    u.img = p.get("img");
                }
                if (p.get("intrstor") != null) {
                    u.intrstor = p.get("intrstor");
                }
                return m("result", true);
            }
            case "user.info.get": {
                User u = user(p);
                return m("accountId", u.id, "account", u.name, "nickName", u.name, "sex", u.sex,
                        "logoImgPath", u.img, "intrstor", u.intrstor, "isMember", u.member ? 1 : 0,
                        "ctblastsCnt", String.valueOf(works.values().stream().filter(w -> w.creatorId.equals(u.id)).count()),
                        "followCnt", String.valueOf(follows.stream().filter(f -> f.startsWith(u.id + " ")).count()),
                        "beFollowCnt", String.valueOf(follows.stream().filter(f -> f.endsWith(" " + u.id)).count()));
            }
            case "user.member.reg":
                user(p).member = true;
                return m("result", true);
            case "user.member.has":
                return m("result", user(p).member);

            case "my.follow": {
                String src = need(p, "srcid"), dest = need(p, "destid");
                return m("result", !src.equals(dest) && follows.add(src + " " + dest));
            }
            case "my.cancelFollow": {
                String src = need(p, "srcid");
                for (String dest : need(p, "destids").split(",")) {
                    follows.remove(src + " " + dest.trim());
                }
                return m("result", true);
            }
            case "my.isFollow":
                return m("result", follows.contains(need(p, "srcid") + " " + need(p, "destid")));
            case "my.follow.getList": {
                String uid = need(p, "userid");
                return list(newest().filter(w -> follows.contains(uid + " " + w.creatorId)), p);
            }
            case "my.work.getList": {
                String uid = need(p, "userid");
                return list(newest().filter(w -> w.creatorId.equals(uid)), p);
            }

            case "blasts.getOrderList":
            case "bid.getOrderList":
                return list(newest().sorted(Comparator.comparingLong((Work w) -> -count(praises, w.id))), p);
            case "blasts.getNewsBlastsList":
                return list(newest(), p);
            case "blasts.getVoiceDiscuzBankList":
                return list(newest().filter(w -> count(voices, w.id) > 0)
                        .sorted(Comparator.comparingLong((Work w) -> -count(voices, w.id))), p);

            case "ctblasts.publish": {
                if (num(p, "type", -1) != 0) {
                    throw new Refused(500, "作品类型不对");
                }
                Work w = new Work();
                w.creatorId = user(p).id;
                w.id = id();
                w.name = need(p, "ctInfoName");
                w.url = need(p, "url");
                w.tburl = need(p, "tburl");
                w.time = now();
                works.put(w.id, w);
                return m("ctInfoId", w.id);
            }
            case "ctblasts.delCtInfo": {
                Work w = works.get(need(p, "ctInfoId"));
                boolean ok = w != null && w.creatorId.equals(need(p, "userid"));
                if (ok) {
                    works.remove(w.id);
                }
                return m("result", ok);
            }
            case "ctblasts.get":
                return work(work(p));
            case "ctblasts.discuss":
                discs.add(note(work(p).id, p.get("userid"), need(p, "content")));
                return m("result", true);
            case "ctblasts.praise": {
                String wid = work(p).id, uid = need(p, "userid");
                boolean first = notesOf(praises, wid).noneMatch(n -> uid.equals(n.userId));
                if (first) {
                    praises.add(note(wid, uid, null));
                }
                return m("result", first);
            }
            case "ctblasts.isPraise": {
                String uid = need(p, "userid");
                return m("result", notesOf(praises, need(p, "ctInfoId")).anyMatch(n -> uid.equals(n.userId)));
            }
            case "ctblasts.getPraiseList":
                return list(notesOf(praises, need(p, "ctInfoId")).map(n -> m("ctInfoId", n.workId,
                        "ctPraiserName", n.userName, "ctPraiserId", n.userId, "createTime", n.time)), p);
            case "ctblasts.getDiscList":
                return list(notesOf(discs, need(p, "ctInfoId")).map(n -> m("ctInfoId", n.workId, "disucssId", n.id,
                        "content", n.text, "createTime", n.time, "creatorId", n.userId, "creator", n.userName)), p);

            case "discuzVoice.publishVoice": {
                Note n = note(work(p).id, p.get("creatorId"), need(p, "key"));
                if (p.get("ctCreator") != null) {
                    n.userName = p.get("ctCreator");
                }
                try {
                    n.size = Long.parseLong(p.get("fileSize"));
                } catch (NumberFormatException e) {
                    n.size = 0;
                }
                voices.add(n);
                return m("voiceId", n.id);
            }
            case "discuzVoice.getVoiceRecodList":
                return list(notesOf(voices, need(p, "ctInfoId")).map(n -> m("ctInfoId", n.workId, "fileSize", n.size,
                        "voiceKey", n.text, "discuzVoiceid", n.id, "ctCreator", n.userName,
                        "ctCreatorId", n.userId, "ctCreateTime", n.time)), p);

            case "ikanalyzer.participle":
                return m("doResult", words(need(p, "keyword")).stream().map(w -> m("fc", w)).collect(Collectors.toList()));
            case "img.search": {
                String kw = need(p, "keyword");
                List<Object> found = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                newest().filter(w -> w.name.contains(kw)).forEach(w -> {
                    found.add(m("aliyunKey", w.url, "url", objUrl(w.url), "tbUrl", objUrl(w.tburl)));
                    seen.add(w.url);
                    seen.add(w.tburl);
                });
                objects.forEach((path, obj) -> {
                    String key = keyOf(path);
                    if (key.contains(kw) && obj.type().startsWith("image/") && seen.add(key)) {
                        found.add(m("aliyunKey", key, "url", objUrl(key), "tbUrl", objUrl(key)));
                    }
                });
                return m("searchresultId", id(), "searchId", id(),
                        "result", m("index", num(p, "page", 1), "size", found.size()), "doResult", page(found, p));
            }
            case "img.searchRelevant": {
                String kw = need(p, "keyword");
                List<String> mine = words(kw);
                Set<String> keys = new LinkedHashSet<>();
                for (Note k : keywords) {
                    if (!k.text.equals(kw) && !Collections.disjoint(mine, words(k.text))) {
                        keys.add(k.text);
                    }
                }
                newest().filter(w -> w.name.contains(kw)).forEach(w -> keys.add(w.name));
                Note n = note(null, p.get("creatorId"), kw);
                keywords.add(n);
                return m("keywordRelevantId", n.id, "keyword", kw, "ctCreatorId", n.userId, "ctCreateTime", n.time,
                        "doResult", keys.stream().map(k -> m("key", k)).collect(Collectors.toList()));
            }
            case "img.getUrlByKey": {
                String key = need(p, "key");
                if (objects.keySet().stream().noneMatch(k -> keyOf(k).equals(key))) {
                    throw new Refused(500, "没有这个文件");
                }
                return m("url", objUrl(key));
            }

            case "effect.getWordByType": {
                int type = num(p, "type", 0);
                return m("list", effectWords.stream().filter(w -> w.get("effectType").equals(type)).collect(Collectors.toList()));
            }
            default:
                throw new Refused(404, "没有这个方法：" + method);
        }
    }

    // ---------------- 帮手 ----------------

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Refused(500, "缺少参数 " + name);
        }
        return v;
    }

    private static int num(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private User userByName(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    private User user(Map<String, String> p) {
        User u = users.get(need(p, "userid"));
        if (u == null) {
            throw new Refused(500, "没有这个用户");
        }
        return u;
    }

    private Work work(Map<String, String> p) {
        Work w = works.get(need(p, "ctInfoId"));
        if (w == null) {
            throw new Refused(500, "没有这个作品");
        }
        return w;
    }

    private Note note(String workId, String userId, String text) {
        Note n = new Note();
        n.id = id();
        n.workId = workId;
        n.userId = userId;
        n.userName = users.containsKey(userId) ? users.get(userId).name : null;
        n.text = text;
        n.time = now();
        return n;
    }

    /** 某作品的记录，新的在前 */
    private static Stream<Note> notesOf(List<Note> notes, String workId) {
        List<Note> l = notes.stream().filter(n -> workId.equals(n.workId)).collect(Collectors.toList());
        Collections.reverse(l);
        return l.stream();
    }

    private static long count(List<Note> notes, String workId) {
        return notes.stream().filter(n -> workId.equals(n.workId)).count();
    }

    /** 作品，新的在前 */
    private Stream<Work> newest() {
        List<Work> l = new ArrayList<>(works.values());
        Collections.reverse(l);
        return l.stream();
    }

    private Map<String, Object> work(Work w) {
        return m("ctInfoId", w.id, "ctInfoName", w.name, "url", w.url, "tburl", w.tburl,
                "ctCreator", users.containsKey(w.creatorId) ? users.get(w.creatorId).name : null,
                "ctCreatorId", w.creatorId, "ctCreateTime", w.time, "type", 3,
                "praiseCnt", count(praises, w.id), "discuzCnt", count(discs, w.id));
    }

    /** {"list":[...]}，按 page（从 1 起）与 count 分页 */
    private Map<String, Object> list(Stream<?> items, Map<String, String> p) {
        List<Object> all = items.map(o -> o instanceof Work ? work((Work) o) : o).collect(Collectors.toList());
        return m("list", page(all, p));
    }

    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int count = num(p, "count", 20), from = Math.max(0, (num(p, "page", 1) - 1) * count);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(count, 0), all.size())));
    }

    /** 对象的完整地址：存有该 key 的 bucket，没有时用 PUBLISH_BUCKET */
    private String objUrl(String key) {
        String bucket = objects.keySet().stream().filter(k -> keyOf(k).equals(key))
                .map(k -> k.substring(0, k.indexOf('/'))).findFirst().orElse(PUBLISH_BUCKET);
        return getUrl() + "oss/" + bucket + "/" + key;
    }

    /** "bucket/key" 中的 key */
    private static String keyOf(String path) {
        return path.substring(path.indexOf('/') + 1);
    }

    private static List<String> words(String text) throws IOException {
        List<String> out = new ArrayList<>();
        IKSegmenter seg = new IKSegmenter(new StringReader(text), true);
        for (Lexeme l = seg.next(); l != null; l = seg.next()) {
            out.add(l.getLexemeText());
        }
        return out;
    }

    /** 与客户端 MD5Util.MD5 同样的 32 位大写十六进制 */
    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 读 classpath 上的 /effect_words.txt：每行 "类型<空白>文字"，# 开头为注释 */
    private void readEffectWords() throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                CtServer.class.getResourceAsStream("/effect_words.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+", 2);
                if (f.length == 2 && !f[0].startsWith("#")) {
                    effectWords.add(m("effectWordId", String.valueOf(effectWords.size() + 1),
                            "effectType", Integer.parseInt(f[0]), "effectWord", f[1], "createTime", now()));
                }
            }
        }
    }
}

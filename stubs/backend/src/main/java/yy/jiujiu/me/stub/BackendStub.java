package yy.jiujiu.me.stub;

/*
 * STAND-IN for the app's own PHP server (api2/app.php, api2/shoucang.php, api2/zuijin.php,
 * api2/sou.php), which can't be had. It is not that server: it is a small in-memory replacement
 * written from the app's Retrofit interfaces and DTOs (data/remote/api, data/remote/dto), doing the
 * real work behind each call: accounts with salted password hashes and tokens, profile, nickname,
 * password change, avatar upload (saved to a temp dir and served back), favourites per user (by id
 * or by name+artist), recent plays per user, search over the song catalogue shipped in
 * catalogue.json, home pages, recommend list, ranking by play count, song detail with a URL to a
 * WAV tone it generates, ad config, app config (update / announcement / splash), heartbeat.
 * Covers and the splash image are PNGs it draws. Listens on 127.0.0.1 only; all state is lost on stop.
 *
 * In-process: BackendStub s = BackendStub.start(0); s.baseUrl(); ... s.stop();
 * On its own:  mvn -q -f stubs/backend/pom.xml compile exec:java [-Dexec.args=PORT]  (default 8080)
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class BackendStub {

    /** A song: from the catalogue, or a search song favourited by name+artist that isn't in it. */
    static final class Song {
        String id, name, singer, pic, source, url; // url set only for such outside songs
        boolean tuijian;
        int plays;
        List<String> lrc = new ArrayList<>();
    }

    static final class User {
        String uid, account, nickname, avatar = "", salt, hash;
        final Set<String> tokens = new HashSet<>();
        final List<Song> favourites = new ArrayList<>(); // newest first
        final List<Song> recent = new ArrayList<>();     // newest first
        long lastHeartbeat;
        int heartbeats;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> SOURCE_ORDER = List.of("netease", "qq", "kugou", "kuwo", "server");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Path uploadDir;
    private final List<Song> catalogue = new ArrayList<>();
    private final Map<String, Song> songsById = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();
    private int nextUid = 10001, uploadSeq = 1;

    // Settings tests may flip (plain setters below). null removes the item from apppz.
    private volatile String updateVersion = "1.0.0", updateNotes = "1. 修复已知问题\n2. 优化播放体验";
    private volatile String updateUrl, splashImageUrl;
    private volatile String announcement = "欢迎使用！这是本地测试服务器的公告。";
    private volatile String splashSeconds = "3";
    private volatile String appName = "JiuJiu";
    private volatile int searchRewardHours = 3, mineInterstitialHours = 3, playerInterstitialMinutes = 20;
    private volatile String adAppId = "__UNI__STUB0001";
    private volatile long adLmid = 1000001L;
    private volatile double audioSeconds = 3.0;
    private volatile String troublePart = "";
    private volatile long troubleMillis;
    private volatile boolean troubleFails;

    private BackendStub(int port) throws IOException {
        loadCatalogue();
        uploadDir = Files.createTempDirectory("jiujiu-stub-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        updateUrl = baseUrl + "download/update.apk";
        splashImageUrl = baseUrl + "img/splash.png";
        server.start();
    }

    // ------------------------------------------------------------------ public API

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static BackendStub start(int port) {
        try { return new BackendStub(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String baseUrl() { return baseUrl; }
    public int port() { return server.getAddress().getPort(); }
    public Path uploadDir() { return uploadDir; }
    /** Stops the server and deletes the uploaded avatars. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try (var files = Files.list(uploadDir)) {
            files.forEach(f -> f.toFile().delete());
            Files.deleteIfExists(uploadDir);
        } catch (IOException ignored) { }
    }

    /** bbh of the lxid "更新" item; null drops the item. Default "1.0.0". */
    public void setUpdateVersion(String bbh) { updateVersion = bbh; }
    public void setUpdateNotes(String nr) { updateNotes = nr; }
    public void setUpdateUrl(String url) { updateUrl = url; }
    /** nr of the lxid "公告" item; null drops the item. */
    public void setAnnouncement(String text) { announcement = text; }
    /** lxid "启动" item: nr = countdown seconds, url = image; seconds null drops the item. */
    public void setSplash(Integer seconds, String imageUrl) {
        splashSeconds = seconds == null ? null : String.valueOf(seconds);
        splashImageUrl = imageUrl;
    }
    public void setAppName(String name) { appName = name; }
    /** sousuojili (hours), mycp (hours), player_cp (minutes) of getAdIds. */
    public void setAdIntervals(int searchRewardHours, int mineInterstitialHours, int playerInterstitialMinutes) {
        this.searchRewardHours = searchRewardHours;
        this.mineInterstitialHours = mineInterstitialHours;
        this.playerInterstitialMinutes = playerInterstitialMinutes;
    }
    public void setAdPlatform(String appid, long lmid) { adAppId = appid; adLmid = lmid; }
    /** API calls whose path and query contain part wait millis, then fail with a 500 if fail; "" = none. */
    public void setTrouble(String part, long millis, boolean fail) { troubleMillis = millis; troubleFails = fail; troublePart = part; }
    public void setAudioSeconds(double seconds) { audioSeconds = seconds; imageCache.keySet().removeIf(k -> k.startsWith("wav:")); }

    public synchronized int playCount(String songId) { Song s = songsById.get(songId); return s == null ? -1 : s.plays; }
    public synchronized int heartbeatCount(String uid) { User u = usersByUid.get(uid); return u == null ? 0 : u.heartbeats; }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        BackendStub stub = start(port);
        System.out.println("Backend stand-in (replaces the app's PHP server) at " + stub.baseUrl() + " - Ctrl+C to stop");
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { stub.stop(); done.countDown(); }));
        done.await();
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/audio/")) { serveAudio(ex, path); return; }
            if (path.startsWith("/img/")) { sendBytes(ex, 200, "image/png", image(path)); return; }
            if (path.startsWith("/uploads/")) { serveUpload(ex, path.substring(9)); return; }
            if (path.equals("/download/update.apk")) {
                sendBytes(ex, 200, "application/vnd.android.package-archive",
                        "stand-in update package (not an APK)".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            readBody(ex, p, files, fileNames);
            String part = troublePart;
            if (!part.isEmpty() && ex.getRequestURI().toString().contains(part)) {
                Thread.sleep(troubleMillis);
                if (troubleFails) { sendJson(ex, 500, err(500, "server error: trouble set by the test")); return; }
            }
            Object reply;
            synchronized (this) {
                if (path.startsWith("/api2/app.php/")) reply = app(path.substring(14), p, files, fileNames);
                else if (path.equals("/api2/shoucang.php")) reply = favourites(p);
                else if (path.equals("/api2/zuijin.php")) reply = recent(p);
                else if (path.equals("/api2/sou.php")) reply = search(p);
                else if (path.equals("/")) reply = err(200, "backend stand-in for the app's PHP server");
                else reply = null;
            }
            if (reply == null) sendJson(ex, 404, err(404, "not found: " + path));
            else sendJson(ex, 200, reply);
        } catch (Exception e) {
            sendJson(ex, 500, err(500, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Object app(String name, Map<String, String> p, Map<String, byte[]> files, Map<String, String> fileNames) throws IOException {
        switch (name) {
            case "loginRegister": return loginRegister(p);
            case "verifyLogin": {
                User u = usersByUid.get(p.getOrDefault("uid", ""));
                boolean ok = u != null && u.tokens.contains(p.getOrDefault("token", ""));
                return ok ? m("code", "200", "msg", "登录有效", "valid", 1) : m("code", "401", "msg", "登录已失效，请重新登录", "valid", 0);
            }
            case "getUserInfo": {
                User u = usersByUid.get(p.getOrDefault("uid", ""));
                if (u == null) return err(404, "用户不存在");
                return m("code", 200, "msg", "ok", "data", m("id", u.uid, "nickname", u.nickname, "avatar", u.avatar, "account", u.account));
            }
            case "updateProfile": {
                User u = usersByUid.get(p.getOrDefault("uid", ""));
                String nick = p.getOrDefault("nickname", "").trim();
                if (u == null) return err(404, "用户不存在");
                if (nick.isEmpty() || nick.length() > 20) return err(400, "昵称长度应为1-20个字符");
                u.nickname = nick;
                return err(200, "修改成功");
            }
            case "changePassword": {
                User u = usersByUid.get(p.getOrDefault("uid", ""));
                String newPw = p.getOrDefault("newPassword", "");
                if (u == null) return err(404, "用户不存在");
                if (!hash(u.salt, p.getOrDefault("oldPassword", "")).equals(u.hash)) return err(401, "原密码错误");
                if (newPw.length() < 6) return err(400, "新密码至少6位");
                u.salt = token().substring(0, 16);
                u.hash = hash(u.salt, newPw);
                return err(200, "密码修改成功");
            }
            case "uploadAvatar": {
                User u = usersByUid.get(p.getOrDefault("uid", "").trim());
                if (u == null) return err(404, "用户不存在");
                String part = files.containsKey("file") ? "file" : files.keySet().stream().findFirst().orElse(null);
                if (part == null || files.get(part).length == 0) return err(400, "请选择图片");
                if (files.get(part).length > 5 * 1024 * 1024) return err(413, "图片不能超过5MB");
                String ext = fileNames.getOrDefault(part, "").replaceAll("^.*\\.", "").toLowerCase(Locale.ROOT);
                if (!ext.matches("png|jpe?g|gif|webp")) ext = "png";
                String file = u.uid + "_" + (uploadSeq++) + "." + ext;
                Files.write(uploadDir.resolve(file), files.get(part));
                u.avatar = "/uploads/" + file;
                return m("code", 200, "msg", "上传成功", "url", u.avatar);
            }
            case "heartbeat": {
                User u = usersByUid.get(p.getOrDefault("uid", ""));
                if (u == null) return err(404, "用户不存在");
                u.lastHeartbeat = System.currentTimeMillis();
                u.heartbeats++;
                return err(200, "ok");
            }
            case "home": {
                if ("1".equals(p.get("tuijian"))) {
                    List<Song> rec = catalogue.stream().filter(s -> s.tuijian).collect(Collectors.toList());
                    return m("code", 200, "msg", "ok", "data", page(rec, num(p.get("page"), 1), num(p.get("pageSize"), 10)));
                }
                return m("code", 200, "msg", "ok", "data", page(catalogue, num(p.get("page"), 1), num(p.get("pageSize"), 20)));
            }
            case "homeByRd": {
                List<Song> top = new ArrayList<>(catalogue);
                top.sort((a, b) -> b.plays - a.plays); // stable: ties keep catalogue order
                return m("code", 200, "msg", "ok", "data", page(top.subList(0, Math.min(20, top.size())), 1, 20));
            }
            case "xiangqing": {
                Song s = songsById.get(p.getOrDefault("id", ""));
                if (s == null) return err(404, "歌曲不存在");
                return m("code", 200, "msg", "ok", "data",
                        m("name", s.name, "singer", s.singer, "pic", abs(s.pic), "url", playUrl(s), "lrc", String.join("\n", s.lrc)));
            }
            case "bofang": {
                Song s = songsById.get(p.getOrDefault("id", ""));
                if (s == null) return err(404, "歌曲不存在");
                s.plays++;
                return m("code", 200, "msg", "ok", "count", s.plays);
            }
            case "shoucliebiao": {
                User u = usersByUid.get(p.getOrDefault("uid", ""));
                if (u == null) return err(401, "请先登录");
                return m("code", 200, "msg", "ok", "data", page(u.favourites, num(p.get("page"), 1), num(p.get("pageSize"), 20)));
            }
            case "getAdIds": {
                String[][] ads = {{"激励视频", "1000000001"}, {"插屏广告", "1000000002"}, {"信息流广告", "1000000003"}, {"开屏广告", "1000000004"}};
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ads.length; i++)
                    list.add(m("id", i + 1, "name", ads[i][0], "ggid", ads[i][1], "appid", adAppId, "lmid", String.valueOf(adLmid)));
                return m("code", 200, "msg", "ok", "data", m("ad_list", list, "total", list.size(),
                        "sousuojili", searchRewardHours, "mycp", mineInterstitialHours, "player_cp", playerInterstitialMinutes,
                        "appid", adAppId, "lmid", adLmid));
            }
            case "apppz": {
                List<Object> items = new ArrayList<>();
                if (updateVersion != null) items.add(m("lxid", "更新", "appName", appName, "nr", updateNotes, "bbh", updateVersion, "url", updateUrl));
                if (announcement != null) items.add(m("lxid", "公告", "appName", appName, "nr", announcement, "bbh", "", "url", ""));
                if (splashSeconds != null) items.add(m("lxid", "启动", "appName", appName, "nr", splashSeconds, "bbh", "", "url", splashImageUrl == null ? "" : splashImageUrl));
                return m("code", 200, "msg", "ok", "data", items);
            }
            default: return null;
        }
    }

    private Object loginRegister(Map<String, String> p) {
        String account = p.getOrDefault("account", "").trim(), pw = p.getOrDefault("password", "");
        String op = p.getOrDefault("operateType", "login");
        if (account.isEmpty() || pw.isEmpty()) return m("code", "400", "msg", "账号和密码不能为空");
        User u = usersByAccount.get(account);
        if ("register".equals(op)) {
            if (u != null) return m("code", "409", "msg", "账号已存在");
            if (account.length() > 32) return m("code", "400", "msg", "账号过长");
            if (pw.length() < 6) return m("code", "400", "msg", "密码至少6位");
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.account = account;
            u.nickname = account;
            u.salt = token().substring(0, 16);
            u.hash = hash(u.salt, pw);
            usersByUid.put(u.uid, u);
            usersByAccount.put(account, u);
        } else if ("login".equals(op)) {
            if (u == null) return m("code", "404", "msg", "账号不存在");
            if (!hash(u.salt, pw).equals(u.hash)) return m("code", "401", "msg", "密码错误");
        } else return m("code", "400", "msg", "未知操作类型");
        String t = token();
        u.tokens.add(t);
        return m("code", "register".equals(op) ? "201" : "200", "msg", "register".equals(op) ? "注册成功" : "登录成功",
                "uid", u.uid, "user", u.nickname, "token", t);
    }

    private Object favourites(Map<String, String> p) {
        User u = usersByUid.get(p.getOrDefault("uid", ""));
        if (u == null) return err(401, "请先登录");
        String action = p.getOrDefault("action", ""), lx = p.getOrDefault("lx", "");
        if (!lx.equals("sou") && !lx.equals("liebiao")) return err(400, "未知类型 lx=" + lx);
        boolean sou = lx.equals("sou");
        switch (action) {
            case "check": {
                Song s = sou ? findFav(u, md5(p.getOrDefault("name", "") + p.getOrDefault("artist", ""))) : favById(u, p.getOrDefault("yid", ""));
                return m("code", 200, "msg", "ok", "isFavorite", s != null);
            }
            case "checkBatch": {
                Map<String, Boolean> out = new LinkedHashMap<>();
                if (sou) {
                    List<Map<String, String>> songs;
                    try { songs = GSON.fromJson(p.getOrDefault("songs", "[]"), new TypeToken<List<Map<String, String>>>() {}.getType()); }
                    catch (RuntimeException e) { return err(400, "songs 不是有效的 JSON 数组"); }
                    for (Map<String, String> s : songs == null ? List.<Map<String, String>>of() : songs) {
                        String key = md5(Objects.toString(s.get("name"), "") + Objects.toString(s.get("artist"), ""));
                        out.put(key, findFav(u, key) != null);
                    }
                } else {
                    for (String id : p.getOrDefault("yids", "").split(","))
                        if (!id.isBlank()) out.put(id.trim(), favById(u, id.trim()) != null);
                }
                return m("code", 200, "msg", "ok", "data", out);
            }
            case "add": {
                Song s;
                if (sou) {
                    String name = p.getOrDefault("name", "").trim(), artist = p.getOrDefault("artist", "").trim();
                    if (name.isEmpty()) return err(400, "缺少歌曲名");
                    String key = md5(name + artist);
                    s = catalogue.stream().filter(c -> md5(c.name + c.singer).equals(key)).findFirst().orElse(null);
                    if (s == null) { // a song not in the catalogue: keep what the app sent, keyed by the md5
                        s = songsById.computeIfAbsent("s" + key.substring(0, 12), id -> new Song());
                        s.id = "s" + key.substring(0, 12);
                        s.name = name;
                        s.singer = artist;
                        s.pic = p.getOrDefault("albumPic120", "");
                        s.url = p.getOrDefault("play_url", "");
                        s.source = "sou";
                        s.lrc = Arrays.asList(p.getOrDefault("lyric", "").split("\n", -1));
                    }
                } else {
                    s = songsById.get(p.getOrDefault("yid", ""));
                    if (s == null) return err(404, "歌曲不存在");
                }
                if (u.favourites.contains(s)) return err(200, "已收藏");
                u.favourites.add(0, s);
                return err(200, "收藏成功");
            }
            case "cancel": {
                Song s = sou ? findFav(u, md5(p.getOrDefault("name", "") + p.getOrDefault("artist", ""))) : favById(u, p.getOrDefault("yid", ""));
                if (s == null) return err(404, "未收藏该歌曲");
                u.favourites.remove(s);
                return err(200, "已取消收藏");
            }
            default: return err(400, "未知操作 action=" + action);
        }
    }

    private Object recent(Map<String, String> p) {
        User u = usersByUid.get(p.getOrDefault("uid", ""));
        if (u == null) return err(401, "请先登录");
        String action = p.getOrDefault("action", ""), yid = p.getOrDefault("yid", "");
        switch (action) {
            case "list": return m("code", 200, "msg", "ok", "data", page(u.recent, num(p.get("page"), 1), num(p.get("pageSize"), 20)));
            case "add": {
                Song s = songsById.get(yid);
                if (s == null) return err(404, "歌曲不存在");
                u.recent.remove(s);
                u.recent.add(0, s);
                if (u.recent.size() > 200) u.recent.remove(u.recent.size() - 1);
                return err(200, "已记录");
            }
            case "delete": {
                boolean removed = u.recent.removeIf(s -> s.id.equals(yid));
                return removed ? err(200, "已删除") : err(404, "记录不存在");
            }
            case "clear": u.recent.clear(); return err(200, "已清空");
            default: return err(400, "未知操作 action=" + action);
        }
    }

    /** msg keyword over name and singer; source (unless "aggregate") and filter narrow by provider (comma list). */
    private Object search(Map<String, String> p) {
        String kw = p.getOrDefault("msg", "").trim().toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) return m("code", 400, "msg", "请输入搜索关键词", "text", "请输入搜索关键词", "total", 0, "data", List.of(), "sources", List.of());
        List<Song> hits = catalogue.stream()
                .filter(s -> s.name.toLowerCase(Locale.ROOT).contains(kw) || s.singer.toLowerCase(Locale.ROOT).contains(kw))
                .collect(Collectors.toList());
        List<String> sources = SOURCE_ORDER.stream().filter(src -> hits.stream().anyMatch(s -> s.source.equals(src))).collect(Collectors.toList());
        List<Song> filtered = hits;
        for (String f : new String[]{p.get("source"), p.get("filter")}) {
            if (f == null || f.isBlank() || f.equals("aggregate") || f.equals("all")) continue;
            Set<String> allowed = new HashSet<>(Arrays.asList(f.split(",")));
            filtered = filtered.stream().filter(s -> allowed.contains(s.source)).collect(Collectors.toList());
        }
        int pageNo = Math.max(1, num(p.get("p"), 1)), size = Math.max(1, Math.min(100, num(p.get("sc"), 15)));
        List<Object> data = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < Math.min(filtered.size(), pageNo * size); i++) {
            Song s = filtered.get(i);
            data.add(m("id", s.id, "name", s.name, "artist", s.singer, "pic", abs(s.pic), "url", playUrl(s), "lyric", String.join("\n", s.lrc), "source", s.source));
        }
        return m("code", 200, "msg", "ok", "text", "找到" + filtered.size() + "首", "total", filtered.size(), "data", data, "sources", sources);
    }

    // ------------------------------------------------------------------ helpers (state)

    private Song favById(User u, String id) { return u.favourites.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null); }
    private Song findFav(User u, String key) { return u.favourites.stream().filter(s -> md5(s.name + s.singer).equals(key)).findFirst().orElse(null); }

    private Map<String, Object> page(List<Song> all, int pageNo, int size) {
        pageNo = Math.max(1, pageNo);
        size = Math.max(1, Math.min(100, size));
        List<Object> list = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            Song s = all.get(i);
            list.add(m("id", s.id, "name", s.name, "singer", s.singer, "pic", abs(s.pic)));
        }
        return m("list", list, "pagination", m("page", pageNo, "pageSize", size, "total", all.size()));
    }

    private String playUrl(Song s) { return s.url != null ? s.url : baseUrl + "audio/" + s.id + ".wav"; }
    private String abs(String pic) { return pic == null || pic.isEmpty() || pic.startsWith("http") ? Objects.toString(pic, "") : baseUrl + pic.replaceFirst("^/", ""); }

    private void loadCatalogue() throws IOException {
        try (InputStreamReader r = new InputStreamReader(
                Objects.requireNonNull(BackendStub.class.getResourceAsStream("catalogue.json"), "catalogue.json"), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            for (Song s : GSON.fromJson(root.get("songs"), Song[].class)) {
                if (s.lrc == null) s.lrc = new ArrayList<>();
                if (s.pic == null) s.pic = "/img/cover/" + s.id + ".png";
                catalogue.add(s);
                songsById.put(s.id, s);
            }
        }
    }

    // ------------------------------------------------------------------ helpers (HTTP)

    private static void parseQuery(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Form fields (urlencoded or multipart) go into p, multipart files into files/fileNames by part name. */
    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files, Map<String, String> fileNames) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), p); // percent-encoded: ASCII only
        } else if (ct.startsWith("multipart/form-data")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!bm.find()) return;
            String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
            for (String part : all.split(Pattern.quote(delim))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd), content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher nm = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(head);
                if (!nm.find()) continue;
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fm.find()) { files.put(nm.group(1), bytes); fileNames.put(nm.group(1), new String(fm.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)); }
                else p.put(nm.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path f = uploadDir.resolve(name).normalize();
        if (!f.startsWith(uploadDir) || name.contains("/") || !Files.isRegularFile(f)) { sendJson(ex, 404, err(404, "not found")); return; }
        String ext = name.replaceAll("^.*\\.", "");
        sendBytes(ex, 200, ext.equals("jpg") ? "image/jpeg" : "image/" + ext, Files.readAllBytes(f));
    }

    /** /audio/<id>.wav: a sine tone (pitch from the id), 8 kHz mono 16-bit PCM; honours a single Range. */
    private void serveAudio(HttpExchange ex, String path) throws IOException {
        String id = path.substring(7).replaceFirst("\\.wav$", "");
        Song s;
        synchronized (this) { s = songsById.get(id); }
        if (s == null) { sendJson(ex, 404, err(404, "歌曲不存在")); return; }
        byte[] wav = imageCache.computeIfAbsent("wav:" + id, k -> wav(220 + 20 * (Math.abs(id.hashCode()) % 24), audioSeconds));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(Objects.toString(ex.getRequestHeaders().getFirst("Range"), ""));
        if (r.find() && !r.group(1).isEmpty()) {
            int from = Integer.parseInt(r.group(1)), to = r.group(2).isEmpty() ? wav.length - 1 : Math.min(wav.length - 1, Integer.parseInt(r.group(2)));
            if (from >= wav.length) { ex.getResponseHeaders().set("Content-Range", "bytes */" + wav.length); sendBytes(ex, 416, "audio/wav", new byte[0]); return; }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
            sendBytes(ex, 206, "audio/wav", Arrays.copyOfRange(wav, from, to + 1));
        } else sendBytes(ex, 200, "audio/wav", wav);
    }

    static byte[] wav(double freq, double seconds) {
        int rate = 8000, n = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1.0, Math.min(i, n - i) / (rate * 0.05)); // 50 ms fade in/out
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    /** /img/...: a generated PNG, colours from the path; splash is portrait, everything else a square cover. */
    private byte[] image(String path) {
        return imageCache.computeIfAbsent(path, k -> {
            boolean splash = k.contains("splash");
            int w = splash ? 360 : 240, h = splash ? 640 : 240, hash = k.hashCode();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.getHSBColor((hash & 0xff) / 255f, 0.6f, 0.9f),
                    w, h, Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.7f, 0.5f)));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(255, 255, 255, 160));
            g.fillOval(w / 4, h / 2 - w / 4, w / 2, w / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
            return out.toByteArray();
        });
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> err(int code, String msg) { return m("code", code, "msg", msg); }

    private static int num(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.trim().getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String hash(String salt, String pw) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest((salt + ":" + pw).getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}

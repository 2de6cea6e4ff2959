// Stand-in server state (part of the stand-in server, see StubServer): the in-memory records
// (accounts, sessions, SMS codes, locks, keys, shares, posts, orders…), the seed loader and the
// JSON forms the app reads (names follow the app's entity classes, snake_case).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static server.StubServer.ApiError;
import static server.StubServer.arr;
import static server.StubServer.obj;

final class Store {

    static final class User {
        String id, phone, name, avatar, pwHash, salt, weixin;
    }

    static final class Session {
        String token, userId;
        long expiresAt;
        int revoked; // 0 = valid, else the 401 code it now answers
    }

    static final class Captcha {
        String key, phone, action, code;
        long expiresAt;
        int failures;
        boolean used;
    }

    static final class Media {
        String id, ownerId;
        byte[] bytes;
        int width, height;
    }

    static final class Corp {
        String id;
        JsonObject data; // seed: name, desc, bulletin, services, phones, tags, skin…
    }

    static final class Lock {
        String id, name, mac, model, corpId, bindBy, gatewayId, cipherId, aesKey, userPwd, protocolVersion;
        int type, roomId, battery = 100, boltTimeout;
        boolean forBusiness, scanAllowed = true, requestNeeded = true;
        String batteryAt;
        JsonObject features = new JsonObject();
        JsonArray requestFields = new JsonArray();
    }

    static final class Key {
        String id, userId, pendingPhone, lockId, name, createdBy, createdAt, validBegin, validEnd, roleId, parentId;
        int version = 1, status;
        boolean hidden; // deleted by its owner
        JsonObject settings;
    }

    static final class Record {
        String lockId, keyId, userId, time, unlockType;
    }

    static final class Password {
        String lockId, userId, password, time;
        long validUntil;
    }

    static final class ShareRecord {
        String id, keyId, userId, keyName, roleId, keyValidBegin, keyValidEnd, validEnd, note;
        boolean autoSend;
    }

    static final class ShareRequest {
        long id;
        String fromUserId, toUserId, lockId, keyName, validBegin, validEnd, roleId, note, createdAt, viaKeyId;
        int status; // 0 waiting, 1 accepted, 2 refused
        boolean read;
    }

    static final class Gateway {
        String id, name, mac, model, cipherId, protocolVersion, ownerId, setupAt;
        int openId;
        Set<String> lockIds = new HashSet<>();
    }

    static final class Member {
        String id, lockId, nickname, cellphone;
        boolean unlockNotify;
    }

    static final class IcKey {
        int id, type, authority;
        String lockId, memberId, code, remark, createdAt;
    }

    static final class Post {
        String id, corpId, nodeId, authorId, content, createdAt;
        boolean stick;
        List<Media> images = new ArrayList<>();
        Set<String> likes = new HashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String id, postId, userId, content, createdAt;
        int status = 1; // 1 shown, else moderated
        Set<String> likes = new HashSet<>();
        List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        String id, commentId, userId, toUserId, content, createdAt;
        int replyType, status = 1; // replyType 1 = to the comment, 2 = to a reply
        Set<String> likes = new HashSet<>();
    }

    static final class Topic {
        String id, title, content, banner;
        boolean hot;
        Set<String> followers = new HashSet<>();
        List<Answer> answers = new ArrayList<>();
    }

    static final class Answer {
        String id, topicId, userId, content, createdAt;
        Set<String> likes = new HashSet<>();
    }

    static final class Ticket { // a repair or a complaint
        String id, kind, userId, corpId, tag, contact, phone, address, desc, createdAt, replyAt, replyContent;
        boolean anon;
        int status = 1; // 1 pending
        JsonArray images = new JsonArray();
    }

    static final class RecvAdd {
        String id, userId, receiver, cellphone, province, city, district, address;
        boolean isDefault;
    }

    static final class Order {
        String id, orderSn, userId, createdAt, prepayId;
        int status; // 0 unpaid
        JsonArray goods = new JsonArray();
        int goodsCount;
        double price;
        JsonObject shipping;
    }

    static final class Room { // the SDK cloud's record of a lock's admin
        String roomId, keyId, lockMac, lockName, aesKey, userPassword, adminPassword, token;
        int lockType;
    }

    final StubServer server;
    final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> superTokens = new HashMap<>(); // superuser token -> user id
    final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();
    final Map<String, Corp> corps = new LinkedHashMap<>();
    final Map<String, Lock> locks = new LinkedHashMap<>();
    final Map<String, Key> keys = new LinkedHashMap<>();
    final Map<String, Long> keyVersions = new HashMap<>(); // user id -> key_version
    final List<Record> records = new ArrayList<>();
    final List<Password> passwords = new ArrayList<>();
    final Map<String, ShareRecord> shareRecords = new HashMap<>();
    final Map<Long, ShareRequest> requests = new LinkedHashMap<>();
    final Map<String, Gateway> gateways = new LinkedHashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<Integer, IcKey> icKeys = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new HashMap<>();
    final Map<String, Reply> replies = new HashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Answer> answers = new HashMap<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    final Map<String, RecvAdd> recvAdds = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, JsonObject> articles = new LinkedHashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    final Map<String, String> factoryKeys = new HashMap<>(); // lock MAC -> bind factory key
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final JsonObject seed;
    final int tokenHours = Integer.getInteger("stub.server.token.hours", 1440);

    Store(StubServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        load();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            throw new ApiError(422, 422, "时间格式错误: " + time);
        }
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    /** An absolute URL on this server, for seed paths that start with "/". */
    String url(String path) {
        return path == null || !path.startsWith("/") ? path : server.baseUrl() + path;
    }

    /** Seed paths ("/img/…") made absolute on this server. */
    JsonElement absolute(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonPrimitive()) {
            String v = e.getAsString();
            return e.getAsJsonPrimitive().isString() && v.startsWith("/") ? new JsonPrimitive(url(v)) : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), absolute(x.getValue()));
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /* ---------------- seed ---------------- */

    /** Drops every record and loads the seed again. */
    void reset() {
        for (Map<?, ?> m : List.of(users, sessions, superTokens, captchas, media, corps, locks, keys, keyVersions,
                shareRecords, requests, gateways, members, icKeys, posts, comments, replies, topics, answers, tickets,
                recvAdds, orders, goods, articles, rooms, factoryKeys)) m.clear();
        for (List<?> l : List.of(records, passwords, feedback, reports)) l.clear();
        seq = 1000;
        load();
    }

    private void load() {
        for (JsonElement e : seed.getAsJsonArray("corps")) {
            Corp c = new Corp();
            c.data = e.getAsJsonObject();
            c.id = str(c.data, "id");
            corps.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = createUser(str(o, "phone"), str(o, "password"));
            u.name = str(o, "screen_name");
        }
        for (JsonElement e : seed.getAsJsonArray("locks")) {
            JsonObject o = e.getAsJsonObject();
            Lock l = new Lock();
            l.id = nextId();
            l.name = str(o, "name");
            l.mac = str(o, "mac_address");
            l.model = str(o, "model");
            l.type = o.get("type").getAsInt();
            l.roomId = o.get("room_id").getAsInt();
            l.protocolVersion = str(o, "protocol_version");
            l.cipherId = str(o, "cipher_id");
            l.corpId = str(o, "corp_id");
            l.aesKey = str(o, "aes_key");
            l.userPwd = str(o, "user_pwd");
            l.features = o.getAsJsonObject("features");
            l.batteryAt = now();
            User admin = userByPhone(str(o, "admin_phone"));
            l.bindBy = admin.id;
            locks.put(l.id, l);
            Key k = newKey(l, admin.id, null, role("管理员"), null, null);
            for (JsonElement s : o.getAsJsonArray("shared_to")) {
                JsonObject so = s.getAsJsonObject();
                Key sub = newKey(l, null, admin.id, role(str(so, "role")), null, null);
                sub.parentId = k.id;
                assignKey(sub, str(so, "phone"));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) goods.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("help_articles"))
            articles.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = nextId();
            t.title = str(o, "title");
            t.content = str(o, "content");
            t.banner = url(str(o, "banner"));
            t.hot = o.get("hot").getAsBoolean();
            topics.put(t.id, t);
        }
    }

    JsonObject role(String name) {
        for (JsonElement e : seed.getAsJsonArray("roles"))
            if (name.equals(str(e.getAsJsonObject(), "name")) || name.equals(str(e.getAsJsonObject(), "id")))
                return e.getAsJsonObject();
        throw new ApiError(422, 422, "角色不存在");
    }

    /** Roles rank by their order in the seed (the admin first); a key shares only lower ones. */
    int rank(String roleId) {
        JsonArray roles = seed.getAsJsonArray("roles");
        for (int i = 0; i < roles.size(); i++)
            if (roleId.equals(str(roles.get(i).getAsJsonObject(), "id"))) return i;
        return roles.size();
    }

    /* ---------------- accounts ---------------- */

    User createUser(String phone, String password) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.name = phone == null ? "用户" + u.id : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        if (password != null) setPassword(u, password);
        users.put(u.id, u);
        if (phone != null) claimPendingKeys(u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    void setPassword(User u, String password) {
        if (password == null || password.length() < 6) throw new ApiError(422, 1005, "密码至少6位");
        u.salt = hex(8);
        u.pwHash = hash(u.salt + password);
    }

    boolean checkPassword(User u, String password) {
        return u.pwHash != null && password != null && u.pwHash.equals(hash(u.salt + password));
    }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new session: {token, expires_in (hours)}. */
    JsonObject newSession(User u) {
        Session s = new Session();
        s.token = hex(20);
        s.userId = u.id;
        s.expiresAt = System.currentTimeMillis() + tokenHours * 3600_000L;
        sessions.put(s.token, s);
        return obj("token", s.token, "expires_in", tokenHours);
    }

    /** The sign-up/login reply: {token, expires_in, superuser_token, profile}. */
    JsonObject loginReply(User u) {
        JsonObject o = newSession(u);
        String sup = null;
        for (Map.Entry<String, String> e : superTokens.entrySet()) if (e.getValue().equals(u.id)) sup = e.getKey();
        if (sup == null) {
            sup = hex(16);
            superTokens.put(sup, u.id);
        }
        o.addProperty("superuser_token", sup);
        o.add("profile", user(u));
        return o;
    }

    void revokeSessions(User u, int code) {
        for (Session s : sessions.values()) if (s.userId.equals(u.id) && s.revoked == 0) s.revoked = code;
    }

    User authenticate(String header) {
        String token = header == null ? null : header.replaceFirst("^(?i)token\\s+", "").trim();
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new ApiError(401, 101, "请先登录");
        if (s.revoked != 0) throw new ApiError(401, s.revoked, "登录信息已失效，请重新登录");
        if (s.expiresAt < System.currentTimeMillis()) throw new ApiError(401, 102, "登录已过期，请重新登录");
        return users.get(s.userId);
    }

    Session session(String header) {
        return sessions.get(header.replaceFirst("^(?i)token\\s+", "").trim());
    }

    String sendSms(String phone, String action) {
        Captcha c = new Captcha();
        c.key = hex(12);
        c.phone = phone;
        c.action = action;
        c.code = digits(6);
        c.expiresAt = System.currentTimeMillis() + 10 * 60_000L;
        captchas.put(c.key, c);
        server.smsSent(phone, action, c.code);
        return c.key;
    }

    /** Checks and uses up an SMS code; 422 when wrong, used, expired or for another phone/action. */
    void checkSms(String key, String code, String phone, String action) {
        Captcha c = key == null ? null : captchas.get(key);
        if (c == null || c.used || !c.phone.equals(phone) || !c.action.equals(action))
            throw new ApiError(422, 1003, "验证码无效，请重新获取");
        if (c.expiresAt < System.currentTimeMillis()) throw new ApiError(422, 1003, "验证码已过期，请重新获取");
        if (!c.code.equals(code)) {
            if (++c.failures >= 5) c.used = true; // no guessing: five wrong tries void the code
            throw new ApiError(422, 1003, "验证码错误");
        }
        c.used = true;
    }

    JsonObject user(User u) {
        if (u == null) return null;
        return obj("id", u.id, "screen_name", u.name, "avatar", u.avatar, "phone", u.phone,
                "is_bind_phone", u.phone != null, "is_bind_weixin", u.weixin != null, "is_set_pwd", u.pwHash != null);
    }

    JsonObject user(String id) {
        return id == null ? null : user(users.get(id));
    }

    Media addMedia(String owner, byte[] bytes) {
        if (bytes.length == 0) throw new ApiError(422, 422, "图片为空");
        Media m = new Media();
        m.id = nextId();
        m.ownerId = owner;
        m.bytes = bytes;
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (img == null) throw new ApiError(422, 422, "不是有效的图片");
            m.width = img.getWidth();
            m.height = img.getHeight();
        } catch (java.io.IOException e) {
            throw new ApiError(422, 422, "不是有效的图片");
        }
        media.put(m.id, m);
        return m;
    }

    JsonObject media(Media m) {
        return obj("id", m.id, "src", server.baseUrl() + "/media/" + m.id + ".jpg", "width", m.width, "height", m.height);
    }

    /* ---------------- corps ---------------- */

    Corp corp(String id) {
        if (id == null || id.isEmpty() || "null".equals(id)) return corps.values().iterator().next();
        Corp c = corps.get(id);
        if (c == null) throw new ApiError(404, 404, "小区不存在");
        return c;
    }

    /* ---------------- locks and keys ---------------- */

    Lock lock(String id) {
        Lock l = locks.get(id);
        if (l == null) throw new ApiError(404, 404, "锁不存在");
        return l;
    }

    Lock lockByMac(String mac) {
        String m = mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.US);
        for (Lock l : locks.values()) // a lock given up by its admin (bindBy null) can be bound again
            if (l.bindBy != null && l.mac.replace(":", "").toUpperCase(Locale.US).equals(m)) return l;
        return null;
    }

    Key newKey(Lock l, String userId, String createdBy, JsonObject role, String begin, String end) {
        Key k = new Key();
        k.id = nextId();
        k.userId = userId;
        k.lockId = l.id;
        k.name = l.name;
        k.createdBy = createdBy;
        k.createdAt = now();
        k.validBegin = begin;
        k.validEnd = end;
        k.roleId = str(role, "id");
        k.settings = obj("unlock_notification", true, "unlock_sound", true, "connect_sound", false,
                "unlock_mode", 0, "unlock_mode_allowed", unlockModes());
        keys.put(k.id, k);
        if (userId != null) bumpKeys(userId);
        return k;
    }

    static JsonArray unlockModes() {
        JsonArray a = new JsonArray(); // the app's modes: 1 safe, 2 standard, 3 quick
        a.add(1);
        a.add(2);
        a.add(3);
        return a;
    }

    /** Gives a key to the user with this phone, or keeps it for the phone until it signs up. */
    void assignKey(Key k, String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            k.pendingPhone = phone;
        } else {
            k.userId = u.id;
            bumpKeys(u.id);
        }
    }

    private void claimPendingKeys(User u) {
        for (Key k : keys.values())
            if (k.userId == null && u.phone.equals(k.pendingPhone)) {
                k.userId = u.id;
                k.pendingPhone = null;
                bumpKeys(u.id);
            }
    }

    void bumpKeys(String userId) {
        keyVersions.merge(userId, 1L, Long::sum);
    }

    void touch(Key k) {
        k.version++;
        if (k.userId != null) bumpKeys(k.userId);
    }

    /** The key, which must belong to the user (any key of its lock when it can manage others). */
    Key key(String id, User u) {
        Key k = keys.get(id);
        if (k == null || k.userId == null) throw new ApiError(404, 404, "钥匙不存在");
        if (!k.userId.equals(u.id) && managerKey(k.lockId, u) == null) throw new ApiError(403, 403, "没有权限");
        return k;
    }

    /** The user's own usable key on a lock, or null. */
    Key ownKey(String lockId, User u) {
        for (Key k : keys.values())
            if (lockId.equals(k.lockId) && u.id.equals(k.userId) && !k.hidden && status(k) == 0) return k;
        return null;
    }

    Key managerKey(String lockId, User u) {
        Key k = ownKey(lockId, u);
        return k != null && role(k.roleId).get("can_manage_other_keys").getAsBoolean() ? k : null;
    }

    Key needKey(String lockId, User u) {
        Key k = ownKey(lockId, u);
        if (k == null) throw new ApiError(403, 403, "您没有这把锁的有效钥匙");
        return k;
    }

    Key needManager(String lockId, User u) {
        Key k = managerKey(lockId, u);
        if (k == null) throw new ApiError(403, 403, "只有管理员可以操作");
        return k;
    }

    /** 0 normal, 1 expired, 2 frozen, 3 lock reset, 4 removed by the admin. */
    int status(Key k) {
        if (k.status != 0) return k.status;
        if (k.validEnd != null && parse(k.validEnd) < System.currentTimeMillis()) return 1;
        return 0;
    }

    JsonObject lock(Lock l) {
        Gateway g = l.gatewayId == null ? null : gateways.get(l.gatewayId);
        Corp c = l.corpId == null ? null : corps.get(l.corpId);
        return obj("id", l.id, "name", l.name, "mac_address", l.mac, "model", l.model, "type", l.type,
                "room_id", l.roomId, "protocol_version", l.protocolVersion, "cipher_id", l.cipherId,
                "battery", obj("level", l.battery, "updated_at", l.batteryAt), "features", l.features,
                "corp", c == null ? new JsonObject() : obj("id", c.id, "name", str(c.data, "name")),
                "bind_by", user(l.bindBy), "gateway", g == null ? null : gateway(g),
                "is_bind_gateway", g != null, "lock_bolt_timeout", l.boltTimeout);
    }

    JsonObject key(Key k) {
        Lock l = locks.get(k.lockId);
        JsonObject role = role(k.roleId);
        JsonObject features = l.features == null ? new JsonObject() : l.features; // a lock that reports none
        JsonObject config = obj("unlock_mode_allowed", unlockModes(),
                "password", features.get("password"), "nfc", features.get("nfc"), "gateway", features.get("gateway"),
                "ec", features.get("ec"), // an elevator lock's floors, kept with its features
                "rssi", obj("character", -90, "normal", -80, "quick", -70, "safe", -60));
        Corp c = l.corpId == null ? null : corps.get(l.corpId);
        return obj("id", k.id, "type", "bluetooth", "open_key_id", k.id, "lock", lock(l), "name", k.name,
                "owner", user(k.userId), "created_by", user(k.createdBy), "created_at", k.createdAt,
                "valid_begin", k.validBegin, "valid_end", k.validEnd, "role", role, "version", k.version,
                "settings", k.settings, "package", new JsonObject(), "keys", new JsonArray(), "status", status(k),
                "config", config,
                "core", obj("aes_key", l.aesKey, "authority", str(role, "authority"), "user_pwd", l.userPwd),
                "skin", c == null ? null : absolute(c.data.get("skin")));
    }

    List<Key> keysOf(User u) {
        return keys.values().stream().filter(k -> u.id.equals(k.userId) && !k.hidden).collect(Collectors.toList());
    }

    JsonObject gateway(Gateway g) {
        return obj("id", g.id, "name", g.name, "mac_address", g.mac, "model", g.model, "status", status(g),
                "available", status(g) == 1, "setup_at", g.setupAt);
    }

    /** 1 (online) while the gateway's stand-in device, a StandInLock made with version 9 in this process, runs. */
    static int status(Gateway g) {
        standin.lock.StandInLock device = standin.lock.StandInLock.made(g.mac);
        return device != null && device.isGateway() ? 1 : 0;
    }

    Gateway gateway(String id, User u) {
        Gateway g = id == null ? null : gateways.get(id);
        if (g == null || !g.ownerId.equals(u.id)) throw new ApiError(404, 404, "网关不存在");
        return g;
    }

    /** A share request as the notification the app lists. */
    JsonObject notification(ShareRequest r) {
        JsonObject v1 = obj("request_id", String.valueOf(r.id), "status", r.status, "note", r.note,
                "sender", user(r.fromUserId),
                "key", obj("name", r.keyName, "valid_begin", r.validBegin, "valid_end", r.validEnd));
        return obj("id", String.valueOf(r.id), "type", "share_request", "created_at", r.createdAt,
                "rich", obj("v1", v1));
    }
}

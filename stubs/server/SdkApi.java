// Stand-in server (see StubServer): the lock SDK's cloud API, form POSTs at "<base>/VS2/<Area>/<call>"
// (any prefix before "<Area>/<call>" is accepted) answering {code, msg, data}, code 0 = success.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static server.StubServer.obj;

final class SdkApi {

    private SdkApi() {
    }

    /** A refused SDK call: HTTP 200 with a non-zero code. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Call {
        Object run(Map<String, List<String>> f);
    }

    static void register(StubServer s) {
        Store db = s.db;
        call(s, "Lock/getBindFactoryKey", f -> {
            String mac = mac(need(f, "lockMac"));
            String key = db.factoryKeys.computeIfAbsent(mac, m -> db.hex(16));
            return obj("bindFactoryKey", key);
        });
        call(s, "Room/beRoomManager2?", f -> {
            String mac = mac(need(f, "lockMac"));
            Store.Lock bound = db.lockByMac(mac);
            if (bound != null && bound.bindBy != null) throw new Refused(1, "该锁已被绑定");
            Store.Room room = new Store.Room();
            room.roomId = String.valueOf(100000 + db.rooms.size() + 1);
            room.keyId = db.nextId();
            room.lockMac = mac;
            room.lockName = first(f, "lockName");
            room.aesKey = need(f, "aesKey");
            room.userPassword = first(f, "userPassword");
            room.adminPassword = db.digits(6); // the admin's keypad password, made by the cloud
            room.token = need(f, "token");
            room.lockType = Integer.parseInt(first(f, "lockType") == null ? "0" : first(f, "lockType"));
            db.rooms.put(room.roomId, room);
            return f.containsKey("decNum") ? obj("roomId", room.roomId, "keyId", room.keyId)
                    : obj("roomId", room.roomId, "keyId", room.keyId, "adminKeyboardPassword", room.adminPassword);
        });
        call(s, "Token/authorizeFlag", f -> {
            need(f, "sign");
            return obj("openId", need(f, "openId"), "token", Store.hash(need(f, "appKey") + first(f, "openId")).substring(0, 32));
        });
        call(s, "Room/getRoomByChiper", f -> {
            Store.Room found = bound(db, f, "chiperID");
            return obj("roomId", found.roomId, "keyId", found.keyId);
        });
        call(s, "EntranceGuard/getEntranceGuardCardIDAsChiperID", f ->
                obj("cardID", Math.abs(need(f, "token").hashCode() % 100000000)));
        // the lock checks this answer to the key its card reader issued: it knows the room's aesKey
        call(s, "EntranceGuard/getCardReaderModeKey", f -> obj("cardReaderModeKey",
                Store.hash(room(db, f).aesKey + need(f, "entranceGuardKey")).substring(0, 32)));
        call(s, "EntranceGuard/getCardReaderPublicKey", f -> {
            Store.Room r = bound(db, f, "roomId");
            return obj("aesKey", r.aesKey, "roomId", r.roomId);
        });
        call(s, "EntranceGuard/getManyEntranceUniqueId", f -> {
            room(db, f);
            JsonArray out = new JsonArray();
            for (String t : need(f, "targetRooms").split(",")) {
                Store.Room r = db.rooms.get(t.trim());
                if (r == null) throw new Refused(3, "房间不存在: " + t);
                out.add(obj("entranceUniqueId", Store.hash("entrance" + r.roomId).substring(0, 16)));
            }
            return out;
        });
        // the stand-in lock derives the same key from its own (standin.lock.StandInLock.universalKey)
        call(s, "Lock/getUniversalKey", f -> obj("universalKey", Store.hash("universal" + bound(db, f, "roomId").aesKey).substring(0, 32)));
    }

    private static void call(StubServer s, String path, Call c) {
        s.route("POST", "/(?:.*/)?" + path, r -> {
            Map<String, List<String>> f = r.form();
            try {
                need(f, "appKey");
                String t = first(f, "currentTime");
                if (t != null && t.matches("\\d+")) {
                    long v = Long.parseLong(t);
                    long now = v > 100_000_000_000L ? System.currentTimeMillis() : System.currentTimeMillis() / 1000;
                    long slack = v > 100_000_000_000L ? 600_000L : 600L;
                    if (Math.abs(now - v) > slack) throw new Refused(1002, "请求时间无效");
                }
                JsonObject out = obj("code", 0, "msg", "success");
                out.add("data", (com.google.gson.JsonElement) c.run(f));
                return out;
            } catch (Refused e) {
                return obj("code", e.code, "msg", e.getMessage(), "data", null);
            }
        });
    }

    private static Store.Room room(Store db, Map<String, List<String>> f) {
        Store.Room r = db.rooms.get(need(f, "roomId"));
        if (r == null) throw new Refused(3, "房间不存在");
        return r;
    }

    /**
     * The room of the lock bound with the cipher id that the SDK sends as "token" (addAdmin sent it
     * so); these calls send the account in the field named.
     */
    private static Store.Room bound(Store db, Map<String, List<String>> f, String accountField) {
        need(f, accountField);
        String cipher = need(f, "token");
        Store.Room found = null;
        for (Store.Room r : db.rooms.values()) if (cipher.equals(r.token)) found = r;
        if (found == null) throw new Refused(3, "房间不存在");
        return found;
    }

    private static String mac(String mac) {
        return mac.replace(":", "").toUpperCase(java.util.Locale.US);
    }

    private static String first(Map<String, List<String>> f, String k) {
        List<String> v = f.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String need(Map<String, List<String>> f, String k) {
        String v = first(f, k);
        if (v == null || v.isEmpty()) throw new Refused(1001, "缺少参数 " + k);
        return v;
    }
}

// Stand-in server (see StubServer): keys, their versions and roles, unlock and QR records, remote
// unlock, generated passwords with quotas, sharing (by phone, QR record, requests), notifications.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static server.StubServer.ApiError;
import static server.StubServer.arr;
import static server.StubServer.obj;
import static server.StubServer.page;

final class KeyApi {

    private KeyApi() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        s.route("GET", "/1.0/keys/summary", r -> {
            Store.User u = r.user();
            return obj("key_version", db.keyVersions.getOrDefault(u.id, 0L),
                    "keys", arr(db.keysOf(u), k -> obj("id", k.id, "version", k.version)));
        });
        s.route("GET", "/1.1/keys", r -> {
            Store.User u = r.user();
            List<String> ids = r.query.get("id");
            return obj("keys", arr(db.keysOf(u).stream().filter(k -> ids == null || ids.contains(k.id))
                    .collect(Collectors.toList()), db::key));
        });
        s.route("PATCH", "/1\\.0/keys/(\\d+)", r -> {
            Store.User u = r.user();
            Store.Key k = db.key(r.g(1), u);
            if (!u.id.equals(k.userId)) throw new ApiError(403, 403, "只能修改自己的钥匙");
            if (r.json().has("name")) k.name = r.need("name");
            if (r.json().has("settings")) {
                for (java.util.Map.Entry<String, JsonElement> e : r.json().getAsJsonObject("settings").entrySet()) {
                    if (!k.settings.has(e.getKey()) || "unlock_mode_allowed".equals(e.getKey()))
                        throw new ApiError(422, 422, "不支持的设置 " + e.getKey());
                    k.settings.add(e.getKey(), e.getValue());
                }
            }
            db.touch(k);
            return db.key(k);
        });
        s.route("DELETE", "/1\\.0/keys/(\\d+)", r -> {
            Store.User u = r.user();
            Store.Key k = db.key(r.g(1), u);
            if (!u.id.equals(k.userId)) throw new ApiError(403, 403, "只能删除自己的钥匙");
            k.hidden = true;
            db.bumpKeys(u.id);
            Store.Lock l = db.locks.get(k.lockId);
            if (u.id.equals(l.bindBy)) { // the admin gives the lock up: every key on it is void
                for (Store.Key o : db.keys.values())
                    if (o.lockId.equals(l.id) && o != k && o.status != 4) {
                        o.status = 3;
                        db.touch(o);
                    }
                l.bindBy = null;
            }
            return obj();
        });
        s.route("POST", "/1\\.0/keys/(\\d+)/(freeze|unfreeze|remove)", r -> {
            Store.User u = r.user();
            Store.Key k = db.keys.get(r.g(1));
            if (k == null || k.userId == null) throw new ApiError(404, 404, "钥匙不存在");
            Store.Key mine = db.needManager(k.lockId, u);
            if (k.userId.equals(u.id)) throw new ApiError(422, 422, "不能操作自己的钥匙");
            if (db.rank(k.roleId) <= db.rank(mine.roleId)) throw new ApiError(403, 403, "不能操作同级或更高权限的钥匙");
            if (k.status == 4) throw new ApiError(422, 422, "钥匙已被删除");
            switch (r.g(2)) {
                case "freeze":
                    k.status = 2;
                    break;
                case "unfreeze":
                    if (k.status != 2) throw new ApiError(422, 422, "钥匙未被冻结");
                    k.status = 0;
                    break;
                default:
                    k.status = 4;
            }
            db.touch(k);
            return obj("key_status", db.status(k));
        });
        s.route("GET", "/1\\.0/keys/(\\d+)/roles", r -> {
            Store.Key k = db.key(r.g(1), r.user());
            int rank = db.rank(k.roleId);
            JsonArray sub = new JsonArray();
            for (JsonElement e : db.seed.getAsJsonArray("roles"))
                if (db.rank(Store.str(e.getAsJsonObject(), "id")) > rank) sub.add(e);
            return obj("role", db.role(k.roleId), "subkey_roles", sub);
        });
        s.route("GET", "/1\\.0/keys/(\\d+)/records", r -> {
            Store.Key k = db.key(r.g(1), r.user());
            return page(r, recordsWhere(db, rec -> k.id.equals(rec.keyId)), "records", rec -> record(db, rec));
        });
        s.route("GET", "/1\\.1/locks/(\\d+)/records", r -> {
            Store.User u = r.user();
            Store.Lock l = db.lock(r.g(1));
            boolean manager = db.managerKey(l.id, u) != null;
            db.needKey(l.id, u);
            return page(r, recordsWhere(db, rec -> l.id.equals(rec.lockId) && (manager || u.id.equals(rec.userId))),
                    "records", rec -> record(db, rec));
        });
        s.route("POST", "/1.0/records", r -> {
            Store.User u = r.user();
            Store.Key k = db.key(r.need("key_id"), u);
            Store.Lock l = db.locks.get(k.lockId);
            if (r.json().has("lock_battery")) {
                int b = r.json().get("lock_battery").getAsInt();
                if (b >= 0 && b <= 100) {
                    l.battery = b;
                    l.batteryAt = Store.now();
                }
            }
            String time = r.s("time") == null ? Store.now() : Store.fmt(Store.parse(r.s("time")));
            addRecord(db, k, u, time, "1".equals(r.s("action")) ? "蓝牙关锁" : "蓝牙开锁");
            return obj();
        });
        s.route("POST", "/1.0/qrcode/records", r -> {
            Store.User u = r.user();
            Store.Key k = db.key(r.need("key_id"), u);
            addRecord(db, k, u, r.s("time") == null ? Store.now() : r.s("time"), "二维码开锁");
            return obj();
        });
        s.route("POST", "/1.0/remote-unlock", r -> {
            Store.User u = r.user();
            if (!"acv2".equals(r.s("type"))) throw new ApiError(422, 422, "不支持的开锁类型");
            Store.Lock l = db.lock(r.need("lock_id"));
            Store.Key k = db.needKey(l.id, u);
            Store.Gateway g = l.gatewayId == null ? null : db.gateways.get(l.gatewayId);
            if (g == null) throw new ApiError(422, 801, "该锁未绑定网关，无法远程开锁");
            if (Store.status(g) != 1) throw new ApiError(422, 802, "网关离线，无法远程开锁");
            String scene = r.s("scene");
            addRecord(db, k, u, Store.now(), "2".equals(scene) ? "门口呼叫开锁" : "远程开锁");
            s.push(u.id, l.name, l.name + "已远程开锁", obj("type", "acv2_unlocked", "lock_id", l.id));
            return obj();
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/passwords/generate", r -> {
            Store.User u = r.user();
            Store.Lock l = db.lock(r.g(1));
            db.needKey(l.id, u);
            if (!available(l.features, "password")) throw new ApiError(422, 422, "该锁不支持临时密码");
            JsonObject quota = quota(db, l, u);
            JsonObject out = new JsonObject();
            if (quota.get("remaining").getAsInt() > 0) {
                out.addProperty("password", newPassword(db, l, u).password);
                quota = quota(db, l, u);
            }
            out.add("quota", quota);
            return out;
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/passwords/generate_v3", r -> {
            Store.User u = r.user();
            Store.Lock l = db.lock(r.g(1));
            Store.Key k = db.needKey(l.id, u);
            if (!available(l.features, "password")) throw new ApiError(422, 422, "该锁不支持临时密码");
            if (db.role(k.roleId).get("share_quota").getAsInt() == 0) throw new ApiError(403, 403, "没有分享权限");
            return obj("password", newPassword(db, l, u).password);
        });
        s.route("GET", "/1\\.0/locks/(\\d+)/passwords/summary", r -> {
            Store.User u = r.user();
            Store.Lock l = db.lock(r.g(1));
            db.needKey(l.id, u);
            List<Store.Password> got = db.passwords.stream().filter(p -> p.lockId.equals(l.id) && p.userId.equals(u.id))
                    .collect(Collectors.toList());
            Collections.reverse(got);
            long now = System.currentTimeMillis();
            return obj("got", arr(got, p -> obj("password", p.password, "time", p.time, "available", p.validUntil > now)), "quota", quota(db, l, u));
        });
        s.route("GET", "/1\\.0/locks/(\\d+)/keys", r -> {
            Store.User u = r.user();
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, u);
            List<Store.Key> list = db.keys.values().stream().filter(k -> k.lockId.equals(l.id) && k.userId != null)
                    .collect(Collectors.toList());
            return page(r, list, "keys", db::key);
        });

        s.route("POST", "/1.0/share/send", r -> {
            Store.User u = r.user();
            String phone = r.need("phone");
            Store.Key k = db.keys.get(r.need("key_id"));
            if (k == null || !u.id.equals(k.userId) || db.status(k) != 0) throw new ApiError(400, 704, "钥匙无效");
            if (!phone.matches("1\\d{10}") || phone.equals(u.phone)) throw new ApiError(400, 701, "发送目标无效");
            Store.User to = db.userByPhone(phone);
            if (to == null) throw new ApiError(400, 702, "接收者不存在");
            JsonObject role = role(db, k, r.need("role_id"));
            String begin = r.s("valid_begin"), end = r.s("valid_end");
            checkValidity(db, k, begin, end, 703);
            if (db.ownKey(k.lockId, to) != null) throw new ApiError(400, 706, "目标钥匙已存在");
            Store.Key nk = db.newKey(db.locks.get(k.lockId), to.id, u.id, role, begin, end);
            nk.parentId = k.id;
            if (r.s("key_name") != null) nk.name = r.s("key_name");
            return obj("success", true);
        });
        s.route("POST", "/1.0/share/barcode", r -> {
            Store.User u = r.user();
            Store.Key k = db.keys.get(r.need("key_id"));
            if (k == null || !u.id.equals(k.userId) || db.status(k) != 0) throw new ApiError(422, 704, "钥匙无效");
            Store.ShareRecord sr = new Store.ShareRecord();
            sr.id = db.nextId();
            sr.keyId = k.id;
            sr.userId = u.id;
            sr.keyName = r.s("key_name") == null ? k.name : r.s("key_name");
            sr.roleId = Store.str(role(db, k, r.need("role_id")), "id");
            sr.keyValidBegin = r.s("key_valid_begin");
            sr.keyValidEnd = r.s("key_valid_end");
            checkValidity(db, k, sr.keyValidBegin, sr.keyValidEnd, 703);
            sr.validEnd = r.s("valid_end") == null ? Store.fmt(System.currentTimeMillis() + 86_400_000L) : r.s("valid_end");
            sr.note = r.s("note");
            sr.autoSend = r.json().has("auto_send") && r.json().get("auto_send").getAsBoolean();
            db.shareRecords.put(sr.id, sr);
            return shareRecord(db, sr);
        });
        s.route("GET", "/1\\.0/share/records/(\\d+)", r -> {
            r.user();
            return shareRecord(db, shareRecordOf(db, r.g(1)));
        });
        s.route("POST", "/1.0/share/request", r -> {
            Store.User u = r.user();
            if ("barcode".equals(r.s("source"))) {
                Store.ShareRecord sr = shareRecordOf(db, r.need("record_id"));
                Store.Key from = db.keys.get(sr.keyId);
                if (sr.userId.equals(u.id)) throw new ApiError(422, 701, "不能向自己申请钥匙");
                if (db.ownKey(from.lockId, u) != null) throw new ApiError(422, 706, "您已有这把锁的钥匙");
                Store.ShareRequest q = request(db, u, sr.userId, from, sr.keyName, sr.keyValidBegin, sr.keyValidEnd,
                        sr.roleId, r.s("note"));
                if (sr.autoSend) accept(s, db, q);
                return obj("success", true);
            }
            if (!"scan".equals(r.s("source"))) throw new ApiError(422, 422, "不支持的申请方式");
            Store.Lock l = db.lock(r.need("lock_id"));
            if (!l.scanAllowed || l.bindBy == null) throw new ApiError(403, 403, "该锁不允许扫码申请钥匙");
            if (db.ownKey(l.id, u) != null) throw new ApiError(422, 706, "您已有这把锁的钥匙");
            Store.Key admin = db.ownKey(l.id, db.users.get(l.bindBy));
            String guest = Store.str(db.role("访客"), "id");
            JsonElement note = r.json().get("note"); // the fields the lock asks for, or plain text
            StringBuilder text = new StringBuilder();
            if (note != null && note.isJsonObject())
                for (java.util.Map.Entry<String, JsonElement> e : note.getAsJsonObject().entrySet())
                    text.append(text.length() == 0 ? "" : "\n").append(e.getKey()).append("：").append(e.getValue().getAsString());
            else if (note != null && !note.isJsonNull()) text.append(note.getAsString());
            Store.ShareRequest q = request(db, u, l.bindBy, admin, l.name, null, null, guest, text.toString());
            if (!l.requestNeeded) {
                accept(s, db, q);
                return obj("message", "已获得" + l.name + "的钥匙");
            }
            return obj("message", "申请已发送，请等待管理员同意");
        });
        s.route("POST", "/1\\.0/share/requests/(\\d+)", r -> {
            Store.User u = r.user();
            Store.ShareRequest q = db.requests.get(Long.parseLong(r.g(1)));
            if (q == null || !q.toUserId.equals(u.id)) throw new ApiError(404, 404, "申请不存在");
            if (q.status != 0) throw new ApiError(422, 422, "该申请已处理");
            if ("yes".equals(r.s("accept"))) accept(s, db, q);
            else q.status = 2;
            return obj("request_status", q.status);
        });
        s.route("GET", "/1.0/notifications", r -> {
            Store.User u = r.user();
            List<Store.ShareRequest> list = db.requests.values().stream().filter(q -> q.toUserId.equals(u.id))
                    .collect(Collectors.toList());
            Collections.reverse(list);
            JsonObject out = page(r, list, "notifications", db::notification);
            int from = (r.page() - 1) * 10;
            for (int i = from; i < Math.min(list.size(), from + 10); i++) list.get(i).read = true;
            return out;
        });
        s.route("GET", "/1.0/notifications/counts", r -> {
            Store.User u = r.user();
            return obj("count", db.requests.values().stream().filter(q -> q.toUserId.equals(u.id) && !q.read).count());
        });
    }

    static List<Store.Record> recordsWhere(Store db, java.util.function.Predicate<Store.Record> p) {
        List<Store.Record> list = db.records.stream().filter(p).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    static JsonObject record(Store db, Store.Record rec) {
        return obj("time", rec.time, "unlock_type", rec.unlockType, "user", db.user(rec.userId));
    }

    static void addRecord(Store db, Store.Key k, Store.User u, String time, String type) {
        if (db.status(k) != 0) throw new ApiError(403, 704, "钥匙无效");
        Store.Record rec = new Store.Record();
        rec.lockId = k.lockId;
        rec.keyId = k.id;
        rec.userId = u.id;
        rec.time = time;
        rec.unlockType = type;
        db.records.add(rec);
    }

    static boolean available(JsonObject features, String name) {
        JsonObject f = features.getAsJsonObject(name);
        return f != null && f.get("available").getAsBoolean();
    }

    /** Today's generated passwords against the daily quota (seed "password_quota"). */
    static JsonObject quota(Store db, Store.Lock l, Store.User u) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        long used = db.passwords.stream().filter(p -> p.lockId.equals(l.id) && p.userId.equals(u.id)
                && Store.parse(p.time) >= start).count();
        int remaining = (int) Math.max(0, db.seed.get("password_quota").getAsInt() - used);
        JsonObject q = obj("remaining", remaining);
        if (remaining == 0) q.addProperty("next_available", Store.fmt(start + 86_400_000L));
        return q;
    }

    static Store.Password newPassword(Store db, Store.Lock l, Store.User u) {
        Store.Password p = new Store.Password();
        p.lockId = l.id;
        p.userId = u.id;
        p.password = db.digits(8);
        p.time = Store.now();
        p.validUntil = System.currentTimeMillis() + 6 * 3600_000L;
        db.passwords.add(p);
        return p;
    }

    /** A role the key may give: below its own and within its share quota. */
    static JsonObject role(Store db, Store.Key k, String roleId) {
        JsonObject own = db.role(k.roleId);
        if (own.get("share_quota").getAsInt() == 0) throw new ApiError(400, 705, "没有分享权限");
        if (db.rank(roleId) <= db.rank(k.roleId)) throw new ApiError(400, 705, "不能分享同级或更高权限的钥匙");
        long given = db.keys.values().stream().filter(o -> k.id.equals(o.parentId) && o.status != 4).count();
        if (own.get("share_quota").getAsInt() > 0 && given >= own.get("share_quota").getAsInt())
            throw new ApiError(400, 705, "分享次数已用完");
        return db.role(roleId);
    }

    /** A shared key's validity must lie within the sender's. */
    static void checkValidity(Store db, Store.Key k, String begin, String end, int code) {
        if (begin == null && end == null) {
            if (k.validEnd != null) throw new ApiError(400, code, "钥匙有效时间设置有误");
            return;
        }
        if (begin == null || end == null || Store.parse(begin) >= Store.parse(end)
                || Store.parse(end) < System.currentTimeMillis()
                || (k.validBegin != null && Store.parse(begin) < Store.parse(k.validBegin))
                || (k.validEnd != null && Store.parse(end) > Store.parse(k.validEnd)))
            throw new ApiError(400, code, "钥匙有效时间设置有误");
    }

    static Store.ShareRecord shareRecordOf(Store db, String id) {
        Store.ShareRecord sr = db.shareRecords.get(id);
        if (sr == null) throw new ApiError(404, 404, "分享记录不存在");
        if (Store.parse(sr.validEnd) < System.currentTimeMillis()) throw new ApiError(422, 422, "二维码已过期");
        return sr;
    }

    static JsonObject shareRecord(Store db, Store.ShareRecord sr) {
        Store.Lock l = db.locks.get(db.keys.get(sr.keyId).lockId);
        return obj("id", sr.id, "key_name", sr.keyName, "key_valid_begin", sr.keyValidBegin,
                "key_valid_end", sr.keyValidEnd, "lock_type", l.type, "note", sr.note, "role", db.role(sr.roleId),
                "user", db.user(sr.userId), "valid_end", sr.validEnd, "auto_send", sr.autoSend);
    }

    static Store.ShareRequest request(Store db, Store.User from, String to, Store.Key via, String keyName,
                                      String begin, String end, String roleId, String note) {
        Store.ShareRequest q = new Store.ShareRequest();
        q.id = Long.parseLong(db.nextId());
        q.fromUserId = from.id;
        q.toUserId = to;
        q.lockId = via.lockId;
        q.viaKeyId = via.id;
        q.keyName = keyName;
        q.validBegin = begin;
        q.validEnd = end;
        q.roleId = roleId;
        q.note = note;
        q.createdAt = Store.now();
        db.requests.put(q.id, q);
        return q;
    }

    static void accept(StubServer s, Store db, Store.ShareRequest q) {
        Store.Key via = db.keys.get(q.viaKeyId);
        if (via == null || db.status(via) != 0) throw new ApiError(422, 704, "钥匙无效");
        Store.User to = db.users.get(q.fromUserId);
        if (db.ownKey(q.lockId, to) == null) {
            Store.Key nk = db.newKey(db.locks.get(q.lockId), to.id, q.toUserId, db.role(q.roleId), q.validBegin, q.validEnd);
            nk.parentId = via.id;
            nk.name = q.keyName;
        }
        q.status = 1;
    }
}

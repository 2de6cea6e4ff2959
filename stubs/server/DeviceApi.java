// Stand-in server (see StubServer): binding locks, lock info and settings, lock members and their
// passwords/fingerprints/cards, gateways and their binding (results go out as JPush messages), and
// the device-side event a door station would send (POST /_device/call: a visitor calls a lock).
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static server.StubServer.ApiError;
import static server.StubServer.arr;
import static server.StubServer.obj;
import static server.StubServer.page;

final class DeviceApi {

    private DeviceApi() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        s.route("POST", "/1.0/locks/is-binding-allowed", r -> {
            r.user();
            Store.Lock l = db.lockByMac(r.need("mac_address"));
            return l == null ? obj("allowed", true, "reason", "")
                    : obj("allowed", false, "reason", "该锁已被绑定，请先恢复出厂设置");
        });
        s.route("POST", "/1.0/initial-lock", r -> {
            Store.User u = r.user();
            JsonObject in = r.json().getAsJsonObject("lock");
            if (in == null) throw new ApiError(422, 422, "缺少参数 lock");
            String mac = Store.str(in, "mac_address");
            if (mac == null || db.lockByMac(mac) != null) throw new ApiError(422, 901, "该锁已被绑定");
            Store.Room room = db.rooms.get(Store.str(in, "room_id"));
            if (room == null) throw new ApiError(422, 902, "锁未在云端注册");
            String owner = db.superTokens.get(room.token);
            if (owner != null && !owner.equals(u.id))
                throw new ApiError(403, 904, "该锁不是由您添加的");
            Store.Lock l = new Store.Lock();
            l.id = db.nextId();
            l.name = Store.str(in, "name") == null ? "门锁" : Store.str(in, "name");
            l.mac = mac.replace(":", "").toUpperCase(java.util.Locale.US);
            l.model = Store.str(in, "model");
            l.type = in.get("type").getAsInt();
            l.roomId = in.get("room_id").getAsInt();
            l.protocolVersion = Store.str(in, "protocol_version");
            l.cipherId = Store.str(in, "cipher_id");
            l.forBusiness = in.has("for_business") && in.get("for_business").getAsBoolean();
            l.features = in.has("features") ? in.getAsJsonObject("features") : new JsonObject();
            l.aesKey = room.aesKey;
            l.userPwd = room.userPassword;
            l.bindBy = u.id;
            l.batteryAt = Store.now();
            db.locks.put(l.id, l);
            db.newKey(l, u.id, null, db.role("管理员"), null, null);
            return db.lock(l);
        });
        s.route("POST", "/1.0/locks/info", r -> {
            r.user();
            Store.Lock l = db.lockByMac(r.need("mac_address"));
            if (l == null || l.bindBy == null) throw new ApiError(404, 404, "未找到该设备");
            Store.Corp c = l.corpId == null ? null : db.corps.get(l.corpId);
            return obj("id", l.id, "type", l.type, "name", l.name, "corp_name", c == null ? null : Store.str(c.data, "name"),
                    "get_key_by_scan", obj("allowed", l.scanAllowed, "request_needed", l.requestNeeded,
                            "request_fields", l.requestFields));
        });
        s.route("GET", "/1\\.0/device/locks/(\\d+)/ident", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needKey(l.id, r.user());
            return db.lock(l);
        });
        s.route("POST", "/1\\.0/device/locks/(\\d+)/ident", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            l.name = r.need("name");
            for (Store.Key k : db.keys.values()) if (k.lockId.equals(l.id)) db.touch(k);
            return db.lock(l);
        });
        s.route("POST", "/1\\.0/device/locks/(\\d+)/set-lock-bolt-timeout", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            int t = r.json().has("timeout_seconds") ? r.json().get("timeout_seconds").getAsInt() : -1;
            if (t < 0 || t > 365 * 86400) throw new ApiError(422, 422, "超时时间无效");    // the app sets whole days
            l.boltTimeout = t;
            return obj();
        });

        s.route("GET", "/1\\.0/locks/(\\d+)/members", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            return obj("members", arr(members(db, l.id), m -> member(db, m)));
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/members/new", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            Store.Member m = new Store.Member();
            m.id = db.nextId();
            m.lockId = l.id;
            m.nickname = r.need("nickname");
            m.cellphone = r.s("cellphone");
            if (m.cellphone != null && !m.cellphone.isEmpty() && !m.cellphone.matches("1\\d{10}"))
                throw new ApiError(422, 1001, "手机号格式错误");
            db.members.put(m.id, m);
            return member(db, m);
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/members/del", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            Store.Member m = member(db, l.id, r.need("member_id"));
            db.members.remove(m.id);
            db.icKeys.values().removeIf(k -> k.memberId.equals(m.id));
            return obj();
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/members/(\\d+)/ident", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            String method = r.need("method");
            if ("modify_info".equals(method)) {                // the app names one of the lock's keys here: its remark
                Store.IcKey k = db.icKeys.get(Integer.valueOf(r.g(2)));
                if (k == null || !k.lockId.equals(l.id)) throw new ApiError(404, 404, "钥匙不存在");
                k.remark = r.need("remark");
                return obj("id", k.id, "remark", k.remark);
            }
            Store.Member m = member(db, l.id, r.g(2));
            if ("unlock_notify".equals(method)) m.unlockNotify = r.json().get("open").getAsBoolean();
            else throw new ApiError(422, 422, "不支持的操作 " + method);
            return member(db, m);
        });
        s.route("GET", "/1\\.0/locks/(\\d+)/ic-key", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            return obj("ic_keys", arr(db.icKeys.values().stream().filter(k -> k.lockId.equals(l.id))
                    .collect(Collectors.toList()), k -> obj("a", k.id, "b", k.type, "c", k.remark,
                    "created_at", k.createdAt, "d", obj("a", db.members.get(k.memberId).nickname))));
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/ic-key/new", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            Store.IcKey k = new Store.IcKey();
            k.id = Integer.parseInt(db.nextId());
            k.lockId = l.id;
            k.memberId = member(db, l.id, r.need("member_id")).id;
            k.type = r.json().get("type").getAsInt();
            if (k.type < 0 || k.type > 2) throw new ApiError(422, 422, "类型无效");
            k.code = r.need("code");
            if (!k.code.matches("\\d{1,9}")) throw new ApiError(422, 422, "编号无效");
            k.remark = r.s("remark") == null ? new String[]{"密码", "指纹", "门卡"}[k.type] : r.s("remark");
            k.authority = r.json().has("authority") ? r.json().get("authority").getAsInt() : 0;
            k.createdAt = Store.now();
            db.icKeys.put(k.id, k);
            return obj("id", k.id);
        });
        s.route("POST", "/1\\.0/locks/(\\d+)/ic-key/del", r -> {
            Store.Lock l = db.lock(r.g(1));
            db.needManager(l.id, r.user());
            Store.IcKey k = db.icKeys.get(r.json().get("ic_key_id").getAsInt());
            if (k == null || !k.lockId.equals(l.id)) throw new ApiError(404, 404, "钥匙不存在");
            db.icKeys.remove(k.id);
            return obj();
        });

        s.route("POST", "/1.0/device/gateway/new", r -> {
            Store.User u = r.user();
            String mac = r.need("mac_address").replace(":", "").toUpperCase(java.util.Locale.US);
            for (Store.Gateway g : db.gateways.values())
                if (g.mac.equals(mac)) throw new ApiError(422, 903, "该网关已被添加");
            Store.Gateway g = new Store.Gateway();
            g.id = db.nextId();
            g.ownerId = u.id;
            g.mac = mac;
            g.name = r.s("name") == null ? "网关" : r.s("name");
            g.model = r.s("model");
            g.cipherId = r.s("cipher_id");
            g.protocolVersion = r.s("protocol_version");
            g.openId = r.json().has("open_id") ? r.json().get("open_id").getAsInt() : 0;
            g.setupAt = Store.now();
            db.gateways.put(g.id, g);
            return db.gateway(g);
        });
        s.route("GET", "/1.0/device/gateway", r -> {
            Store.User u = r.user();
            List<Store.Gateway> list = db.gateways.values().stream().filter(g -> g.ownerId.equals(u.id))
                    .collect(Collectors.toList());
            return page(r, list, "gateway_list", db::gateway);
        });
        s.route("GET", "/1\\.0/device/gateway/(\\d+)/ident", r -> db.gateway(db.gateway(r.g(1), r.user())));
        s.route("POST", "/1\\.0/device/gateway/(\\d+)/ident", r -> {
            Store.Gateway g = db.gateway(r.g(1), r.user());
            g.name = r.need("name");
            return db.gateway(g);
        });
        s.route("POST", "/1.0/device/gateway/del", r -> {
            Store.Gateway g = db.gateway(r.need("gateway_id"), r.user());
            for (String lockId : g.lockIds) unlink(db, db.locks.get(lockId));
            db.gateways.remove(g.id);
            return obj();
        });
        s.route("POST", "/1.0/device/gateway/unbind", r -> {
            Store.User u = r.user();
            Store.Gateway g = db.gateway(r.need("gateway_id"), u);
            Store.Lock l = db.lock(r.need("device_id"));
            if (!g.lockIds.contains(l.id)) throw new ApiError(422, 422, "该锁未绑定此网关");
            unlink(db, l);
            return obj();
        });
        s.route("POST", "/1.0/device/gateway/enter-bind-mode", r -> {
            Store.User u = r.user();
            Store.Gateway g = db.gateway(r.need("gateway_id"), u);
            long requestId = Long.parseLong(db.nextId());
            s.later(500, () -> {
                if (Store.status(g) != 1) {
                    s.push(u.id, g.name, "网关不在线", obj("type", "gateway_online", "request_id", requestId, "success", false));
                    return;
                }
                // The gateway finds the lock the user put into gateway-adding mode: one of the user's
                // locks that supports a gateway, has none yet, and whose stand-in lock (in this
                // process) has its gateway-adding window open (EdenApi.enableAddGateway).
                Store.Lock found = null;
                for (Store.Lock l : db.locks.values()) {
                    standin.lock.StandInLock device = standin.lock.StandInLock.made(l.mac);
                    if (l.gatewayId == null && db.managerKey(l.id, u) != null && KeyApi.available(l.features, "gateway")
                            && device != null && device.gatewayWindowSeconds() > 0) {
                        found = l;
                        break;
                    }
                }
                if (found != null) {
                    found.gatewayId = g.id;
                    g.lockIds.add(found.id);
                    for (Store.Key k : db.keys.values()) if (k.lockId.equals(found.id)) db.touch(k);
                }
                s.push(u.id, g.name, found != null ? "网关绑定成功" : "网关未找到门锁",
                        obj("type", "gateway_bind_device", "request_id", requestId, "success", found != null));
            });
            return obj("request_id", requestId);
        });
        s.route("POST", "/_device/call", r -> {
            Store.Lock l = db.lock(r.need("lock_id"));
            Store.Gateway g = l.gatewayId == null ? null : db.gateways.get(l.gatewayId);
            if (g == null || Store.status(g) != 1) throw new ApiError(422, 802, "门锁没有在线网关");
            long now = System.currentTimeMillis() / 1000;
            int n = 0;
            for (Store.Key k : db.keys.values())
                if (k.lockId.equals(l.id) && k.userId != null && !k.hidden && db.status(k) == 0) {
                    s.push(k.userId, l.name, "有访客呼叫" + l.name, obj("type", "acv2_call",
                            "lock", obj("id", l.id, "name", l.name), "visitor", r.s("visitor"),
                            "expire_time", 60, "call_at", now));
                    n++;
                }
            return obj("pushed", n);
        });
    }

    static void unlink(Store db, Store.Lock l) {
        Store.Gateway g = db.gateways.get(l.gatewayId);
        if (g != null) g.lockIds.remove(l.id);
        l.gatewayId = null;
        for (Store.Key k : db.keys.values()) if (k.lockId.equals(l.id)) db.touch(k);
    }

    static List<Store.Member> members(Store db, String lockId) {
        return db.members.values().stream().filter(m -> m.lockId.equals(lockId)).collect(Collectors.toList());
    }

    static Store.Member member(Store db, String lockId, String id) {
        Store.Member m = db.members.get(id);
        if (m == null || !m.lockId.equals(lockId)) throw new ApiError(404, 404, "成员不存在");
        return m;
    }

    static JsonObject member(Store db, Store.Member m) {
        return obj("id", m.id, "nickname", m.nickname, "cellphone", m.cellphone,
                "unlock_notify", m.unlockNotify,
                "ic_keys", arr(db.icKeys.values().stream().filter(k -> k.memberId.equals(m.id)).collect(Collectors.toList()),
                        k -> obj("id", k.id, "type", k.type, "code", Integer.parseInt(k.code), "remark", k.remark)));
    }
}

// Stand-in server (see StubServer): accounts, SMS codes, tokens, profiles and avatars, media,
// splash, update info, feedback and reports.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import static server.StubServer.ApiError;
import static server.StubServer.obj;

final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        s.route("POST", "/1.0/account/is-available", r -> obj("available", db.userByPhone(phone(r)) == null));
        s.route("POST", "/1.2/captcha/sms", r -> {
            String phone = phone(r);
            String action = r.need("action");
            boolean registered = db.userByPhone(phone) != null;
            switch (action) {
                case "signup":
                case "change-phone":
                    if (registered) throw new ApiError(422, 1002, "该手机号已注册");
                    break;
                case "reset-password":
                    if (!registered) throw new ApiError(422, 1004, "该手机号未注册");
                    break;
                case "bind-phone":
                    break;
                default:
                    throw new ApiError(422, 422, "未知的验证码类型");
            }
            if ("change-phone".equals(action)) r.user();
            s.captcha.check(r.s("ticket"), r.s("rand_str"));
            return obj("key", db.sendSms(phone, action));
        });
        s.route("POST", "/1.1/account/signup", r -> {
            String phone = phone(r);
            if (db.userByPhone(phone) != null) throw new ApiError(422, 1002, "该手机号已注册");
            String password = r.need("password");
            db.checkSms(r.s("captcha_key"), r.s("captcha_code"), phone, "signup");
            return db.loginReply(db.createUser(phone, password));
        });
        s.route("POST", "/1.1/account/login", r -> {
            Store.User u = db.userByPhone(phone(r));
            if (u == null || !db.checkPassword(u, r.s("password"))) throw new ApiError(422, 1004, "手机号或密码错误");
            return db.loginReply(u);
        });
        s.route("POST", "/1.0/account/reset-password", r -> {
            String phone = phone(r);
            Store.User u = db.userByPhone(phone);
            if (u == null) throw new ApiError(422, 1004, "该手机号未注册");
            String password = r.need("password");
            db.checkSms(r.s("captcha_key"), r.s("captcha_code"), phone, "reset-password");
            db.setPassword(u, password);
            db.revokeSessions(u, 103);
            return obj("success", true);
        });
        s.route("POST", "/1.0/account/update-profile-image", r -> {
            Store.User u = r.user();
            u.avatar = db.media(db.addMedia(u.id, r.body)).get("src").getAsString();
            return db.user(u);
        });
        s.route("POST", "/1.0/account/update-profile", r -> {
            Store.User u = r.user();
            String name = r.need("screen_name");
            if (name.length() > 20) throw new ApiError(422, 422, "昵称不能超过20个字");
            u.name = name;
            return db.user(u);
        });
        s.route("GET", "/1.0/user/summary", r -> obj("summary", db.user(r.user())));
        s.route("POST", "/1.1/account/social-login", r -> {
            if (!"weixin".equals(r.s("grant_type"))) throw new ApiError(422, 422, "不支持的登录方式");
            String openId = openId(r.need("code"));
            for (Store.User o : db.users.values()) if (openId.equals(o.weixin)) return db.loginReply(o);
            Store.User u = db.createUser(null, null);
            u.weixin = openId;
            return db.loginReply(u);
        });
        s.route("POST", "/1.1/account/social-bind-phone", r -> {
            Store.User social = r.user();
            String phone = phone(r);
            db.checkSms(r.s("captcha_key"), r.s("captcha_code"), phone, "bind-phone");
            Store.User u = db.userByPhone(phone);
            if (u == null) {
                social.phone = phone;
                u = social;
            } else {
                if (u.weixin != null && social.weixin != null && !u.weixin.equals(social.weixin))
                    throw new ApiError(422, 1006, "该手机号已绑定其他微信");
                u.weixin = social.weixin;
                if (u != social) db.users.remove(social.id);
            }
            return db.loginReply(u);
        });
        s.route("POST", "/1.0/account/social-set-pwd", r -> {
            Store.User u = r.user();
            if (u.pwHash != null) throw new ApiError(422, 1007, "已设置过密码");
            db.setPassword(u, r.need("password"));
            return db.user(u);
        });
        s.route("POST", "/1.0/account/bind-social", r -> {
            Store.User u = r.user();
            if (!"weixin".equals(r.s("grant_type"))) throw new ApiError(422, 422, "不支持的绑定方式");
            String openId = openId(r.need("code"));
            for (Store.User o : db.users.values())
                if (openId.equals(o.weixin) && o != u) throw new ApiError(422, 1006, "该微信已绑定其他账号");
            u.weixin = openId;
            return db.user(u);
        });
        s.route("POST", "/1.1/account/change-password", r -> {
            Store.User u = r.user();
            if (!db.checkPassword(u, r.s("password"))) throw new ApiError(422, 1004, "原密码错误");
            db.setPassword(u, r.need("new_password"));
            db.revokeSessions(u, 103);
            return db.newSession(u);
        });
        s.route("POST", "/1.0/account/change-phone", r -> {
            Store.User u = r.user();
            String phone = phone(r);
            if (!db.checkPassword(u, r.s("password"))) throw new ApiError(422, 1004, "密码错误");
            if (db.userByPhone(phone) != null) throw new ApiError(422, 1002, "该手机号已注册");
            db.checkSms(r.s("captcha_key"), r.s("captcha_code"), phone, "change-phone");
            u.phone = phone;
            return db.user(u);
        });
        s.route("POST", "/1.1/account/refresh-token", r -> {
            Store.User u = r.user();
            Store.Session old = db.session(r.header("Authorization"));
            old.expiresAt = Math.min(old.expiresAt, System.currentTimeMillis() + 60_000L); // a minute's grace
            return db.newSession(u);
        });
        s.route("POST", "/1.0/users/query", r -> {
            r.user();
            Store.User u = db.userByPhone(phone(r));
            if (u == null) throw new ApiError(404, 404, "该用户未注册");
            return obj("user", db.user(u));
        });

        s.route("POST", "/1\\.0/media|/1\\.0/community/media", r -> db.media(db.addMedia(r.user().id, r.body)));
        s.route("GET", "/media/(\\d+)\\.jpg", r -> {
            Store.Media m = db.media.get(r.g(1));
            if (m == null) throw new ApiError(404, 404, "图片不存在");
            return new StubServer.Raw("image/jpeg", m.bytes);
        });
        s.route("GET", "/img/([0-9a-fA-F]{6})\\.png", r -> new StubServer.Raw("image/png", solidPng(r.g(1))));

        s.route("GET", "/1\\.0/splash/(\\d+)(?:\\*|%2[aA])(\\d+)", r -> {
            JsonArray out = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : db.seed.getAsJsonArray("splash")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject c = o.deepCopy();
                c.addProperty("image", db.url(Store.str(o, "image")));
                c.addProperty("time_start", now + o.get("starts_in").getAsLong());
                c.addProperty("time_end", now + o.get("ends_in").getAsLong());
                c.remove("starts_in");
                c.remove("ends_in");
                out.add(c);
            }
            return out;
        });
        s.route("GET", "/1.0/check-update", r -> {
            JsonObject latest = db.seed.getAsJsonObject("latest_version").deepCopy();
            latest.addProperty("url", db.url(Store.str(latest, "url")));
            String client = r.header("X-ClientInfo");
            String have = client == null ? "0" : client.substring(client.lastIndexOf(' ') + 1);
            return obj("latest", compareVersions(have, Store.str(latest, "version")) >= 0, "latest_version", latest);
        });
        // The body is a short text naming the file, not an installable package.
        s.route("GET", "/download/(.+)\\.apk", r -> new StubServer.Raw("application/vnd.android.package-archive",
                ("stand-in package " + r.g(1)).getBytes()));
        s.route("POST", "/1.0/feedback", r -> {
            Store.User u = r.user();
            r.need("content");
            for (JsonElement id : r.json().has("images") ? r.json().getAsJsonArray("images") : new JsonArray())
                if (!db.media.containsKey(id.getAsString())) throw new ApiError(422, 422, "图片不存在");
            JsonObject f = r.json().deepCopy();
            f.addProperty("user_id", u.id);
            db.feedback.add(f);
            return obj("id", String.valueOf(db.feedback.size()));
        });
        s.route("POST", "/1.0/report", r -> {
            Store.User u = r.user();
            String type = r.need("type");
            String id = r.need("obj_id");
            boolean exists = "community:post".equals(type) ? db.posts.containsKey(id)
                    : "community:comment".equals(type) && (db.comments.containsKey(id) || db.replies.containsKey(id));
            if (!exists) throw new ApiError(404, 404, "举报的内容不存在");
            JsonObject rep = r.json().deepCopy();
            rep.addProperty("user_id", u.id);
            db.reports.add(rep);
            return obj("id", String.valueOf(db.reports.size()));
        });
    }

    static String phone(StubServer.Req r) {
        String p = r.need("phone");
        if (!p.matches("1\\d{10}")) throw new ApiError(422, 1001, "手机号格式错误");
        return p;
    }

    /** The WeChat account an auth code stands for. */
    static String openId(String code) {
        // WeChat trades an auth code with its own server for the openid. Here nothing is asked of
        // WeChat, so any code is accepted and the same code always yields the same openid.
        return "wx-" + Store.hash(code).substring(0, 16);
    }

    static int compareVersions(String a, String b) {
        int[] x = Arrays.stream(a.split("\\D+")).filter(t -> !t.isEmpty()).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\D+")).filter(t -> !t.isEmpty()).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** A 64×64 PNG of one colour (placeholder art for seed images). */
    static byte[] solidPng(String hex) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(hex, 16);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

// Stand-in server (see StubServer): the captcha service that guards SMS codes (not rebuilt). The
// captcha page loads /TCaptcha.js from here (the app's -Dsyvevan.captcha.url); its show() answers at
// once with a ticket this server issued. /1.2/captcha/sms accepts each issued ticket once, with its
// randstr.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static server.StubServer.ApiError;
import static server.StubServer.obj;

final class CaptchaApi {

    /** Issued tickets, not yet used, and their randstr. */
    private final Map<String, String> tickets = new HashMap<>();
    private final Store db;

    private CaptchaApi(Store db) {
        this.db = db;
    }

    static CaptchaApi register(StubServer s) {
        CaptchaApi c = new CaptchaApi(s.db);
        s.route("GET", "/TCaptcha.js", r -> new StubServer.Raw("application/javascript", (
                "function TencentCaptcha(appId, callback) {\n"
                        + "  this.show = function () { callback(" + c.issue() + "); };\n"
                        + "}\n").getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    private JsonObject issue() {
        String ticket = "t" + db.hex(16);
        String randstr = "@" + db.hex(3);
        tickets.put(ticket, randstr);
        StubServer.log("captcha passed: ticket " + ticket);
        return obj("ret", 0, "ticket", ticket, "randstr", randstr);
    }

    /** Uses up a ticket; 422 when it was not issued here, is used, or comes with another randstr. */
    void check(String ticket, String randstr) {
        if (ticket == null || randstr == null || !randstr.equals(tickets.remove(ticket)))
            throw new ApiError(422, 1003, "图形验证未通过");
    }
}

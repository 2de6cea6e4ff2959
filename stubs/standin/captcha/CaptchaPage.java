// Stand-in for running the captcha page where the WebView runs no script (Robolectric): the user
// "passes" the captcha. It loads the TCaptcha.js the page names (served by the stand-in server, see
// server/CaptchaApi), takes the answer that script hands its callback — {ret, ticket, randstr}, issued
// by the server — and reports it through prompt(), as the page does, to the WebView's client.
package standin.captcha;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CaptchaPage {

    private CaptchaPage() {
    }

    /** Runs the captcha page {@code html} shown in that WebView. */
    public static void run(WebView view, String html) {
        Matcher src = Pattern.compile("<script src=\"([^\"]+/TCaptcha\\.js)\"").matcher(html);
        if (!src.find()) throw new IllegalStateException("the page loads no captcha script");
        Matcher answer = Pattern.compile("callback\\((\\{.*\\})\\)").matcher(fetch(src.group(1)));
        if (!answer.find()) throw new IllegalStateException("the captcha script gives no answer");
        view.getWebChromeClient().onJsPrompt(view, view.getUrl(), answer.group(1), "", new JsPromptResult(result -> {
        }));
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("captcha service unreachable at " + url, e);
        }
    }
}

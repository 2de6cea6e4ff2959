/*
 * Opens the help list from the mine tab, waits for the articles from the server, and opens one. It
 * finds the article's WebView by walking the decor view and checks the HTML loaded into it. It
 * then calls the page's "help" JavaScript object by reflection, as the page's button would. Logged
 * out, the call gives a login toast and article "1" on the server gets no useful_count. After
 * sign-in the same call sends the vote and the count becomes 1. Back removes the article view but
 * keeps HelperActivity open.
 */
package com.syvevan.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.mine.activity.HelperActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help list from the server, one article opened, and the reader's "useful" vote: refused logged out, sent back signed in. */
public class HelpArticlesTest extends MineTestBase {

    @Test
    public void opensAnArticleAndVotesItUseful() throws Exception {
        openMineTab();
        tap(mine.getView().findViewById(R.id.tv_helper));
        HelperActivity help = start(nextStarted());
        RecyclerView list = (RecyclerView) help.findViewById(R.id.rv_helper_list);
        // Rows come from the server asynchronously, so the wait counts the list's children before
        // looking up titles.
        waitFor("the article list", () -> list.getChildCount() >= 2);
        assertEquals("使用帮助", text(help, R.id.tv_title).getText().toString());
        assertTrue(withText(list, "如何分享钥匙") != null);

        tap(withText(list, "如何添加门锁"));
        waitFor("the article", () -> webView(help.getWindow().getDecorView()) != null);
        WebView page = webView(help.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("按提示触摸门锁面板"));

        // The page's "useful" button calls the object the fragment gave it as "help": logged out, it is refused.
        Object js = shadowOf(page).getJavascriptInterface("help");
        // The interface object's class belongs to the app, so its method is found by name and
        // invoked by reflection.
        js.getClass().getMethod("useful").invoke(js);
        waitFor("the vote's answer", () -> "请登录后再进行操作".equals(toast()));
        Map<String, JsonObject> articles = serverState("articles");
        // The map is the server's live state, so the later check sees the count the vote adds
        // without reading it again.
        assertTrue(!articles.get("1").has("useful_count"));
        signedIn(PHONE, PASSWORD);
        // The same object works once signed in, so the login check happens at call time and not
        // when the object was attached.
        js.getClass().getMethod("useful").invoke(js);
        waitFor("the vote's answer", () -> "感谢您的反馈~".equals(toast()));
        assertEquals(1, articles.get("1").get("useful_count").getAsInt());

        help.onBackPressed();
        idle();
        // A null result means no WebView is left anywhere under the decor view, not only that the
        // first one is gone.
        assertEquals(null, webView(help.getWindow().getDecorView()));
        assertTrue(!help.isFinishing());
    }

    /**
     * Searches depth-first and returns the first WebView in pre-order, or null when the tree holds
     * none.
     */
    private static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}

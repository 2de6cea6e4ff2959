/*
 * Runs corp 1's community board end to end in the app's screens. Posts, comments and replies are
 * seeded through direct server calls, and the screens are driven by tapping text and ids found in
 * the view tree. Results are read back both from what the screen shows and from the server's
 * records. feed and detail open CommunityActivity and PostDetailActivity directly for corp 1,
 * while boardFromLauncher reaches the board the way a user does, through MainActivity's discover
 * tab.
 */
package com.syvevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.BrowserActivity;
import com.syvevan.ui.activity.CommunityActivity;
import com.syvevan.ui.activity.PostDetailActivity;
import com.syvevan.ui.activity.PostMineActivity;
import com.syvevan.ui.activity.PostMoreReplyActivity;
import com.syvevan.ui.activity.PostNodeListActivity;
import com.syvevan.ui.activity.ReportActivity;
import com.syvevan.ui.activity.SendPostActivity;
import com.syvevan.ui.activity.ViewPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The community board of corp 1: feed, nodes, a post's comments and replies, writing, mine, report. */
public class CommunityJobsTest extends CommunityTestBase {

    /**
     * Creates a post in the given node for corp 1 as the logged-in user and returns its id; the
     * content goes into the JSON as it is, so callers pass plain text without quotes.
     */
    String post(String node, String content) {
        return call("POST", "/1.0/community/post/new", "{\"node_id\":\"" + node + "\",\"content\":\"" + content + "\"}", "1")
                .get("id").getAsString();
    }

    /**
     * Adds a top-level comment (type comment) and returns the id from the reply's comment object.
     */
    String comment(String postId, String content) {
        return call("POST", "/1.0/community/post/" + postId + "/comment", "{\"type\":\"comment\",\"content\":\"" + content + "\"}", "1")
                .getAsJsonObject("comment").get("id").getAsString();
    }

    /**
     * The post's state for the current user, including like_count, liked and comment_count, used
     * to confirm what a tap did.
     */
    JsonObject postState(String id) {
        return call("GET", "/1.0/community/post/" + id + "/ident", null, "1");
    }

    CommunityActivity feed() {
        login();
        return start(new Intent(RuntimeEnvironment.getApplication(), CommunityActivity.class).putExtra("corp_id", "1"));
    }

    /** The board as its user reaches it: the launcher, then the discover tab's community entry. */
    CommunityActivity boardFromLauncher() {
        login();
        launchApp(launcherIntent());
        MainActivity m = follow(MainActivity.class);
        tapText(m, "发现");
        // Waits until the discover tab lists corp 1's services before tapping the community entry.
        waitFor("the corp's services", () -> screen(m).contains("阳光花园"));
        tap(m, R.id.tv_community);
        return follow(CommunityActivity.class);
    }

    PostDetailActivity detail(String postId) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("corp_id", "1").putExtra("post_id", postId));
    }

    @Test
    public void feedShowsNodesAndPostsAndLikesOne() {
        login();
        String id = post("1", "hello neighbours");
        CommunityActivity a = feed();
        waitFor("the feed", () -> screen(a).contains("hello neighbours") && screen(a).contains("二手闲置"));
        // find locates the post's text and near climbs to its card, so the tap hits this post's
        // like button and not another card's.
        tap(near(find(a.getWindow().getDecorView(), "hello neighbours"), R.id.ll_praise));
        // Two waits: first the server must record one like, then the card must show liked and a
        // count of 1.
        waitFor("the like", () -> postState(id).get("like_count").getAsInt() == 1);
        waitFor("the count", () -> postState(id).get("liked").getAsBoolean()
                && "1".equals(((TextView) near(find(a.getWindow().getDecorView(), "hello neighbours"), R.id.iv_praise_count)).getText().toString()));
    }

    @Test
    public void nodeShowsOnlyItsPosts() {
        login();
        post("1", "help wanted");
        post("2", "old bike for sale");
        CommunityActivity a = feed();
        waitFor("the nodes", () -> screen(a).contains("二手闲置") && screen(a).contains("old bike"));
        // Tapping the node's name opens that node's list, where the post from node 1 must not
        // appear.
        tapText(a, "二手闲置");
        PostNodeListActivity n = follow(PostNodeListActivity.class);
        waitFor("the node's posts", () -> screen(n).contains("old bike for sale"));
        assertFalse(screen(n).contains("help wanted"));
    }

    @Test
    public void postDetailTakesACommentAndALike() {
        login();
        String id = post("1", "lost cat");
        CommunityActivity a = feed();
        waitFor("the feed", () -> screen(a).contains("lost cat"));
        tapText(a, "lost cat");
        PostDetailActivity d = follow(PostDetailActivity.class);
        waitFor("the post", () -> screen(d).contains("lost cat"));
        type(d, R.id.et_post_reply, "seen it near the gate");
        tap(d, R.id.iv_send_reply);
        waitFor("the comment", () -> screen(d).contains("seen it near the gate"));
        assertEquals(1, postState(id).get("comment_count").getAsInt());
        tap(near(find(d.getWindow().getDecorView(), "seen it near the gate"), R.id.ll_praise));
        waitFor("the comment's like", () -> call("GET", "/1.0/community/post/" + id + "/comment", null, "1")
                .getAsJsonArray("comments").get(0).getAsJsonObject().get("liked").getAsBoolean());
    }

    @Test
    public void replyThreadTakesAReply() {
        login();
        String id = post("1", "bbq on saturday");
        String c = comment(id, "count me in");
        // Three replies are seeded, so the thread shows 3; with the comment itself and the reply
        // typed on screen, comment_count becomes 1 + 3 + 1 = 5.
        for (String r : new String[]{"me too", "and me", "bringing drinks"})
            call("POST", "/1.0/community/post/" + id + "/comment", "{\"type\":\"reply\",\"comment_id\":\"" + c + "\",\"content\":\"" + r + "\"}", "1");
        PostDetailActivity d = detail(id);
        waitFor("the comment", () -> screen(d).contains("count me in") && screen(d).contains("bringing drinks"));
        // The reply-floor row under the comment opens its full thread.
        tap(near(find(d.getWindow().getDecorView(), "count me in"), R.id.ll_reply_floor));
        PostMoreReplyActivity m = follow(PostMoreReplyActivity.class);
        waitFor("the thread", () -> screen(m).contains("me too") && screen(m).contains("3条回复"));
        type(m, R.id.et_post_reply, "I'll bring chairs");
        tap(m, R.id.iv_send_reply);
        waitFor("the reply", () -> screen(m).contains("I'll bring chairs"));
        assertEquals(5, postState(id).get("comment_count").getAsInt());
    }

    @Test
    public void aReplyGoesToTheLastCommentPicked() {
        login();
        String id = post("1", "garden party");
        comment(id, "first comment");
        callAs(signUp("13900000009"), "POST", "/1.0/community/post/" + id + "/comment", "{\"type\":\"comment\",\"content\":\"second comment\"}", "1");
        PostDetailActivity d = detail(id);
        waitFor("the comments", () -> screen(d).contains("first comment") && screen(d).contains("second comment"));
        // Picks reply on each comment in turn; only the last pick, the second comment, must
        // receive the reply.
        for (String c : new String[]{"first comment", "second comment"}) {
            tapText(d, c);
            choose("回复");
            idle();
        }
        ((android.widget.EditText) d.findViewById(R.id.et_post_reply)).append("see you there");
        tap(d, R.id.iv_send_reply);
        waitFor("the reply", () -> call("GET", "/1.0/community/post/" + id + "/comment", null, "1").toString()
                .contains("\"content\":\"see you there\""));
        // Every comment is checked: the second has exactly one reply and the first none, with the
        // comment's JSON as the failure message.
        for (com.google.gson.JsonElement c : call("GET", "/1.0/community/post/" + id + "/comment", null, "1").getAsJsonArray("comments"))
            assertEquals(c.toString(), c.getAsJsonObject().get("content").getAsString().equals("second comment") ? 1 : 0,
                    c.getAsJsonObject().getAsJsonArray("replys").size());
    }

    @Test
    public void writesAPostWithAPhotoAndRefusesAnEmptyOne() throws Exception {
        CommunityActivity a = boardFromLauncher();
        waitFor("the nodes", () -> screen(a).contains("二手闲置"));
        tap(a, R.id.ll_send_post);
        SendPostActivity s = follow(SendPostActivity.class);
        // Sending before anything is written is refused with a toast.
        tap(s, R.id.tv_title_right);
        assertEquals("请编写您的帖子内容", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(s, R.id.iv_add_image);
        choose("album");
        pickPhoto(s);
        type(s, R.id.et_post_content, "sunset from the roof");
        tap(s, R.id.tv_title_right);
        waitFor("the post", s::isFinishing);
        waitFor("the post on the board, no pull-to-refresh", () -> screen(a).contains("sunset from the roof"));
        // Element 0 of the user's posts is taken as the one just written, which must carry its
        // text and one image.
        JsonObject p = call("GET", "/1.0/user/community/post", null, "1").getAsJsonArray("posts").get(0).getAsJsonObject();
        assertEquals("sunset from the roof", p.get("content").getAsString());
        assertEquals(1, p.getAsJsonArray("images").size());
    }

    @Test
    public void minePagesShowMyPostsAndReplies() {
        login();
        String id = post("1", "my own post");
        comment(id, "my own comment");
        CommunityActivity a = feed();
        tap(a, R.id.iv_title_right);
        PostMineActivity m = follow(PostMineActivity.class);
        waitFor("my posts", () -> screen(m).contains("my own post"));
        tapText(m, "我回复的");
        waitFor("my replies", () -> screen(m).contains("my own comment"));
        tapText(m, "my own comment");
        PostDetailActivity d = follow(PostDetailActivity.class);
        waitFor("its post", () -> screen(d).contains("my own post") && screen(d).contains("my own comment"));
    }

    @Test
    public void reportsAPostOnceAReasonIsChosen() {
        login();
        String id = post("1", "spam spam");
        PostDetailActivity d = detail(id);
        waitFor("the post", () -> screen(d).contains("spam spam"));
        tap(d, R.id.iv_title_right);
        // The more button opens a popup window rather than a dialog, so the report entry is found
        // through the latest popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_pop_report));
        ReportActivity r = follow(ReportActivity.class);
        // Submitting with no reason chosen only shows a toast; once rb_report_2 is picked, the
        // same tap sends the report and closes the screen.
        tap(r, R.id.tv_title_right);
        assertEquals("请选择举报类型", toast());
        tap(r, R.id.rb_report_2);
        tap(r, R.id.tv_title_right);
        waitFor("the report", r::isFinishing);
        assertEquals("举报成功", toast());
    }

    @Test
    public void bannerOpensTheBrowserAndBackLeavesIt() {
        CommunityActivity a = feed();
        waitFor("the banner", () -> screen(a).contains("邻里互助"));
        tap(first(a.findViewById(R.id.banner), ImageView.class));
        BrowserActivity b = follow(BrowserActivity.class);
        assertTrue(screen(b).contains("欢迎来到阳光花园"));
        // The WebView's last loaded URL must be the banner's link.
        assertEquals("https://www.example.com/", shadowOf(first(b.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void postPhotoOpensInTheViewer() {
        login();
        // An image fetched from the server is uploaded back as media, and its id is attached to a
        // post made without a node_id.
        String media = upload(raw("/img/7fb069.png")).get("id").getAsString();
        call("POST", "/1.0/community/post/new", "{\"content\":\"our garden\",\"images\":[\"" + media + "\"]}", "1");
        CommunityActivity a = feed();
        waitFor("the post", () -> screen(a).contains("our garden"));
        tap(first(near(find(a.getWindow().getDecorView(), "our garden"), R.id.ngv_photo), ImageView.class));
        ViewPhotoActivity v = follow(ViewPhotoActivity.class);
        assertEquals("1/1", ((TextView) v.findViewById(R.id.tv_page_num)).getText().toString());
        // The viewer gets its photo list as URLs built from the server base, /media/, the media id
        // and .jpg.
        assertEquals(server.baseUrl() + "/media/" + media + ".jpg", v.getIntent().getStringArrayListExtra("photos").get(0));
        // Tapping the shown photo closes the viewer.
        tap(first(v.findViewById(R.id.view_pager), ImageView.class));
        assertTrue(v.isFinishing());
    }

}

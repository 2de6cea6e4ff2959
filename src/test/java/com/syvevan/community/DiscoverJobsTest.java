/*
 * Drives the discover tab through the UI and checks it against the server. Each test launches the
 * app, picks a tab by tapping its label and waits for rendered text before acting. hotId, answer
 * and topicState call the server directly, either to set up answers, follows and likes before a
 * screen opens or to confirm what a tap changed. Tests that need an account call login first,
 * while loggedOutUserIsAskedToLogIn relies on there being none.
 */
package com.syvevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.discover.activity.MyTopicActivity;
import com.syvevan.mvp.discover.activity.TopicActivity;
import com.syvevan.mvp.discover.activity.TopicDetailsActivity;
import com.syvevan.mvp.discover.fragment.DiscoverFragment;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.CommunityActivity;
import com.syvevan.ui.activity.UserActivity;

import org.junit.Test;

/** The discover tab: hot topics, the corp's services, topics with answers, and my topics from the mine tab. */
public class DiscoverJobsTest extends CommunityTestBase {

    static final String HOT = "小区停车难怎么办？";

    /** The main screen the launcher opens, on that tab. */
    MainActivity tab(String name) {
        launchApp(launcherIntent());
        MainActivity m = follow(MainActivity.class);
        tapText(m, name);
        return m;
    }

    /** The discover tab's page of the main screen. */
    static View discover(MainActivity m) {
        // Looks only among the fragments the support manager holds, so checks scoped to the
        // returned view ignore text elsewhere on the main screen; throws if that fragment is not
        // attached.
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (f instanceof DiscoverFragment) return f.getView();
        throw new AssertionError("no discover tab");
    }

    /**
     * Returns the id of the first hot topic; an empty list makes get(0) throw.
     */
    String hotId() {
        return call("GET", "/1.0/discover/topic?type=hot", null, null).getAsJsonArray("topics").get(0)
                .getAsJsonObject().get("id").getAsString();
    }

    /**
     * Posts an answer as the logged-in user and returns its id; content is put into the JSON body
     * as is, so it must hold no quotes or backslashes.
     */
    String answer(String topicId, String content) {
        return call("POST", "/1.0/discover/topic/" + topicId + "/answer/new", "{\"content\":\"" + content + "\"}", null)
                .getAsJsonObject("answer").get("id").getAsString();
    }

    JsonObject topicState(String id) {
        return call("GET", "/1.0/discover/topic/" + id + "/ident", null, null);
    }

    /** The hot topic opened from the discover tab. */
    TopicDetailsActivity hotTopic() {
        MainActivity m = tab("发现");
        waitFor("the hot topics", () -> screen(m).contains(HOT));
        tapText(m, HOT);
        return follow(TopicDetailsActivity.class);
    }

    @Test
    public void hotTopicsAndTheCorpServiceHeader() {
        login();
        MainActivity m = tab("发现");
        // Both the header's corp name and the hot topic must be on the discover page before
        // anything is checked.
        waitFor("the header and hot topics", () -> screen(discover(m)).contains("阳光花园") && screen(discover(m)).contains(HOT));
        // A topic that the full list in TopicActivity shows must not appear on the tab.
        assertFalse(screen(discover(m)).contains("推荐附近的美食"));
        assertTrue(discover(m).findViewById(R.id.tv_wuye_repair).isEnabled());
        tapText(m, HOT);
        TopicDetailsActivity t = follow(TopicDetailsActivity.class);
        waitFor("the topic", () -> screen(t).contains("大家对小区停车有什么好建议？"));
    }

    @Test
    public void corpServicesOpenTheirScreens() {
        login();
        MainActivity m = tab("发现");
        waitFor("the header", () -> screen(m).contains("阳光花园"));
        tap(m, R.id.tv_wuye_complaint);
        DetailChildActivity c = follow(DetailChildActivity.class);
        assertTrue(screen(c).contains("投诉"));
        // The community entry is tapped on the main screen again, while the complaint page is on
        // top of it.
        tap(m, R.id.tv_community);
        CommunityActivity f = follow(CommunityActivity.class);
        waitFor("the community", () -> screen(f).contains("邻里互助"));
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        MainActivity m = tab("发现");
        waitFor("the hot topics", () -> screen(discover(m)).contains(HOT));
        assertFalse(discover(m).findViewById(R.id.tv_current_corp).isShown());
        tap(discover(m).findViewById(R.id.tv_empty_button));
        assertEquals(UserActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topicListLoadsItsSecondPage() {
        MainActivity m = tab("发现");
        waitFor("the hot topics", () -> screen(m).contains(HOT));
        tap(m, R.id.tv_more_topic);
        TopicActivity t = follow(TopicActivity.class);
        // Passes only once a topic from each page is shown, so the list must fetch its second page
        // without help.
        waitFor("both pages", () -> screen(t).contains("推荐附近的美食") && screen(t).contains("邻里互助群规"));
    }

    @Test
    public void topicShowsAnswersAndTakesALike() {
        login();
        // Both answers are posted before the screen opens, so the topic shows them on its first
        // load; only the second answer's id is kept.
        String id = hotId();
        answer(id, "park on the street at night");
        String a = answer(id, "ask for more spaces");
        TopicDetailsActivity t = hotTopic();
        waitFor("the answers", () -> screen(t).contains("共2个回答") && screen(t).contains("park on the street at night"));
        // near finds the like button in the row of that answer, so the like goes to the second
        // answer and not to the first row.
        tap(near(find(t.getWindow().getDecorView(), "ask for more spaces"), R.id.iv_answer_like));
        // Answers sorted by likes are polled until the first one is liked; that first one must
        // then be the tapped answer.
        waitFor("the like", () -> call("GET", "/1.0/discover/topic/" + id + "/answer?s=liked", null, null)
                .getAsJsonArray("answers").get(0).getAsJsonObject().get("liked").getAsBoolean());
        assertEquals(a, call("GET", "/1.0/discover/topic/" + id + "/answer?s=liked", null, null)
                .getAsJsonArray("answers").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void followsATopic() {
        login();
        TopicDetailsActivity t = hotTopic();
        waitFor("the topic", () -> screen(t).contains("关注话题"));
        tap(t.findViewById(R.id.tv_topic_follow));
        waitFor("the follow", () -> topicState(hotId()).get("followed").getAsBoolean());
        waitFor("the button", () -> screen(t).contains("已关注"));
    }

    @Test
    public void answersATopicButNotWithNothing() {
        login();
        TopicDetailsActivity t = hotTopic();
        waitFor("the topic", () -> screen(t).contains("大家对小区停车有什么好建议？"));
        // An empty answer is refused with a toast; the count of 1 below shows nothing was posted
        // by that tap.
        tap(t, R.id.tv_topic_answer);
        assertEquals("请填写您的回答", toast());
        type(t, R.id.et_topic_answer, "a shared garage");
        tap(t, R.id.tv_topic_answer);
        waitFor("the answer", () -> screen(t).contains("a shared garage"));
        assertEquals(1, topicState(hotId()).get("answer_count").getAsInt());
        waitFor("the count", () -> screen(t).contains("共1个回答"));
    }

    @Test
    public void myTopicsShowFollowedAnsweredAndLiked() {
        login();
        String id = hotId();
        call("PUT", "/1.0/discover/topic/" + id + "/follow", "{}", null);
        answer(id, "my answer here");
        // The inner answer call posts a second answer and returns the id that is then liked, so
        // the topic ends with two answers from this user and one like.
        call("PUT", "/1.0/discover/topic/" + id + "/answer/" + answer(id, "a liked answer") + "/like", "{}", null);
        MainActivity m = tab("我的");
        tap(m, R.id.tv_my_topic);
        MyTopicActivity my = follow(MyTopicActivity.class);
        waitFor("followed topics", () -> screen(my).contains(HOT));
        tapText(my, "我回复的");
        waitFor("answered topics", () -> screen(my).contains("my answer here"));
        tapText(my, "我点赞的");
        waitFor("liked answers", () -> screen(my).contains("a liked answer"));
    }
}

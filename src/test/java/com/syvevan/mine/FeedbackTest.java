/*
 * Submits feedback through FeedbackActivity, opened from the mine tab. With a photo, the test
 * grants storage access, picks the album entry, answers the photo request, crops in uCrop, enters
 * text and submits. The server's feedback list must then hold one entry with the text, the
 * signed-in phone and one image id that is also a key of the server's media map. Whitespace-only
 * text is refused with a toast, the form stays open and the list stays empty. serverState reads
 * the server's internal fields because the server serves no read for them.
 */
package com.syvevan.mine;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.mine.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with a photo from the album (cropped in uCrop) reaches the server with the photo. */
public class FeedbackTest extends MineTestBase {

    @Test
    public void sendsFeedbackWithAPhoto() throws Exception {
        // The test is skipped unless the JVM runs with native graphics and java.io opened, since
        // the photo path needs real pixels.
        assumeRealPhotos();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signedIn(PHONE, PASSWORD);
        FeedbackActivity form = openFeedback();

        tap(form.findViewById(R.id.iv_add_image));
        // Index 1 of the photo menu is the album, which is why only storage access and not camera
        // access is granted.
        choosePhotoSource(1);
        answerPhotoRequest(form);
        cropInUCrop(form);
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.fl_feedback_photo)).getChildCount());
        ((EditText) form.findViewById(R.id.et_feedback_content)).setText("门禁偶尔识别不到手机");
        tap(form.findViewById(R.id.btn_submit_feedback));

        waitFor("the server's answer", () -> "感谢您的反馈".equals(toast()));
        assertTrue(form.isFinishing());
        List<JsonObject> received = serverState("feedback");
        assertEquals(1, received.size());
        JsonObject feedback = received.get(0);
        assertEquals("门禁偶尔识别不到手机", feedback.get("content").getAsString());
        assertEquals(PHONE, feedback.getAsJsonObject("data").getAsJsonObject("account").get("phone").getAsString());
        assertEquals(1, feedback.getAsJsonArray("images").size());
        Map<String, ?> media = serverState("media");
        // The image id must match a stored upload, which shows the photo was uploaded and then
        // referenced by the feedback.
        assertTrue(media.containsKey(feedback.getAsJsonArray("images").get(0).getAsString()));
    }

    @Test
    public void refusesEmptyFeedback() throws Exception {
        signedIn(PHONE, PASSWORD);
        FeedbackActivity form = openFeedback();
        ((EditText) form.findViewById(R.id.et_feedback_content)).setText("   ");
        tap(form.findViewById(R.id.btn_submit_feedback));

        assertEquals("请填写反馈内容", toast());
        assertTrue(!form.isFinishing());
        // The cast fixes serverState's type parameter, which would otherwise not resolve to
        // something with size().
        assertEquals(0, ((List<?>) serverState("feedback")).size());
    }

    /**
     * Opens the form from the mine tab and checks its title, so both tests start on the same
     * screen.
     */
    private FeedbackActivity openFeedback() {
        openMineTab();
        tap(mine.getView().findViewById(R.id.rl_feedback));
        FeedbackActivity form = start(nextStarted());
        assertEquals("建议反馈", text(form, R.id.tv_title).getText().toString());
        return form;
    }
}

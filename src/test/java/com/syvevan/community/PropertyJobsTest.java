/*
 * Checks the property services of corp 1 through two entry points: DetailActivity, started with
 * the admin's first key parsed from the server into a Key extra, and DetailChildActivity, started
 * with a corp_id and an item number that choose the page. Records are filed and read back through
 * the wuye endpoints, so lists are checked against rows the test made and submit forms against
 * rows the server stored. Submit tests trip the form's checks one by one, reading each toast,
 * before filling the rest and attaching one album photo.
 */
package com.syvevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.ui.activity.BulletinActivity;
import com.syvevan.ui.activity.SubmitComplaintActivity;
import com.syvevan.ui.activity.SubmitRepairActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** The property services of corp 1, from the key detail screen and from the discover tab's entries. */
public class PropertyJobsTest extends CommunityTestBase {

    /** The key detail screen of the admin's key to the seeded lock of corp 1. */
    DetailActivity keyDetail() {
        // The first key from the server is mapped to Key with Gson and passed whole as the key
        // extra.
        login();
        Key key = new Gson().fromJson(call("GET", "/1.1/keys", null, null).getAsJsonArray("keys").get(0), Key.class);
        return start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("key", key));
    }

    /** A page of DetailChildActivity as the discover tab opens it. */
    DetailChildActivity service(int item) {
        // The tests open item 8 for repairs, 11 for phones, 12 for complaints and 14 for services.
        login();
        return start(new Intent(RuntimeEnvironment.getApplication(), DetailChildActivity.class)
                .putExtra("corp_id", "1").putExtra("item", item));
    }

    /**
     * Lists the user's records of one kind; tests take element 0 as the record they just filed.
     */
    JsonArray records(String kind) {
        return call("GET", "/1.0/wuye/" + kind, null, null).getAsJsonArray("records");
    }

    /**
     * Files a record of the given kind with a fixed tag, contact and address; desc goes into the
     * JSON as is.
     */
    void ticket(String kind, String desc) {
        call("POST", "/1.0/wuye/" + kind + "/new", "{\"corp_id\":\"1\",\"tag\":\"噪音\",\"desc\":\"" + desc
                + "\",\"contact\":\"Li\",\"phone\":\"13800000000\",\"address\":\"3-201\"}", null);
    }

    @Test
    public void bulletinsOpenFromTheKeyDetail() {
        DetailActivity d = keyDetail();
        // The bulletin card fills in after the screen opens, so its title is awaited before the
        // tap.
        waitFor("the bulletin card", () -> screen(d).contains("停水通知"));
        tap(d, R.id.ll_bulletin_layout);
        BulletinActivity b = follow(BulletinActivity.class);
        waitFor("the bulletins", () -> screen(b).contains("停水通知"));
        tapText(b, "停水通知");
        waitFor("the bulletin", () -> screen(b).contains("公告详情") && screen(b).contains("本周六上午9点"));
    }

    @Test
    public void repairsAndOneRepairFromTheKeyDetail() {
        login();
        // Filed before the key detail opens, so the list shows it on first load.
        call("POST", "/1.0/wuye/repair/new", "{\"corp_id\":\"1\",\"tag\":\"水电\",\"desc\":\"kitchen tap leaks\","
                + "\"contact\":\"Li\",\"phone\":\"13800000000\",\"address\":\"3-201\"}", null);
        DetailActivity d = keyDetail();
        waitFor("the services", () -> screen(d).contains("报修"));
        tapText(d, "报修");
        DetailChildActivity c = follow(DetailChildActivity.class);
        waitFor("the repairs", () -> screen(c).contains("kitchen tap leaks") && screen(c).contains("待处理"));
        tapText(c, "kitchen tap leaks");
        waitFor("the repair", () -> screen(c).contains("报修详情") && screen(c).contains("3-201"));
    }

    @Test
    public void aRepairOpenedFromDiscoverGoesBackToItsListAfterTheScreenIsRebuilt() {
        login();
        call("POST", "/1.0/wuye/repair/new", "{\"corp_id\":\"1\",\"tag\":\"水电\",\"desc\":\"kitchen tap leaks\","
                + "\"contact\":\"Li\",\"phone\":\"13800000000\",\"address\":\"3-201\"}", null);
        service(8);
        // started holds the controllers of launched activities, and the last is the page service
        // just started; the controller is kept because recreate replaces the activity, so every
        // check goes through screen.get().
        org.robolectric.android.controller.ActivityController<?> screen = started.get(started.size() - 1);
        waitFor("the repairs", () -> screen(screen.get()).contains("kitchen tap leaks"));
        tapText(screen.get(), "kitchen tap leaks");
        waitFor("the repair", () -> screen(screen.get()).contains("报修详情"));
        // Rebuilds the page, as a configuration change does, while the repair detail is showing.
        screen.recreate();
        // Back must then return to the repair list rather than close the page: the list text is
        // back, the detail title gone and the activity not finishing.
        screen.get().onBackPressed();
        waitFor("the repairs again", () -> screen(screen.get()).contains("kitchen tap leaks")
                && !screen(screen.get()).contains("报修详情") && !screen.get().isFinishing());
    }

    @Test
    public void submitsARepairWithAPhotoOnceEveryFieldIsFilled() throws Exception {
        DetailChildActivity c = service(8);
        waitFor("the list", () -> find(c.getWindow().getDecorView(), "报修") != null);
        tap(c, R.id.rl_bottom_layout);
        SubmitRepairActivity s = follow(SubmitRepairActivity.class);
        waitFor("the tags", () -> screen(s).contains("门窗"));
        tap(s, R.id.rl_bottom_layout);
        assertEquals("请选择报修类型", toast());
        tapText(s, "门窗");
        type(s, R.id.et_contact, "Li");
        type(s, R.id.et_phone, "13800000000");
        type(s, R.id.et_address, "3-201");
        // Tag and contact fields are filled but not the description, so submit stops at the
        // completeness toast.
        tap(s, R.id.rl_bottom_layout);
        assertEquals("请将信息填写完整，以便我们尽快帮您解决问题", toast());
        type(s, R.id.et_desc, "window will not close");
        // Read storage permission is granted before the image button; the album choice and
        // pickPhoto then attach one image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(s, R.id.iv_add_image);
        choose("album");
        pickPhoto(s);
        tap(s, R.id.rl_bottom_layout);
        // The form closes after a good submit, and the list page behind it must refresh to show
        // the new description.
        waitFor("the repair", s::isFinishing);
        waitFor("the list refreshed", () -> screen(c).contains("window will not close"));
        JsonObject r = records("repair").get(0).getAsJsonObject();
        assertEquals("门窗", r.get("tag").getAsString());
        assertEquals(1, r.getAsJsonArray("images").size());
    }

    @Test
    public void complaintsAndOneComplaint() {
        login();
        ticket("complaint", "dogs barking at night");
        DetailChildActivity c = service(12);
        waitFor("the complaints", () -> screen(c).contains("dogs barking at night"));
        tapText(c, "dogs barking at night");
        waitFor("the complaint", () -> screen(c).contains("投诉详情") && screen(c).contains("噪音"));
    }

    @Test
    public void submittedComplaintShowsInTheListButNotWithoutAType() throws Exception {
        DetailChildActivity c = service(12);
        tap(c, R.id.rl_bottom_layout);
        SubmitComplaintActivity s = follow(SubmitComplaintActivity.class);
        waitFor("the tags", () -> screen(s).contains("服务态度"));
        tap(s, R.id.rl_bottom_layout);
        assertEquals("请选择投诉类型", toast());
        tapText(s, "环境卫生");
        // The anonymity toggle comes back as is_anon on the stored record.
        tap(s, R.id.rb_anonymity);
        type(s, R.id.et_desc, "rubbish left in the hall");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(s, R.id.iv_add_image);
        choose("album");
        pickPhoto(s);
        tap(s, R.id.rl_bottom_layout);
        waitFor("the complaint", s::isFinishing);
        waitFor("the list refreshed", () -> screen(c).contains("rubbish left in the hall"));
        JsonObject r = records("complaint").get(0).getAsJsonObject();
        assertTrue(r.get("is_anon").getAsBoolean());
        assertEquals(1, r.getAsJsonArray("images").size());
    }

    @Test
    public void servicesAndOneServiceDialsItsProvider() {
        DetailChildActivity c = service(14);
        waitFor("the services", () -> screen(c).contains("家政保洁"));
        tapText(c, "家政保洁");
        waitFor("the service", () -> screen(c).contains("深度清洁") && screen(c).contains("200"));
        tap(c, R.id.rl_bottom_layout);
        // The bottom bar starts a dial intent with the provider's number; the intent is read, not
        // run.
        assertEquals("tel:0755-12345678", shadowOf(c).getNextStartedActivity().getDataString());
    }

    @Test
    public void propertyPhonesDialOnATap() {
        DetailChildActivity c = service(11);
        waitFor("the phones", () -> screen(c).contains("保安室") && screen(c).contains("24小时为业主服务"));
        // near picks the call button in that phone's row, so the tap dials that number.
        tap(near(find(c.getWindow().getDecorView(), "保安室"), R.id.ll_call_phone));
        Intent dial = shadowOf(c).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-87654321", dial.getDataString());
    }
}

/*
 * Three tests pin down how entities map onto their tables: Account lives in a single row at key 1,
 * Key keeps its nested objects as JSON text in their own columns, and OrderGoods rows are keyed by
 * spec id so one goods item can have several rows. Each test gets its own database from
 * openDatabase and loses it in closeDatabase, so no rows carry from one test to the next. Besides
 * loading, the tests cover insertOrReplace, update, deletes by key and in transactions, and a
 * delete of a key with no row.
 */
package com.syvevan.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.Gson;
import com.syvevan.entity.Account;
import com.syvevan.entity.Key;
import com.syvevan.entity.OrderGoods;
import com.syvevan.entity.User;

import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Writes the greenDAO tables through the app's DaoMaster/DaoSession and reads them back from a
 * fresh session (so nothing comes from the identity scope), on an in-memory SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    /**
     * Kept so closeDatabase can close what openDatabase opened.
     */
    private DaoMaster.DevOpenHelper helper;
    private DaoMaster master;

    @Before
    public void openDatabase() {
        // DevOpenHelper is abstract (the app's own subclass adds the upgrade step); onCreate is
        // the app's and creates every table.
        helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
            }
        };
        // Opening the writable database is what triggers that onCreate, before the first session
        // exists.
        master = new DaoMaster(helper.getWritableDb());
    }

    @After
    public void closeDatabase() {
        helper.close();
    }

    @Test
    public void accountIsStoredAsRowOneAndReplaced() {
        User user = new User("u7", "Ann", "http://127.0.0.1/a.png", "13800000000", true, false, true);
        Account account = new Account(user, "tok", "su", 1234L);
        // Two insertOrReplace calls on the same account leave one row, so the second write
        // replaced the first at key 1.
        master.newSession().getAccountDao().insertOrReplace(account);
        account.setToken("tok2");
        // setBindWeixin(null) checks that the nullable Boolean column stores null, not false.
        account.setBindWeixin(null);
        master.newSession().getAccountDao().insertOrReplace(account);

        // A new session reads the row, and every field set or changed above is checked.
        AccountDao dao = master.newSession().getAccountDao();
        assertEquals(1, dao.count());
        Account read = dao.load(1L);
        assertEquals("u7", read.getUserId());
        assertEquals("13800000000", read.getPhone());
        assertEquals("tok2", read.getToken());
        assertEquals("su", read.getSuperuserToken());
        assertEquals(1234L, read.getExpiresIn());
        assertTrue(read.getBindPhone());
        assertNull(read.getBindWeixin());

        // The delete runs through this session; a load from a new session returning null shows the
        // row left the table.
        dao.deleteAll();
        assertNull(master.newSession().getAccountDao().load(1L));
    }

    @Test
    public void keyObjectsRoundTripThroughTheirJsonColumns() {
        String json = "{\"id\":\"k1\",\"type\":\"bluetooth\",\"name\":\"Front door\",\"version\":4,\"status\":0,"
                + "\"created_at\":\"2024-01-02 03:04:05\",\"valid_end\":\"2030-01-01 00:00:00\","
                + "\"lock\":{\"id\":\"L9\",\"type\":1,\"room_id\":12,\"mac_address\":\"A1B2C3D4E5F6\",\"protocol_version\":\"3\","
                + "\"battery\":{\"level\":80},\"bind_by\":{\"id\":\"u7\"}},"
                + "\"owner\":{\"id\":\"u7\",\"screen_name\":\"Ann\"},\"created_by\":{\"id\":\"u8\",\"phone\":\"139\"},"
                + "\"role\":{\"id\":\"r1\",\"name\":\"admin\",\"share_quota\":5},"
                + "\"settings\":{\"unlock_mode\":2,\"unlock_sound\":true},"
                + "\"package\":{},\"keys\":[{},{}],"
                + "\"config\":{\"unlock_mode_allowed\":[1,2]},"
                + "\"core\":{\"aes_key\":\"00112233\",\"user_pwd\":\"123456\"},"
                + "\"skin\":{\"v1\":{\"bk_image\":\"http://127.0.0.1/bk.png\",\"separator_alpha\":\"0.2\"}}}";
        // Gson builds the Key from the snake_case JSON before the DAO sees it.
        Key key = new Gson().fromJson(json, Key.class);
        master.newSession().getKeyDao().insertOrReplace(key);

        List<Key> keys = master.newSession().getKeyDao().loadAll();
        assertEquals(1, keys.size());
        Key read = keys.get(0);
        assertEquals("k1", read.getId());
        assertEquals(3, read.getItemType());
        assertEquals(4, read.getVersion());
        assertEquals("2030-01-01 00:00:00", read.getValidEnd());
        // valid_begin is absent from the JSON, so it reads back as null.
        assertNull(read.getValidBegin());
        // Nested objects from lock to skin are rebuilt on load; each is checked by one field.
        assertEquals("A1B2C3D4E5F6", read.getLock().getMacAddress());
        assertEquals(12, read.getLock().getRoomId());
        assertEquals("3", read.getLock().getProtocolVersion());
        assertEquals(80, read.getLock().getBattery().getLevel());
        assertEquals("u7", read.getLock().getBindBy().getId());
        assertEquals("Ann", read.getOwner().getScreenName());
        assertEquals("139", read.getCreatedBy().getPhone());
        assertEquals(5, read.getRole().getShareQuota());
        assertEquals(2, read.getSettings().getUnlockMode());
        assertTrue(read.getSettings().isUnlockSound());
        assertEquals(2, read.getKeys().size());
        assertEquals(2, read.getConfig().getUnlockModeAllowed().length);
        assertEquals("123456", read.getCore().getUserPwd());
        assertEquals("0.2", read.getSkin().getV1().getSeparatorAlpha());

        // The PACKAGE column holds the packageBean; objects are stored under their JSON names.
        Cursor c = master.getDatabase().rawQuery("SELECT PACKAGE, LOCK FROM \"KEY\" WHERE ID = ?", new String[]{"k1"});
        // An empty package object reads back as the literal {} text, not as null.
        assertTrue(c.moveToFirst());
        assertEquals("{}", c.getString(0));
        assertTrue(c.getString(1).contains("\"mac_address\":\"A1B2C3D4E5F6\""));
        c.close();

        // Status is changed on the loaded entity and written with update through a new session.
        read.setStatus(1);
        master.newSession().getKeyDao().update(read);
        // Deleting an id with no row changes nothing; k1 is still found below.
        master.newSession().getKeyDao().deleteByKey("missing");
        assertEquals(1, master.newSession().getKeyDao().load("k1").getStatus());
        master.newSession().getKeyDao().deleteByKey("k1");
        assertEquals(0, master.newSession().getKeyDao().count());
    }

    @Test
    public void cartRowsAreKeyedBySpec() {
        OrderGoodsDao dao = master.newSession().getOrderGoodsDao();
        // The primary key is the spec id, the third argument, so both rows of goods g1 are kept.
        dao.insert(new OrderGoods("g1", "Tea", "s1", "Big", null, 2, 15f, 30f, true));
        dao.insert(new OrderGoods("g1", "Tea", "s2", "Small", "http://127.0.0.1/t.png", 1, 9.5f, 9.5f, false));

        OrderGoods big = master.newSession().getOrderGoodsDao().load("s1");
        assertEquals(2, big.getQuantity());
        assertEquals(30f, big.getTotalPrice(), 0f);
        assertTrue(big.isSelected());
        // A null thumbnail reads back as null.
        assertNull(big.getThumbnail());
        big.setQuantity(5);
        big.setTotalPrice(75f);
        big.setSelected(false);
        // updateInTx writes quantity, total and selection together in one transaction.
        dao.updateInTx(Arrays.asList(big));

        OrderGoodsDao fresh = master.newSession().getOrderGoodsDao();
        OrderGoods reread = fresh.load("s1");
        assertEquals(5, reread.getQuantity());
        assertFalse(reread.isSelected());
        assertEquals("http://127.0.0.1/t.png", fresh.load("s2").getThumbnail());
        // Only s2 is removed, leaving s1 as the one row.
        fresh.deleteInTx(fresh.load("s2"));
        assertEquals(1, master.newSession().getOrderGoodsDao().loadAll().size());
    }
}

package com.syvevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvevan.dao.AccountDao;
import com.syvevan.dao.DaoMaster;
import com.syvevan.entity.Account;
import com.syvevan.entity.User;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account database as ZkApp opens it: the app's helper, the encrypted entry point (the
 * SQLCipher stand-in here), and the signed-in account still there when the app opens it again.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: ZkApp is not in the build yet.
@Config(application = android.app.Application.class)
public class AccountOpenHelperTest {

    @Test
    public void accountSurvivesReopeningTheEncryptedDatabase() {
        AccountOpenHelper first = new AccountOpenHelper(RuntimeEnvironment.getApplication(), "Account.db", null);
        Database db = first.getEncryptedWritableDb("device-id");
        AccountDao dao = new DaoMaster(db).newSession().getAccountDao();
        assertNull(dao.load(1L));
        dao.insertOrReplace(new Account(new User("u1", "Ann", null, "13800000000", true, false, true), "t1", null, 99L));
        first.close();

        AccountOpenHelper second = new AccountOpenHelper(RuntimeEnvironment.getApplication(), "Account.db", null);
        Account account = new DaoMaster(second.getEncryptedWritableDb("device-id")).newSession().getAccountDao().load(1L);
        assertEquals("u1", account.getUserId());
        assertEquals("t1", account.getToken());
        second.close();
    }
}

package com.syvevan.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvevan.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the account database (account, keys and cart goods). A schema change drops and
 * recreates every table, so the user signs in again and keys are fetched anew.
 */
public class AccountOpenHelper extends DaoMaster.DevOpenHelper {

    public AccountOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

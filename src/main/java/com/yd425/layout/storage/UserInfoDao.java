/*
 * Reads and writes saved accounts in the User_info table through DatabaseHelper, choosing the
 * database file by YLSYSContants.IS_SPECAIL_SERVICE. Passwords are encoded with DesCipher on save
 * and decoded on read. getAllUsers and getFirstUser both load every row and sort by
 * last_login_time, newest first by string comparison; getFirstUser returns a copy of the top row,
 * or an empty UserInfo. Each instance opens its own helper and close releases it for good, so a
 * new UserInfoDao is needed after closing.
 */
package com.yd425.layout.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.util.DesCipher;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 数据库管理
 */
public class UserInfoDao {
    /**
     * close sets this to null, and any later call on the DAO then throws NullPointerException.
     */
    private DatabaseHelper dbHelper;

    public UserInfoDao(Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // In the special-service case the helper uses the plain context and default database
        // folder. Otherwise it goes through DatabaseContext, which may place the file in external
        // storage. Either way the chosen name is also written to the static
        // DatabaseHelper.databaseName.
        if (YLSYSContants.IS_SPECAIL_SERVICE) {
            dbHelper = new DatabaseHelper(context, DatabaseHelper.databaseName = "425SDK_SY_ZF.db");
        } else {
            dbHelper = new DatabaseHelper(new DatabaseContext(context), DatabaseHelper.databaseName = "425SDK_SY.db");
        }

    }

    /**
     * 获取所有的用户信息
     *
     * @return <p>accounts	列表</p>
     */
    public ArrayList<UserInfo> getAllUsers() {

        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
        ArrayList<UserInfo> accounts = new ArrayList<UserInfo>();
        Cursor cursor = null;
        // Null columns, selection and order fetch every column of every row, in SQLite's own
        // order; the sort happens below.
        cursor = dbReader.query("User_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
            userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
            // Stored passwords are encoded, so they are decoded here before leaving the DAO.
            userInfo.setPassword(DesCipher.decode(cursor.getString(cursor.getColumnIndex("password"))));
            userInfo.setImg(cursor.getString(cursor.getColumnIndex("img")));
            userInfo.setTele(cursor.getString(cursor.getColumnIndex("tele")));
            userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
            userInfo.setLastLoginTime(cursor.getString(cursor.getColumnIndex("last_login_time")));
            accounts.add(userInfo);
        }
        cursor.close();
        // A list of 0 or 1 entries needs no sort.
        if (accounts.size() > 1) {
            Collections.sort(accounts, new Comparator() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareLastLoginTime((UserInfo) o1, (UserInfo) o2);
                }

                // Orders by last_login_time, descending, as plain strings, and null or space-only
                // times become 1000000. Example: 20200102 sorts before 20200101, and a null time
                // (1000000) sorts after both, since 1 is below 2. The comparison goes character by
                // character, so 999 sorts ahead of 1000.
                public int compareLastLoginTime(UserInfo userInfo1, UserInfo userInfo2) {

                    String time1 = userInfo1.getLastLoginTime();
                    String time2 = userInfo2.getLastLoginTime();
                    String missingTime = "1000000";
                    if (time1 == null) {
                        time1 = missingTime;
                    } else if (time1 != null && TextUtils.isEmpty(time1.replaceAll(" ", ""))) {
                        time1 = missingTime;
                    }
                    if (time2 == null) {
                        time2 = missingTime;
                    } else if (time2 != null && TextUtils.isEmpty(time2.replaceAll(" ", ""))) {
                        time2 = missingTime;
                    }
                    return time2.compareTo(time1);
                }
            });
        }
        return accounts;
    }

    /**
     * 获取排序的用户
     */
    public UserInfo getFirstUser() {
        // Repeats the load and sort of getAllUsers, then keeps only the top entry.
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
        ArrayList<UserInfo> accounts = new ArrayList<UserInfo>();
        Cursor cursor = null;
        cursor = dbReader.query("User_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
            userInfo.setPassword(DesCipher.decode(cursor.getString(cursor.getColumnIndex("password"))));
            userInfo.setImg(cursor.getString(cursor.getColumnIndex("img")));
            userInfo.setTele(cursor.getString(cursor.getColumnIndex("tele")));
            userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
            userInfo.setLastLoginTime(cursor.getString(cursor.getColumnIndex("last_login_time")));
            accounts.add(userInfo);
        }
        cursor.close();
        if (accounts.size() > 1) {
            Collections.sort(accounts, new Comparator() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareLastLoginTime((UserInfo) o1, (UserInfo) o2);
                }

                public int compareLastLoginTime(UserInfo userInfo1, UserInfo userInfo2) {
                    String time1 = userInfo1.getLastLoginTime();
                    String time2 = userInfo2.getLastLoginTime();
                    String missingTime = "1000000";
                    if (time1 == null) {
                        time1 = missingTime;
                    } else if (time1 != null && TextUtils.isEmpty(time1.replaceAll(" ", ""))) {
                        time1 = missingTime;
                    }
                    if (time2 == null) {
                        time2 = missingTime;
                    } else if (time2 != null && TextUtils.isEmpty(time2.replaceAll(" ", ""))) {
                        time2 = missingTime;
                    }
                    return time2.compareTo(time1);
                }
            });
        }

        // Returns a clone of the newest entry, or a copy from the two-argument UserInfo
        // constructor when clone throws. An empty table yields a new UserInfo rather than null.
        if (accounts.size() > 0) {
            try {
                return (UserInfo) accounts.get(0).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return new UserInfo(accounts.get(0), true);
            }
        } else {
            return new UserInfo();
        }
    }

    /**
     * getReadableDatabase and getWritableDatabase open the database if it isn't open yet, so close
     * can open the file before closing it. The helper is then closed and dropped.
     */
    public void close() {
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        if (dbReader.isOpen()) {
            dbReader.close();
        }
        if (dbWriter.isOpen()) {
            dbWriter.close();
        }
        dbHelper.close();
        dbHelper = null;
    }

    /**
     * 保存用户信息，先删除同账号的旧记录
     *
     * @param userInfo		实体对象
     */
    public void saveUser(UserInfo userInfo) {
        // A null object or an empty account is ignored, and nothing is written.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccount())) {
            return;
        }
        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Deleting the old row first keeps one row per account, as unique(account) requires, and
        // the reinserted row gets a new autoincrement id.
        dbWriter.delete("User_info", "account=?", new String[]{userInfo.getAccount()});

        cv.put("account", userInfo.getAccount());
        cv.put("userid", userInfo.getUserId());
        cv.put("username", userInfo.getUserName());
        // The password is encoded before storage; getAllUsers and getFirstUser decode it.
        cv.put("password", DesCipher.encode(userInfo.getPassword()));
        cv.put("img", userInfo.getImg());
        cv.put("tele", userInfo.getTele());
        cv.put("token", userInfo.getToken());
        // Stored as given; its string form decides the sort order on read.
        cv.put("last_login_time", userInfo.getLastLoginTime());
        dbWriter.insert("User_info", null, cv);
        cv.clear();
    }
    /**
     * 删除用户信息
     */
    public void deleteUser(String account) {
        // Deleting an account that isn't stored changes nothing, and the account is bound as an
        // argument rather than placed into the SQL text.
        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        dbWriter.delete("User_info", "account=?", new String[]{account});
    }
}

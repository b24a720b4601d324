/*
 * Redirects SQLite database files for a given name into an SDK folder under shared external
 * storage, or under the download cache directory when DeviceUtil reports no SD card, creating the
 * folder and an empty file in advance. getDatabasePath picks that location. It returns null when a
 * storage permission is missing or the file can't be created, and both openOrCreateDatabase
 * overrides then fall back to the wrapped Context's own behavior. On KitKat only, a file that
 * can't be created externally falls back to a folder under the app's internal files directory.
 */
package com.yd425.layout.storage;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.yd425.layout.constant.SdkPaths;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;
import java.io.IOException;

/**
 * 将数据库文件存放到外部存储目录的 Context 包装类
 */
public class DatabaseContext extends ContextWrapper{

    /**
     * Every call not overridden here goes to the wrapped Context. The if block never runs, because
     * Boolean.FALSE unboxes to false; it only references AntilazyLoad.
     */
    public DatabaseContext(Context base) {
        super(base);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Builds filesDir/sdkRootDir/publicDir/databaseDir/dbName in app-private storage, creating the
     * parent folders and an empty file when needed. Returns null when createNewFile returns false
     * or throws. getDatabasePath calls it only as its KitKat fallback.
     */
    private File getInternalDatabaseFile(String dbName) {
        File internalDbFile = null;
        boolean exists = true;
        DeviceUtil.isSdcardAvailable();
        String dbDir = this.getFilesDir().getPath() + File.separator + SdkPaths.sdkRootDir + File.separator + SdkPaths.publicDir + File.separator + SdkPaths.databaseDir;
        String internalDbFileName = dbDir + File.separator + dbName;
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        internalDbFile = new File(internalDbFileName);

        try {
            if (!internalDbFile.exists()) {
                exists = internalDbFile.createNewFile();
            } else {
                exists = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            exists = false;
        }

        if(!exists) {
            internalDbFile = null;
        }
        return internalDbFile;
    }

    /**
     * Returns the prepared file for name, or null so that openOrCreateDatabase uses the wrapped
     * Context's default path instead.
     */
    @Override
    public File getDatabasePath(String name) {
        File dataBase = null;
        boolean exists = false;
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Both the write and read storage permissions must be granted. Missing either one returns
        // null at once, before any folder is touched.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        String dbDir = null;
        // With no SD card reported, the same SDK subpath is built under
        // Environment.getDownloadCacheDirectory instead of external storage.
        if (!DeviceUtil.isSdcardAvailable()) {
            dbDir = Environment.getDownloadCacheDirectory().getAbsolutePath() + File.separator + SdkPaths.sdkRootDir + File.separator + SdkPaths.publicDir + File.separator + SdkPaths.databaseDir;
        } else {
            dbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SdkPaths.sdkRootDir + File.separator + SdkPaths.publicDir + File.separator + SdkPaths.databaseDir;
        }

        String dbPathName = dbDir + File.separator + name;
        File dir = new File(dbDir);
        // If mkdirs can't create the folder, createNewFile below throws IOException and exists
        // stays false.
        if(!dir.exists()) {
            dir.mkdirs();
        }
        dataBase = new File(dbPathName);
        if(!dataBase.exists()) {
            try {
                exists = dataBase.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            exists = true;
        }

        // When the file couldn't be made, only API 19 and 20 (KITKAT, KITKAT_WATCH) try the
        // internal files folder; every other version returns null.
        if(!exists) {
            dataBase = null;
            if(android.os.Build.VERSION_CODES.KITKAT == android.os.Build.VERSION.SDK_INT
                    ||android.os.Build.VERSION_CODES.KITKAT_WATCH == android.os.Build.VERSION.SDK_INT) {
                dataBase = getInternalDatabaseFile(name);
            }
        }
        return dataBase;
    }

    /**
     * A null path hands all arguments to the wrapped Context. Otherwise the resolved file is
     * opened directly with the default cursor factory, and mode and factory are not passed on.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File dbPathName = getDatabasePath(name);
        if(dbPathName == null) {
            return super.openOrCreateDatabase(name, mode, factory);
        }else {
            return SQLiteDatabase.openOrCreateDatabase(dbPathName, null);
        }
    }

    /**
     * Makes the same choice as the three-argument form; errorHandler only reaches the fallback
     * call.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File dbPathName = getDatabasePath(name);
        if(dbPathName == null) {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }else {
            return SQLiteDatabase.openOrCreateDatabase(dbPathName, null);
        }
    }
}

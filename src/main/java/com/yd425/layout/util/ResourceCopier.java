/*
 * Copies an asset or a file to a destination path through one private routine that creates the
 * parent directories and closes both streams. It also resolves the SDK's directory on external
 * storage.
 */
package com.yd425.layout.util;

import android.content.Context;
import android.os.Environment;

import com.yd425.layout.constant.SdkPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceCopier {

    /**
     * 把 assets 中的文件复制到 destPath，按需创建上级目录
     */
    public static void copyAsset(Context context, String assetName, String destPath) throws IOException {
        // copy closes the asset stream, so the caller is left with nothing to close.
        copy(context.getAssets().open(assetName), destPath);
    }

    /**
     * 把 srcPath 处的文件复制到 destPath，按需创建上级目录
     */
    public static void copyFile(Context context, String srcPath, String destPath) throws IOException {
        copy(new FileInputStream(srcPath), destPath);
    }

    /**
     * SDK 在外部存储上的目录（如拍照文件），不存在时创建
     */
    public static String getStorageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), SdkPaths.sdkRootDir);
        // The absolute path is returned whether the directory already existed or was just created.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static void copy(InputStream in, String destPath) throws IOException {
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            // FileOutputStream truncates an existing file, so an earlier copy at destPath is
            // overwritten.
            out = new FileOutputStream(dest);
            FileCopyUtil.copy(in, out);
        } finally {
            // Both streams are closed here, including the input opened by copyAsset or copyFile.
            IoUtils.closeQuietly(in, out);
        }
    }
}

/*
 * Opens files from the app's assets folder, either as a raw stream that the caller reads or
 * decoded into a Drawable.
 */
package com.calrizo.webshell.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets目录下的资源
 */
public class ResUtils {

    /**
     * assets中的图片转为Drawable，读取失败返回null
     */
    public static Drawable getAssetsDrawable(Context context, String name) {
        InputStream is = getAssetsInputStream(context, name);
        // This is null both for a missing asset and for any open error, since getAssetsInputStream
        // swallows the IOException.
        if (is == null) {
            return null;
        }
        try {
            return Drawable.createFromResourceStream(context.getResources(), null, is, name);
        } finally {
            // Runs even if decoding throws, so the stream opened above is always closed here.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开assets中的文件，由调用方读取；打开失败返回null
     */
    public static InputStream getAssetsInputStream(Context context, String name) {
        try {
            // The caller owns the returned stream and must close it.
            return context.getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

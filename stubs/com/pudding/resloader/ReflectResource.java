// Stand-in for the pudding resource loader: resolves resources by name in the host context's own resources.
package com.pudding.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pudding.PUDApi;

import java.io.File;
import java.io.InputStream;

public class ReflectResource {

    private static ReflectResource instance;

    // an Activity, an application context or a ProxyContextImpl: a ContextWrapper answers the
    // resources and package name of the context it wraps
    private final Context context;

    private ReflectResource(Context context) {
        this.context = context;
    }

    /**
     * Answers a loader bound to this context, so that layouts inflate with the caller's context.
     */
    public static synchronized ReflectResource getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ReflectResource(context);
        }
        return instance;
    }

    private int getId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public View getLayoutView(String name) {
        return LayoutInflater.from(context).inflate(getId(context, name, "layout"), null);
    }

    /**
     * Answers null when there is no id of that name, or no view with it under the given view.
     */
    public View getWidgetView(View view, String name) {
        int id = getId(context, name, "id");
        if (id == 0) {
            return null;
        }
        return view.findViewById(id);
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getId(context, name, "drawable"), context.getTheme());
    }

    public int getColor(String name) {
        return context.getResources().getColor(getId(context, name, "color"), context.getTheme());
    }

    public Animation getAnim(Context ctx, String name) {
        return AnimationUtils.loadAnimation(ctx, getId(ctx, name, "anim"));
    }

    public InputStream openRawResource(String name) {
        return context.getResources().openRawResource(getId(context, name, "raw"));
    }

    /**
     * A file URL into the assets folder of the unzipped resource package (PUDApi.initResLoader).
     */
    public String getAssetsFilePath(String name) {
        return "file://" + new File(PUDApi.getAssetsDir(), name).getAbsolutePath();
    }
}

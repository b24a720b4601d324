/*
 * Keeps a process-wide registry of live activities keyed by a name. Any code can look an activity
 * up, finish one by name, or finish all of them. Activities go in through register, which returns
 * the key to use later with getActivity or removeAndFinish.
 */
package com.yd425.layout.dialog3;

import android.app.Activity;

import com.yd425.layout.activity.YXWebGameCenterActivity;

import java.util.HashMap;
import java.util.Iterator;

public class ActivityStack {
    private static ActivityStack instance = null;
    private HashMap<String,Activity> activities = null;

    /**
     * Appended to the keys of YXWebGameCenterActivity instances so that several of them can be
     * registered at once; it only ever grows.
     */
    private int counter = 0;

    /**
     * 私有构造方法
     */
    private ActivityStack() {
        activities = new HashMap<>();
    }

    /**
     * 获取单例
     *
     * @return ActivityStack实例
     */
    public static synchronized ActivityStack getInstance(){
        if(instance == null){
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 向栈中注册Activity
     *
     * @param className Activity名字
     * @param activity Activity对象
     */
    public String register(String className,Activity activity){
        // Example: registering "Center" twice gives the keys "Center_1" and then "Center_2". Other
        // activities keep the plain name, and a second put under the same name replaces the
        // earlier entry without finishing it.
        if(activity instanceof YXWebGameCenterActivity) {
            counter++;
            className = className+"_"+counter;
        }
        activities.put(className,activity);
        return className;
    }

    /**
     * 结束栈中所有Activity
     */
    public void finishAll() {
        Iterator<String> it = activities.keySet().iterator();
        String key;
        while(it.hasNext()) {
            key = it.next();
            finishActivity(activities.get(key));
        }
        activities.clear();
    }

    /**
     * 获取指定类名的Activity对象
     *
     * @param className 类名
     * @return Activity对象
     */
    public Activity getActivity(String className){
        return activities.get(className);
    }

    /**
     * 移除并结束指定类名的Activity
     *
     * @param className Activity类名
     */
    public void removeAndFinish(String className){
        Activity activity = activities.remove(className);
        finishActivity(activity);
    }

    /**
     * Skips null, which removeAndFinish passes for unknown keys, and skips activities that are
     * already finishing.
     */
    private final void finishActivity(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

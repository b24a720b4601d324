/*
 * Hides the floating views when the system-dialog-close broadcast reports that Home was pressed or
 * recent apps were opened. One instance is kept so that onReceive can unregister that same object;
 * peekInstance returns it without creating one.
 */
package com.yd425.layout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.main.YLSYGame;

public class HomeKeyReceiver extends BroadcastReceiver {

    private static HomeKeyReceiver instance = null;
    private HomeKeyReceiver(){}
    public static HomeKeyReceiver getInstance(){
        if(instance == null) instance = new HomeKeyReceiver();
        return instance;
    }

    public static HomeKeyReceiver peekInstance(){
        return instance;
    }

    String reasonKey = "reason";
    String homeKeyValue = "homekey";
    String recentAppsValue = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {

        // By Java precedence this reads (instance != null && app not alive) || SDK not inited; in
        // either case the receiver unregisters itself, and the next getInstance creates a new one.
        if(instance != null && !DeviceUtil.isAppAlive(context,context.getPackageName()) || !YLSYGame.isInited()){
            context.getApplicationContext().unregisterReceiver(instance);
            instance = null;
            return;
        }

        String action = intent.getAction();
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only "homekey" and "recentapps"
        // act, and other reasons are ignored.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homeKeyValue)) {
                FloatWindowManager.getInstance().removeAllViews();
            } else if (TextUtils.equals(reason, recentAppsValue)) {
                FloatWindowManager.getInstance().removeAllViews();
            }
        }

    }
}

/*
 * Counts down once per second, showing the remaining seconds and then an end label. startRun
 * disables the view and calls run, which reposts itself with postDelayed until the count reaches
 * zero, after which stopRun re-enables it. The running and ended looks come from the run and end
 * setters, or fall back to named drawable and color resources. setIsRefreshCanvas(false) leaves
 * the styling untouched. Setters for text and times take effect only if they are called before
 * startRun.
 */
package com.yd425.layout.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pudding.resloader.ProxyContextImpl;
import com.pudding.resloader.ReflectResource;

/**
 * 倒计时
 */
public class TimeTextView extends TextView implements Runnable {
    /**
     * Seconds still to show; run decrements this before displaying it, and stopRun sets it back to
     * 60.
     */
    private long secondsLeft = 60;
    private boolean run = false;
    /**
     * Set by startRun and never cleared in this class, so isRequestCode reports whether a count
     * has ever been started.
     */
    private boolean isRequestCode = false;
    private Context mContext;

    private String loadingText = "s";
    private String loadingOverText = "重新获取";

    private Drawable runDrawable = null;
    private Drawable endDrawable = null;

    private int runTextColor = 0;
    private int endTextColor = 0;

    public boolean isRefreshCanvas = true;    // 默认刷新样式

    public TimeTextView(Context context) {
        // A ProxyContextImpl is unwrapped for TextView, but mContext keeps the original context
        // for the ReflectResource lookups.
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context);
        mContext = context;
        setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_btn_login_normal"));
        setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_white"));
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
        mContext = context;
        setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_btn_login_normal"));
        setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_white"));
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
        mContext = context;
        setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_btn_login_normal"));
        setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_white"));
    }

    // 计算倒计时
    private void computeTime() {
        if (isRefreshCanvas) {
            // A custom look applies only when both values are set; a color of 0 counts as unset,
            // so fully transparent black cannot be chosen.
            if (runTextColor != 0 && runDrawable != null) {
                setTextColor(runTextColor);
                setBackgroundDrawable(runDrawable);
            } else {
                setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_btn_phone_code_gray"));
                setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_white"));
            }
        }
        secondsLeft--;
    }

    public boolean isRequestCode() {
        return isRequestCode;
    }

    public boolean isRun() {
        return run;
    }

    /**
     * Each tick decrements before it shows the value. Starting at 60, startRun shows "59s" at once,
     * counts down to "1s", and 59 seconds later stopRun shows loadingOverText.
     */
    public void run() {
        if (run) {
            computeTime();
            if (secondsLeft != 0) {
                setText(secondsLeft + loadingText);
                postDelayed(this, 1000);
            } else {
                // At zero, no further tick is posted and the end state is shown.
                removeCallbacks(this);
                stopRun();
            }
        } else {
            // Once stopRun has cleared run, a tick that was already posted lands here and removes
            // any pending ones instead of showing a number.
            removeCallbacks(this);
        }
    }

    public void setEndDrawable(Drawable endDrawable) {
        this.endDrawable = endDrawable;
    }

    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
    }

    public void setIsRefreshCanvas(boolean isRefreshCanvas) {
        this.isRefreshCanvas = isRefreshCanvas;
    }

    public void setLoadingOverText(String loadingOverText) {
        this.loadingOverText = loadingOverText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setRunDrawable(Drawable runDrawable) {
        this.runDrawable = runDrawable;
    }

    public void setRunTextColor(int runTextColor) {
        this.runTextColor = runTextColor;
    }

    /**
     * This affects a count only if it is called after the last stopRun, because stopRun resets the
     * value to 60.
     */
    public void setTimes(long secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    public void startRun() {
        run = true;
        isRequestCode = true;
        // The view stays disabled until stopRun re-enables it.
        setEnabled(false);
        run();
    }

    public void stopRun() {
        if (isRefreshCanvas) {
            if (endTextColor != 0 && endDrawable != null) {
                setTextColor(endTextColor);
                setBackgroundDrawable(endDrawable);
            } else {
                setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_btn_login_normal"));
                setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_white"));
            }
        }
        secondsLeft = 60;
        run = false;
        setText(loadingOverText);
        setEnabled(true);
    }
}

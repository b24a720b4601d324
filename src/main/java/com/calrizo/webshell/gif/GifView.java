package com.calrizo.webshell.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放GIF动画的View：用Movie解码，定时刷新绘制当前帧
 */
public class GifView extends View {

    // 刷新间隔（毫秒）
    private static final long FRAME_DELAY = 100;

    private Movie mMovie;
    private long mMovieStart = 0;

    // 显示宽高，未设置时按GIF原始尺寸
    private int mShowWidth = -1;
    private int mShowHeight = -1;

    private Timer mTimer;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置显示的宽高（px）
     */
    public void setShowDimension(int width, int height) {
        if (width > 0 && height > 0) {
            mShowWidth = width;
            mShowHeight = height;
            requestLayout();
        }
    }

    /**
     * 设置GIF数据流，流由本View读完后关闭
     */
    public void setGifImage(InputStream is) {
        if (is == null) {
            return;
        }
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMovieStart = 0;
        if (getWindowToken() != null) {
            startTimer();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mShowWidth > 0 && mShowHeight > 0) {
            setMeasuredDimension(mShowWidth, mShowHeight);
        } else if (mMovie != null) {
            setMeasuredDimension(mMovie.width(), mMovie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration <= 0) {
            duration = 1000;
        }
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // 缩放到显示宽高
        canvas.save();
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void startTimer() {
        if (mTimer != null || mMovie == null) {
            return;
        }
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, FRAME_DELAY, FRAME_DELAY);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}

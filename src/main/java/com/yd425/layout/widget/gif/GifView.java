/*
 * Plays an animated GIF with android.graphics.Movie. setGifImage decodes the data and resets the
 * clock. onMeasure uses the setShowDimension size, or the movie's own size while either value is
 * negative. onDraw picks the frame from the time elapsed since the first draw, stretches it to
 * fill the view, and posts the next redraw 40 ms later while the view is visible.
 */
package com.yd425.layout.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF：用 Movie 解码，按 setShowDimension 的大小缩放，每帧后定时重绘。
 */
public class GifView extends View {

    private static final long FRAME_DELAY = 40;
    // 读不到时长的 GIF 按 1 秒循环
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private long movieStart;
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示的宽高（像素）
     */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
        invalidate();
    }

    /**
     * 按名字取 drawable 目录下的 GIF
     */
    public void setGifImage(String name) {
        int id = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        // An unknown name gives id 0, and openRawResource then throws Resources.NotFoundException.
        setGifImage(getContext().getResources().openRawResource(id));
    }

    /**
     * GIF 数据流，读完后关闭
     */
    public void setGifImage(InputStream is) {
        try {
            // Data decodeStream cannot read gives null, which leaves the view blank, and sized 0
            // unless a show size is set.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A value of 0 means not started, so the next onDraw stamps its own time as the start.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = showWidth;
        int h = showHeight;
        if (w < 0 || h < 0) {
            w = movie != null ? movie.width() : 0;
            h = movie != null ? movie.height() : 0;
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
        // Example: 2500 ms after the first frame of a 1000 ms GIF, the movie shows its 500 ms
        // frame.
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        // Each axis is scaled separately, so the frame fills the view and stretches if the aspect
        // ratios differ.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Redrawing stops while the view is hidden and resumes with the next draw, for example
        // after it is made visible again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}

/*
 * Sweeps a highlight across the text by giving the text paint a horizontal LinearGradient and
 * shifting it on each draw. onSizeChanged builds the gradient one view-width wide, sitting just
 * left of the view. onDraw then moves it and schedules the next frame 50 ms later, so the sweep
 * runs for as long as the view keeps being drawn.
 */
package com.yd425.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字广告：一道白色高光从左到右反复扫过文字
 */
public class GradientTextView extends TextView {

    private static final long FRAME_DELAY = 50;

    private LinearGradient gradient;
    private final Matrix gradientMatrix = new Matrix();
    private int viewWidth;
    private float translate;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        if (w > 0) {
            int color = getCurrentTextColor();
            // The gradient spans x from -w to 0, going from text color to white and back to text
            // color. With no offset, the white band lies off-screen to the left.
            gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, Color.WHITE, color},
                    new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient != null) {
            // 高光每帧右移 1/10 宽度，移出右边后从左边重新开始
            translate += viewWidth / 10f;
            // Example with width 300: the offset grows by 30 per frame and wraps to 0 once it
            // passes 600, by which point the band has fully left on the right.
            if (translate > 2 * viewWidth) {
                translate = 0;
            }
            gradientMatrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(gradientMatrix);
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}

/*
 * Scrolls one line of text from right to left across a banner and tells a callback once the text
 * has fully left the view. The first onDraw starts a Timer that runs every 30 ms on the timer
 * thread: it calls logic to move the text 5 pixels and then postInvalidate to redraw. Later onDraw
 * calls paint the text at offsetX. logic posts to the handler when the text passes the left edge,
 * and detaching cancels the timer.
 */
package com.yd425.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.util.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TopWarnView extends View {

	private int mWidth;
	private int mHeight;

	private String drawContent;

	private Paint paint;
	private int textSize = 30;
	private int textColor = Color.WHITE;
	private float offsetX = 0;

	private Timer timer;

	private ActionCallBack callBack;

	public TopWarnView(Context context, String drawContent, final ActionCallBack callBack) {
		super(context, null);
		setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("yx425__bg_topwarn"));
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The text starts at the right edge in portrait, or at 60% of the screen width in
		// landscape; a 1920-pixel width gives 1152.
		if (DensityUtils.isLandscape(context)) {
			offsetX = (float) (width * 0.6);
		} else {
			offsetX = width;
		}
		paint = new Paint();
		this.drawContent = drawContent;
		this.callBack = callBack;
	}

	public TopWarnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		drawContent = "";
	}

	// notifies the callback once the text has scrolled out of view
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				if (callBack != null) {
					callBack.onActionResult(1, null);
				}
			}
		};
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	public void drawSub(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		FontMetricsInt fm = paint.getFontMetricsInt();
		// Centers the text vertically; ascent is negative, so with height 60, ascent -28 and
		// descent 7 the baseline is (60 + 28 - 7) / 2 = 40.
		int baseLine = (mHeight - fm.ascent - fm.descent) / 2;
		canvas.drawText(drawContent, offsetX, baseLine, paint);
	}

	public void logic() {
		offsetX -= 5;
		float contentWidth = paint.measureText(drawContent, 0, drawContent.length());
		// Only the tick that takes the text past the left edge sends the message. The handler
		// delivers it on the thread that built this view.
		if (offsetX < 0 - contentWidth && offsetX + 5 >= 0 - contentWidth) {
			// With contentWidth 200, the offset goes from -200 to -205, and only the step to -205
			// meets both tests.
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					logic();
					postInvalidate();
				}
			}, 0, 30);
		} else {
			drawSub(canvas);
		}
	}

	public void setDrawContent(String drawContent) {
		this.drawContent = drawContent;
	}
}

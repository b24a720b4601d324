/*
 * Robolectric tests of WheelMain on the inflated time-picker layout. Each test sets a date with
 * initDateTimePicker, may drag the year, month and day wheels upward with synthetic touch events,
 * and then checks the text that getTime answers. That text is year-month-day, with a 1-based month
 * and no zero padding.
 */
package com.yd425.layout.widget.selecttimeutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.widget.selectzoneutils.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

    private View contentView;
    private WheelMain wheelMain;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        contentView = ReflectResource.getInstance(context).getLayoutView("yx425_dialog_select_timepicker");
        // WheelMain gets the same contentView that scrollUp later searches by wheel id, so the
        // drags reach the wheels that WheelMain reads.
        wheelMain = new WheelMain(contentView, context);
    }

    // 把滚轮向上拖 n 行（选中项往后移 n 项）
    private void scrollUp(String wheelName, int rows) {
        WheelView wheel = (WheelView) ReflectResource.getInstance(RuntimeEnvironment.getApplication())
                .getWidgetView(contentView, wheelName);
        // The wheel is not attached to a window, so it is measured here to get a non-zero height
        // to derive the row height from.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 默认显示 5 行
        float rowHeight = (wheel.getMeasuredHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 5f;
        long t = SystemClock.uptimeMillis();
        // Each move lifts y by one row: with rows 2 and a 40-pixel row, the moves go to 960 and
        // then 920, and the up comes at 920.
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < rows; i++) {
            y -= rowHeight;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + rows + 1, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void givesBackTheDateItWasSetTo() {
        // SelectDateDialog passes a 0-based month
        wheelMain.initDateTimePicker(2000, 3 - 1, 15);
        assertEquals("2000-3-15", wheelMain.getTime());
    }

    @Test
    public void scrollingTheWheelsChangesTheDate() {
        wheelMain.initDateTimePicker(2000, 0, 20);
        scrollUp("yx425_year", 2);
        scrollUp("yx425_month", 1);
        scrollUp("yx425_day", 3);
        // January 20, 2000, with year +2, month +1 and day +3, gives 2002, February (printed as 2)
        // and the 23rd.
        assertEquals("2002-2-23", wheelMain.getTime());
    }

    @Test
    public void dayIsKeptWithinTheNewMonth() {
        wheelMain.initDateTimePicker(2001, 0, 31);
        // January 31st, then February: 2001 is no leap year
        scrollUp("yx425_month", 1);
        assertEquals("2001-2-28", wheelMain.getTime());
    }
}

/*
 * Drives three WheelViews as a date picker covering 1900 to 2100. initDateTimePicker fills the
 * year and month wheels, builds the days for the starting month, and adds one listener to both
 * year and month that rebuilds the days whenever either changes. A year index plus 1900 gives the
 * year, the month index is the Calendar month, and a day index plus one gives the day.
 */
package com.yd425.layout.widget.selecttimeutils;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.widget.selectzoneutils.ArrayWheelAdapter;
import com.yd425.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.yd425.layout.widget.selectzoneutils.WheelView;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择。view 里要有 yx425_year、yx425_month、yx425_day 三个 WheelView。
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /**
     * 屏幕高度（像素），用来定滚轮字号，在 initDateTimePicker 之前设置
     */
    public int screenheight;

    private Context context;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;

    public WheelMain(View view, Context context) {
        this.context = context;
        wvYear = (WheelView) ReflectResource.getInstance(context).getWidgetView(view, "yx425_year");
        wvMonth = (WheelView) ReflectResource.getInstance(context).getWidgetView(view, "yx425_month");
        wvDay = (WheelView) ReflectResource.getInstance(context).getWidgetView(view, "yx425_day");
    }

    /**
     * month 从 0 开始，day 从 1 开始
     */
    public void initDateTimePicker(int year, int month, int day) {
        // 201 entries, with index 0 being 1900.
        String[] years = new String[END_YEAR - START_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (START_YEAR + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        wvYear.setViewAdapter(createAdapter(years));
        wvMonth.setViewAdapter(createAdapter(months));
        // The days are built from the arguments here, because the year and month wheels still
        // point at index 0.
        updateDays(year - START_YEAR, month);

        // 年或月变了，重新算当月天数
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(wvYear.getCurrentItem(), wvMonth.getCurrentItem());
            }
        };
        wvYear.addChangingListener(listener);
        wvMonth.addChangingListener(listener);

        // These calls come after the listeners are added, so moving year and month rebuilds the
        // day list for them. The day is set last so it is not clamped against an earlier month's
        // length.
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setCurrentItem(month);
        wvDay.setCurrentItem(day - 1);
    }

    private ArrayWheelAdapter<String> createAdapter(String[] items) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
        if (screenheight > 0) {
            // 字号取屏幕高度的 3%
            float px = screenheight / 100f * 3;
            adapter.setTextSize((int) (px / context.getResources().getDisplayMetrics().scaledDensity));
        }
        return adapter;
    }

    // 换成该年该月的天数，原来选的日超过天数时取最后一天
    private void updateDays(int yearIndex, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() removes the current time so only the set fields count, and day 1 is valid in
        // every month.
        calendar.set(START_YEAR + yearIndex, month, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = (i + 1) + "日";
        }
        // Example: with the 31st selected, switching to February 2001 leaves 28 days, so index 30
        // becomes 27.
        int current = Math.min(wvDay.getCurrentItem(), count - 1);
        wvDay.setViewAdapter(createAdapter(days));
        wvDay.setCurrentItem(current);
    }

    /**
     * 选中的日期，格式 "年-月-日"，不补零，如 "1999-9-9"
     */
    public String getTime() {
        return (START_YEAR + wvYear.getCurrentItem()) + "-" + (wvMonth.getCurrentItem() + 1) + "-"
                + (wvDay.getCurrentItem() + 1);
    }
}

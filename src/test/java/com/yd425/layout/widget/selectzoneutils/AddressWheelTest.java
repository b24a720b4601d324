/*
 * Robolectric tests of three WheelViews chained by change listeners. A province change rebuilds
 * the city adapter from AddressData.CITIES and resets the city to 0. A city change rebuilds the
 * county adapter and resets the county. Every listener calls update, which writes addressText and
 * currentCode from the wheels' current items. Tests either set all three indexes or drag the
 * province wheel one row, then compare both strings.
 */
package com.yd425.layout.widget.selectzoneutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three wheels wired the way SelectAddressDialog wires them: the address is "P-C-Z" and its code
 * the wheel indexes "i-j-k".
 */
@RunWith(RobolectricTestRunner.class)
public class AddressWheelTest {

    private Context context;
    private WheelView countryWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private String addressText;
    private String currentCode;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        countryWheel = new WheelView(context);
        countryWheel.setVisibleItems(3);
        // Only the province wheel gets an adapter here; the city and county wheels get theirs from
        // the listeners.
        countryWheel.setViewAdapter(new ProvinceAdapter(context));
        cityWheel = new WheelView(context);
        cityWheel.setVisibleItems(5);
        countyWheel = new WheelView(context);
        countyWheel.setVisibleItems(5);

        countryWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, AddressData.CITIES[newValue]);
                adapter.setTextSize(18);
                cityWheel.setViewAdapter(adapter);
                cityWheel.setCurrentItem(0);
                update();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context,
                        AddressData.COUNTIES[countryWheel.getCurrentItem()][newValue]);
                adapter.setTextSize(18);
                countyWheel.setViewAdapter(adapter);
                countyWheel.setCurrentItem(0);
                update();
            }
        });
        countyWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                update();
            }
        });
    }

    private void update() {
        int i = countryWheel.getCurrentItem();
        int j = cityWheel.getCurrentItem();
        int k = countyWheel.getCurrentItem();
        // Every call rebuilds both strings from all three wheels, so when one change sets off
        // others, the last update in the chain leaves the final values.
        addressText = AddressData.PROVINCES[i] + "-" + AddressData.CITIES[i][j] + "-" + AddressData.COUNTIES[i][j][k];
        currentCode = i + "-" + j + "-" + k;
    }

    /**
     * Province goes first because its listener resets the city and county to 0, which would
     * overwrite a city or county set before it.
     */
    private void select(int i, int j, int k) {
        countryWheel.setCurrentItem(i);
        cityWheel.setCurrentItem(j);
        countyWheel.setCurrentItem(k);
    }

    private void scrollUpOneRow(WheelView wheel) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // One third of the measured height is one row, so the drag moves the wheel by one item.
        float rowHeight = wheel.getMeasuredHeight() / 3f; // the country wheel shows 3 rows
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10, 500 - rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 10, 500 - rowHeight, 0));
    }

    @Test
    public void addressAndCodeFollowTheWheels() {
        select(2, 1, 3);
        assertEquals(AddressData.PROVINCES[2] + "-" + AddressData.CITIES[2][1] + "-" + AddressData.COUNTIES[2][1][3],
                addressText);
        assertEquals("2-1-3", currentCode);
    }

    @Test
    public void changingTheProvinceResetsCityAndCounty() {
        select(1, 2, 2);
        scrollUpOneRow(countryWheel);
        // From 1-2-2, the drag moves the province to 2. Its listener moves the city from 2 to 0,
        // and the city's listener then moves the county from 2 to 0, giving 2-0-0.
        assertEquals("2-0-0", currentCode);
        assertEquals(AddressData.PROVINCES[2] + "-" + AddressData.CITIES[2][0] + "-" + AddressData.COUNTIES[2][0][0],
                addressText);
    }
}

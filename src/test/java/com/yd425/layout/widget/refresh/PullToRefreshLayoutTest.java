/*
 * Checks PullToRefreshLayout with a PullableListView inside it: drags sent to the layout start
 * refreshes or load-more, and the list decides when load-more stops. setUp wraps an empty list in
 * the layout, counts the listener's calls, and lays the layout out tall enough that the list is
 * always at its bottom. Each step adds rows, calls the layout's finish method and then advances
 * the main looper, so the layout can return to INIT before the next drag.
 */
package com.yd425.layout.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private PullToRefreshLayout layout;
    private PullableListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Count listener calls, so a test can tell whether a drag reached onRefresh or onLoadMore.
     */
    private int refreshCalls;
    private int loadMoreCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity);
        listView = new PullableListView(activity);
        layout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout refreshView) {
                refreshCalls++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout refreshView) {
                loadMoreCalls++;
            }
        });
        // tall enough that every row is on screen, so the list is at its bottom
        activity.setContentView(layout, new ViewGroup.LayoutParams(480, 4000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addPage(int size) {
        List<String> page = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            // Numbering continues from the current count, so after 3 rows the next page starts at
            // "item 3".
            page.add("item " + (adapter.getCount() + i));
        }
        adapter.addAll(page);
        adapter.notifyDataSetChanged();
        // Idling the looper lets the list lay out the new rows before the next drag checks whether
        // it is at its bottom.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps; 3000 to 1000 moves up 200 pixels each time (pulling up to load
            // more), while 100 to 2000 pulls down.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void waitFinish() {
        // Moves the main looper's clock on one second so the delayed work posted by the finish
        // calls runs; the tests then expect INIT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loadMoreStopsAfterAShortPage() {
        layout.autoRefresh();
        assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
        assertEquals(1, refreshCalls);
        addPage(PullableListView.PAGE_SIZE);
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        waitFinish();
        assertEquals(PullToRefreshLayout.INIT, layout.getState());

        // a full page: more may follow
        drag(layout, 3000, 1000);
        assertEquals(1, loadMoreCalls);
        assertEquals(PullToRefreshLayout.LOADING, layout.getState());
        addPage(PullableListView.PAGE_SIZE);
        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        waitFinish();

        // a short page is the last one
        drag(layout, 3000, 1000);
        assertEquals(2, loadMoreCalls);
        addPage(3);
        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        waitFinish();

        // After a page shorter than PAGE_SIZE, the same pull up starts nothing and the layout
        // stays in INIT.
        drag(layout, 3000, 1000);
        assertEquals(2, loadMoreCalls);
        assertEquals(PullToRefreshLayout.INIT, layout.getState());

        // pulling down still refreshes
        drag(layout, 100, 2000);
        assertEquals(2, refreshCalls);
        assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
    }

    @Test
    public void loadMoreSwitchedOffByTheListIsNotCalled() {
        // With load-more switched off, even a full page at the bottom must not reach onLoadMore.
        listView.setCanLoadMore(false);
        addPage(PullableListView.PAGE_SIZE);
        drag(layout, 3000, 1000);
        assertEquals(0, loadMoreCalls);
    }
}

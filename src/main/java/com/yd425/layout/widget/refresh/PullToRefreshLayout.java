/*
 * Moves its one content child up or down with the finger and shows tip text views above and below
 * it. onInterceptTouchEvent starts a drag only after the finger passes the touch slop in a
 * direction the PullableListView allows. onTouchEvent then turns movement into pullY and a state,
 * and on release calls autoRefresh or startLoad, or springs back. After refreshFinish or
 * loadmoreFinish the layout stays in DONE for 800 ms before resetRunnable returns it to INIT with
 * no offset.
 */
package com.yd425.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。在布局里只放一个 PullableListView 子 View，头部和底部提示由本类自己加上。
 * 列表到顶时下拉超过头部高度松手即刷新（onRefresh），到底时上拉超过底部高度松手即加载（onLoadMore）；
 * 调用方处理完后用 refreshFinish / loadmoreFinish 结束。
 */
public class PullToRefreshLayout extends ViewGroup {

    // 状态，getState() 返回这些值
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    // refreshFinish / loadmoreFinish 的结果：SUCCEED，其他值为失败
    public static final int SUCCEED = 0;

    // 结果提示停留的时间
    private static final long FINISH_DELAY = 800;

    /**
     * checkStartDrag runs only in INIT, so a refresh, a load or the DONE pause blocks new pulls
     * until the reset.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private TextView headView;
    private TextView footView;
    // 头部和底部的高度，也是触发刷新/加载的距离
    private int threshold;
    private int touchSlop;

    // 内容下移（>0）或上移（<0）的距离
    private float pullY;
    /**
     * The point pulls are measured from. checkStartDrag shifts it by the slop so the pull starts
     * at zero instead of jumping.
     */
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    // 开始加载更多时列表的条数
    private int loadStartCount;

    /**
     * autoRefresh removes this first, so a reset still pending from an earlier finish cannot clear
     * a refresh that has just started.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            state = INIT;
            pullY = 0;
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 60 dp rounded to pixels. For example, density 3 gives 180, which is both the tip height
        // and the pull distance needed to trigger.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = createTipView(context);
        footView = createTipView(context);
        addView(headView);
        addView(footView);
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        tv.setTextSize(14);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * 不用手势，直接进入刷新并回调 onRefresh
     */
    public void autoRefresh() {
        removeCallbacks(resetRunnable);
        state = REFRESHING;
        // Shifting the content down one tip height keeps the head view fully showing during the
        // refresh.
        pullY = threshold;
        headView.setText("正在刷新...");
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void refreshFinish(int refreshResult) {
        refreshFinish(refreshResult, null);
    }

    /**
     * 结束刷新，msg 不为空时作为提示显示
     */
    public void refreshFinish(int refreshResult, String msg) {
        // Calls outside a refresh, including a second call for the same refresh, are ignored.
        if (state != REFRESHING) {
            return;
        }
        if (msg != null && msg.length() > 0) {
            headView.setText(msg);
        } else {
            headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        }
        finish();
    }

    /**
     * 结束加载更多。成功时本次加载的条数少于 PAGE_SIZE 说明已是最后一页，之后不再加载更多
     */
    public void loadmoreFinish(int loadResult) {
        if (state != LOADING) {
            return;
        }
        if (loadResult == SUCCEED) {
            PullableListView list = getPullableList();
            ListAdapter adapter = list == null ? null : list.getAdapter();
            // Example: 20 rows before the load and 25 after gives 5 new rows, fewer than PAGE_SIZE
            // 10, so loading more is switched off. With 30 rows afterwards it stays on.
            if (adapter != null && adapter.getCount() - loadStartCount < PullableListView.PAGE_SIZE) {
                list.setCanLoadMore(false);
            }
            footView.setText("加载成功");
        } else {
            footView.setText("加载失败");
        }
        finish();
    }

    private void finish() {
        // DONE keeps the offset and the result text on screen, and any pending reset is replaced
        // so the full 800 ms pause runs.
        state = DONE;
        removeCallbacks(resetRunnable);
        postDelayed(resetRunnable, FINISH_DELAY);
    }

    private void startLoad() {
        state = LOADING;
        pullY = -threshold;
        footView.setText("正在加载...");
        PullableListView list = getPullableList();
        loadStartCount = list != null && list.getAdapter() != null ? list.getAdapter().getCount() : 0;
        requestLayout();
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    // 布局里的内容 View（头部、底部之外的那个）
    private View getContentView() {
        // Takes the first child that is neither tip view. Any later child is ignored for
        // measuring, layout and pulling.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                return child;
            }
        }
        return null;
    }

    private PullableListView getPullableList() {
        View content = getContentView();
        return content instanceof PullableListView ? (PullableListView) content : null;
    }

    // 松手前判断是否开始拖动
    private void checkStartDrag(float y) {
        PullableListView list = getPullableList();
        if (state != INIT || list == null) {
            return;
        }
        float dy = y - downY;
        // A downward drag needs the list at its top, and an upward drag needs it at its bottom
        // with loading still enabled. A move within the slop starts nothing.
        if (dy > touchSlop && list.canPullDown()) {
            dragging = true;
            pullingDown = true;
            // Example: with slop 24 and a touch down at y 100, downY becomes 124, so a later move
            // to y 164 pulls (164 - 124) / 2 = 20 pixels.
            downY += touchSlop;
            headView.setText("下拉刷新");
        } else if (dy < -touchSlop && list.canPullUp()) {
            dragging = true;
            pullingDown = false;
            downY -= touchSlop;
            footView.setText("上拉加载更多");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev.getY());
                }
                break;
        }
        // Returning true once dragging starts takes the gesture from the list, so later events
        // arrive in onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev.getY());
                }
                if (dragging) {
                    // 阻力：手指移动距离的一半
                    float d = (ev.getY() - downY) / 2;
                    if (pullingDown) {
                        pullY = Math.max(0, d);
                        // Because of the halving, a threshold of 180 needs 360 pixels of finger
                        // travel past downY to reach RELEASE_TO_REFRESH.
                        state = pullY >= threshold ? RELEASE_TO_REFRESH : INIT;
                        headView.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
                    } else {
                        pullY = Math.min(0, d);
                        state = -pullY >= threshold ? RELEASE_TO_LOAD : INIT;
                        footView.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
                    }
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Up and cancel are handled alike, so a cancel past the threshold also starts
                    // a refresh or load.
                    if (state == RELEASE_TO_REFRESH) {
                        autoRefresh();
                    } else if (state == RELEASE_TO_LOAD) {
                        startLoad();
                    } else {
                        state = INIT;
                        pullY = 0;
                        requestLayout();
                    }
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int w = 0;
        int h = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        w = resolveSize(w, widthMeasureSpec);
        h = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(w, h);
        // The tips are measured only after the layout's own width is known: full width and exactly
        // threshold tall.
        int tipWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int tipHeight = MeasureSpec.makeMeasureSpec(threshold, MeasureSpec.EXACTLY);
        headView.measure(tipWidth, tipHeight);
        footView.measure(tipWidth, tipHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) pullY;
        int width = r - l;
        int contentHeight = 0;
        View content = getContentView();
        if (content != null) {
            contentHeight = content.getMeasuredHeight();
            content.layout(0, offset, content.getMeasuredWidth(), offset + contentHeight);
        }
        // Every child is offset by pullY, with the head just above the content and the foot just
        // below it. At rest both tips lie outside the layout's bounds and show only as the content
        // moves.
        headView.layout(0, offset - threshold, width, offset);
        footView.layout(0, offset + contentHeight, width, offset + contentHeight + threshold);
    }
}

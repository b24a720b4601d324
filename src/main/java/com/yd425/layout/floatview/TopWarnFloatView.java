package com.yd425.layout.floatview;

import android.content.Context;
import android.view.View;

import com.yd425.layout.base.BaseDraggableView;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.widget.TopWarnView;

/**
 * Shows a floating, draggable banner that draws a given warning text with a TopWarnView.
 * createContentView builds the view with an empty text and a callback that removes the tip view
 * through FloatWindowManager, and the constructor then sets the real text.
 */
public class TopWarnFloatView extends BaseDraggableView {

    private ActionCallBack callback;
    private TopWarnView topWarnView;
    private String drawContent ;

    public static int defaultSize  = 35;

    public TopWarnFloatView(Context context, String drawContent) {
        super(context);
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("TopWarnFloatView of Context can't be ApplicationContext!!!");
        }

        this.drawContent = drawContent;
        // topWarnView must already exist here, so createContentView has to have run during
        // super(context).
        topWarnView.setDrawContent(this.drawContent);
    }

    private void initCallBack() {
        callback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                FloatWindowManager.getInstance().removeTipView();
            }
        };
    }

    @Override
    public View createContentView() {
        initCallBack();

        // Starts with empty text; the constructor supplies the real content afterwards.
        topWarnView = new TopWarnView(mBaseContext, "",  callback);
        return topWarnView;
    }
}

/*
 * A small centred dialog with a running frame animation and a hint text. setMessage forces
 * creation first, so the hint can be set before the dialog is shown. Each show resizes the window
 * to 260 by 80 dp.
 */
package com.yd425.layout.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.util.DensityUtils;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 加载进度对话框，带动画和提示文字
 */
public class LoadingDialog extends BaseNothingDialog {
    /**
     * hintText and loadingImage are only assigned in onCreate, which runs on the first show(), or
     * on a setMessage called before it.
     */
    private Context mContext;
    private final int dialogWidth = 260;//dp
    private final int dialogHeight = 80;//dp
    private View contentView;
    private ImageView loadingImage;
    private TextView hintText;

    public LoadingDialog(Context context) {
        super(context);
        // 不会执行，仅引用 AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        mContext = context;
    }

    private void initView() {
        hintText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loading_tv_hint");
        loadingImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loading_img");
        // The image's background must be an AnimationDrawable for this cast; the animation is
        // started once, when the dialog is created.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        anim.start();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_loading");
        setContentView(contentView);
        initView();
        // The back key cancels the dialog, so callers' cancel listeners run, but touches outside
        // it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setMessage(CharSequence message) {
        // create() runs onCreate only if it has not run yet, so hintText exists even before the
        // first show and later calls do not rebuild the view.
        create();
        hintText.setText(message);
    }

    @Override
    public void show() {
        super.show();
        // Size and gravity are applied after super.show(), once the window is set up, converting
        // the dp constants to pixels with DensityUtils.
        Window w = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        params.width = DensityUtils.dip2px(mContext, dialogWidth);
        params.height = DensityUtils.dip2px(mContext, dialogHeight);
        params.gravity = Gravity.CENTER;
        w.setAttributes(params);
    }
}

/*
 * Shows a bottom sheet offering camera, gallery or cancel. Camera reports true and gallery false
 * to the ChoosePhotoFromCallBack, and each of the three options then asks DialogManager to dismiss
 * the dialog. show sets an entry animation, sets the window's y to the display height and makes it
 * fill the parent's width. dismiss plays an exit animation on the content and closes the window
 * only when that animation ends.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ChoosePhotoFromCallBack;
import com.yd425.layout.dialog3.DialogManager;

public class SelectPhotoDialog extends BaseNothingDialog {
    private View contentView;
    //拍照和相册
    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    private LinearLayout cancelLayout;
    //拍照和相册
    private ChoosePhotoFromCallBack mChoosePhotoFromCallBack;

    public SelectPhotoDialog(Context context, ChoosePhotoFromCallBack choosePhotoFromCallBack) {
        super(context);
        mChoosePhotoFromCallBack = choosePhotoFromCallBack;
        // requestWindowFeature must run before content is set, so it is called here, before
        // onCreate's setContentView; the transparent background leaves only the layout's own
        // drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Calls the base dismiss directly, skipping the animated override; the exit animation's end
     * listener relies on this.
     */
    private void dismissImmediately() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The window stays open until the exit animation ends. contentView is assigned in
        // onCreate, so this override needs the dialog to have been created first.
        Animation anim = ReflectResource.getInstance(mContext).getAnim(mContext, "yx425_anim_photo_dialog_out");
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissImmediately();
            }
        });
        contentView.startAnimation(anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_select_photo");


        setContentView(contentView);
        cameraLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_camera");
        galleryLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_gallery");
        cancelLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_cancel");

        //设置点击事件
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the dialog is still dismissed.
                if (mChoosePhotoFromCallBack != null) {
                    mChoosePhotoFromCallBack.onChooseResult(true);
                }
                DialogManager.getInstance().dismissPhotoChooseDialog();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoosePhotoFromCallBack != null) {
                    mChoosePhotoFromCallBack.onChooseResult(false);
                }
                DialogManager.getInstance().dismissPhotoChooseDialog();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the callback and only dismisses.
                DialogManager.getInstance().dismissPhotoChooseDialog();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The animation is set after super.show, which has run onCreate on the first show, so
        // contentView exists.
        contentView.setAnimation(ReflectResource.getInstance(mContext).getAnim(mContext, "yx425_anim_photo_dialog_in"));
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0; //新位置X坐标
        lp.y = win.getWindowManager().getDefaultDisplay().getHeight(); //新位置Y坐标
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT; //宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; //高度
        // The changed y and size take effect through onWindowAttributesChanged, and a tap outside
        // the window then cancels the dialog.
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
    }

}

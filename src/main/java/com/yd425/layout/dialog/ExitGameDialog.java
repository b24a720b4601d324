/*
 * Shows the exit dialog, which has an exit button, a forum button and an advert image. The
 * advert's picture and link come from an advert list request started in onCreate. The request's
 * callback stores the first carousel's link and loads its image, and onClick opens that link when
 * the image is tapped. Tapping exit tears down the SDK's state through several singletons and then
 * tells the host through the exit callback. The request is cancelled when the dialog is detached
 * from its window.
 */
package com.yd425.layout.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.Carousel;
import com.yd425.layout.bean.response.AdvertListResponse;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.AccountManager;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.request.AdvertListTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.util.ToastUtil;

public class ExitGameDialog extends BaseNothingDialog implements
        android.view.View.OnClickListener {
    private View contentView;
    private Button exitButton;
    private Button bbsButton;
    private ImageView advertImage;
    private ImageLoader mImageLoader;
    private AdvertListTask advertRequest;
    private ActionCallBack advertCallBack;
    /**
     * Stays empty until an advert response arrives, and while it is empty, tapping the advert
     * image does nothing.
     */
    private String advertLink = "";
    /**
     * Nothing in this class assigns it, so while it stays empty the forum button only shows a
     * toast.
     */
    private String bbsUrl = "";

    public ExitGameDialog(final Context context) {
        super(context);
        setCancelable(true);
    }

    /**
     * Builds the advert callback. Result 1 is handled as success, and any other result leaves the
     * image and link as they were. Only the first carousel entry is used, so an empty data list
     * leaves advertLink empty.
     */
    private void initCallBack() {
        advertCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object object) {
                AdvertListResponse res;
                if (result == 1) {
                    res = (AdvertListResponse) object;
                    if (res.getData().size() > 0) {

                        Carousel carousel = res.getData().get(0);
                        advertLink = carousel.getCarousel_link();
                        // A bundled drawable is shown first, then replaced by the image loaded
                        // from the carousel's URL.
                        advertImage.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_more"));
                        mImageLoader.loadImage(carousel.getCarousel_image(), advertImage, true);

                    }
                }
            }

        };
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The request is only created in onCreate, so it is null if onCreate never ran.
        if (advertRequest != null) {
            advertRequest.cancelRequest();
        }
    }

    private void initListener() {
        exitButton.setOnClickListener(this);
        bbsButton.setOnClickListener(this);
        advertImage.setOnClickListener(this);
    }

    private void initView() {
        exitButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_exit");
        bbsButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_bbs");
        advertImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_img_advert");

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The exit path finishes the activities, removes the floating views and clears the stored
        // login, session and cached data and the user records, then dismisses every dialog.
        if (id == exitButton.getId()) {

            ActivityStack.getInstance().finishAll();
            FloatWindowManager.getInstance().removeAllViews();
            AccountManager.getInstance().clearLoginData();
            AccountManager.getInstance().clearSessionData();
            AccountManager.getInstance().clearCachedData();

            LoginManager.setUserInfo(null);
            LoginManager.setTempUserInfo(null);
            YLSYGame.setIsRequestFloatPermission(false);
            DialogManager.getInstance().dismissAll();
            // The exit callback is read and invoked before the hub is reset, so the host gets
            // onExit while the callback is still registered.
            if (CallbackHub.getInstance().getExitCallBack() != null) {
                CallbackHub.getInstance().getExitCallBack().onExit();
            }
            CallbackHub.getInstance().reset();


        } else if (id == bbsButton.getId()) {

            if (TextUtils.isEmpty(bbsUrl)) {
                ToastUtil.showToast(mContext, "(425)此功能暂未开放", Toast.LENGTH_SHORT);
            } else {
                openUrl(bbsUrl);
            }


        } else if (id == advertImage.getId()) {

            // Does nothing until the advert callback has stored a link.
            if (!TextUtils.isEmpty(advertLink)) {
                openUrl(advertLink);
            }


        }

    }

    /**
     * With no app to handle ACTION_VIEW for the URI, startActivity throws
     * ActivityNotFoundException, and nothing opens.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_exit_game");
        setContentView(contentView);
        initView();
        initListener();
        // initCallBack runs before loadAdverts because advertCallBack is passed to it.
        // mImageLoader is set up before the request is sent because the callback uses it.
        initCallBack();

        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        advertRequest = new AdvertListTask(mContext);

        advertRequest.loadAdverts("0", advertCallBack);
    }

}

/*
 * Shows a gift-pack code passed in by the caller and copies it to the system clipboard when the
 * copy button is tapped. It then shows a toast and dismisses itself through DialogManager.
 */
package com.yd425.layout.dialog;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.ToastUtil;

/**
 * @Desc 礼包码复制框
 **/
public class GiftKeyDialog extends BaseNothingDialog {

    private TextView giftKeyText;
    private Button copyButton;

    private View contentView;
    /**
     * Set once from the constructor argument, and both the text view and the clipboard take this
     * value.
     */
    private String giftKey = "";

    public GiftKeyDialog(final Context context, String text) {
        super(context);
        this.giftKey = text;
    }

    private void initView() {
        giftKeyText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_gift_key");
        copyButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_gift_copy");
        giftKeyText.setText(giftKey);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // This is android.content.ClipboardManager, the API 11 class that the TargetApi
                // annotation refers to. Its setText copies plain text.
                ClipboardManager clipboard = (ClipboardManager)
                        mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(giftKey);
                ToastUtil.showToast(mContext, "(425)礼包码已复制到剪切板", Toast.LENGTH_SHORT);
                DialogManager.getInstance().dismissGiftKeyDialog();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads widgets from contentView, so the layout is inflated first, and
        // setContentView comes after the widgets are filled.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_giftkey_get");
        initView();
        setContentView(contentView);
    }

}

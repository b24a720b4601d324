/*
 * Collects a real name and ID card number, checks them locally, then either saves them or submits
 * them for real-name verification, depending on mode. Mode 3 only saves the values through
 * LoginManager. Modes 1 and 2 send a RealNameAuthTask request behind a loading dialog that can be
 * cancelled. The verification callback records isIdVerified. In mode 2, closeDialog uses it to
 * tell the caller's callback 1 when verified and 3 when not. The back button and cancelling both
 * go through closeDialog.
 */
package com.yd425.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.request.RealNameAuthTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.widget.plugin.YLEditText;

/**
 * @Desc 实名认证弹框
 */
public class IdCardDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener, android.view.View.OnClickListener {


    private View contentView;
    private YLEditText nameEdit;
    private YLEditText idCardEdit;
    private Button submitButton;
    private TextView errorText;
    private ImageView backButton;
    private View shimingLayout;
    private View verifiedView;

    private RealNameAuthTask realNameRequest;

    private ActionCallBack realNameCallBack;
    /**
     * The caller's callback, which closeDialog calls only in mode 2.
     */
    private ActionCallBack callBack;

    private String name = "";
    private String idCardNumber = "";
    private String username = "";

    /**
     * Each flag turns true on the first touch of its field, after which touches reach the field
     * normally.
     */
    private boolean nameCleared = false;
    private boolean idCardCleared = false;
    /**
     * Starts true but the constructor sets it false. Only a success result from the verification
     * callback sets it true again.
     */
    private boolean isIdVerified = true;

    private int mode = 1;

    // mode 1:实名认证弹出框 2:充值弹出框 3:不走实名认证 修改信息只保存
    public IdCardDialog(final Context context, ActionCallBack callBack, int mode, String name, String idCardNumber, String username) {
        super(context);
        this.callBack = callBack;
        this.mode = mode;
        this.name = name;
        this.idCardNumber = idCardNumber;
        this.username = username;
        this.isIdVerified = false;
        this.nameCleared = false;
        this.idCardCleared = false;
    }

    /**
     * In mode 2 the caller gets 1 after a successful verification, or 3 after a toast if the user
     * leaves unverified. Modes 1 and 3 just dismiss, and any other mode does nothing.
     */
    private void closeDialog() {
        if (mode == 1) {
            DialogManager.getInstance().dismissIdCardDialog();
        } else if (mode == 2) {
            if (isIdVerified) {
                DialogManager.getInstance().dismissIdCardDialog();
                callBack.onActionResult(1, null);
            } else {
                ToastUtil.showToast(mContext, "(425)取消支付（请先进行实名认证）", Toast.LENGTH_SHORT);
                DialogManager.getInstance().dismissIdCardDialog();
                callBack.onActionResult(3, null);
            }
        } else if (mode == 3) {
            DialogManager.getInstance().dismissIdCardDialog();
        }

    }

    private void commit() {
        // The local name shadows the field of the same name, which holds only the prefilled value.
        String name = nameEdit.getText().toString().trim();
        String idcard = idCardEdit.getText().toString().trim();
        // The checks run in order: name, ID format, then adult age. The first failure shows its
        // message and returns, so only one error is shown at a time.
        if (!Validator.isValidPersonName(name)) {
            errorText.setText("！请输入真实姓名");
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        if (!Validator.isValidInput(idcard)) {
            errorText.setText("！请输入真实身份证号码");
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        if (!Validator.isAdult(idcard)) {
            errorText.setText("！请输入成人身份证号码");
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        // Hides any message left by an earlier failed attempt.
        errorText.setVisibility(View.GONE);

        if (mode == 3) {
            LoginManager.saveRealNameInfo(name, idcard);
            DialogManager.getInstance().dismissIdCardDialog();
        } else {
            // A new callback and a new task are built for each submit, and realNameRequest then
            // refers to the new task.
            initCallBack();
            final Dialog loadingDialog = DialogManager.getInstance().showLoadingDialog(mContext, "正在提交实名信息，请稍后...");
            realNameRequest = new RealNameAuthTask(mContext);
            realNameRequest.verifyRealName(LoginManager.getUserInfo().getUserName(), idcard, name, realNameCallBack);
            // Cancelling the loading dialog dismisses it and cancels the request in flight.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DialogManager.getInstance().dismissLoadingDialog();
                    if (realNameRequest != null) {
                        realNameRequest.cancelTask();
                    }
                }
            });
        }
    }


    private void initCallBack() {
        realNameCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object object) {
                // The loading dialog is dismissed whatever the result.
                DialogManager.getInstance().dismissLoadingDialog();
                if (result == 1) {
                    if (mode == 2) {
                        ToastUtil.showToast(mContext, "(425)实名认证成功，退出此页面后继续支付", Toast.LENGTH_SHORT);
                    }
                    // Success swaps the form for the verified view, and nothing in this class
                    // shows the form again.
                    verifiedView.setVisibility(View.VISIBLE);
                    shimingLayout.setVisibility(View.GONE);
                    isIdVerified = true;
                } else {
                    isIdVerified = false;
                }
            }
        };
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setOnCancelListener(this);

        // the first touch clears the prefilled text
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!nameCleared) {
                    nameEdit.setText("");
                    nameCleared = true;
                    // Returning true consumes this first touch, so it only clears the text, and
                    // later touches go to the field.
                    return true;
                }
                return false;
            }
        });
        idCardEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!idCardCleared) {
                    idCardEdit.setText("");
                    idCardCleared = true;
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        // Cancelling reaches onCancel, which calls closeDialog, so in mode 2 the caller still gets
        // a result.
        this.setCancelable(true);
        nameEdit = (YLEditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_et_name");
        idCardEdit = (YLEditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_et_idcard");
        submitButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_bnt_submit");
        errorText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_tv_errmsg");
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_win_back");
        shimingLayout = ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_layout_shiminging");
        verifiedView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_id_card_imageView_check_success");

        backButton.setVisibility(View.VISIBLE);
        nameEdit.setText(this.name);
        idCardEdit.setText(this.idCardNumber);
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FloatWindowManager.getInstance().removeAllViews();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            closeDialog();
        } else if (id == submitButton.getId()) {
            DeviceUtil.hideSoftInput(mContext, submitButton);
            commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_idcard_layout");
        setContentView(contentView);
        // initView needs contentView to be set, and initListener needs the widgets that initView
        // finds.
        initView();
        initListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (realNameRequest != null) {
            // Cancels a pending verification when the dialog leaves the window.
            realNameRequest.cancelTask();
        }
        FloatWindowManager.getInstance().checkShow(mContext);
    }

}

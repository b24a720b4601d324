package com.yd425.layout.dialog3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.UserName;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.ChoosePhotoFromCallBack;
import com.yd425.layout.callback.function.SelectAddressCallBack;
import com.yd425.layout.callback.function.SelectDataCallBack;
import com.yd425.layout.dialog.CancelPayDialog;
import com.yd425.layout.dialog.GiftKeyDialog;
import com.yd425.layout.dialog.IdCardDialog;
import com.yd425.layout.dialog.IdCardDialog2;
import com.yd425.layout.dialog.LoadingDialog;
import com.yd425.layout.dialog.NoticeDialog;
import com.yd425.layout.dialog.PayExitDialog;
import com.yd425.layout.dialog.PayRecordDialog;
import com.yd425.layout.dialog.SelectAddressDialog;
import com.yd425.layout.dialog.SelectDateDialog;
import com.yd425.layout.dialog.SwitchAccountDialog;
import com.yd425.layout.dialog.UpdatePasswordDialog;
import com.yd425.layout.dialog.WebViewDialog;
import com.yd425.layout.dialog2.IdCardBackdoorDialog;
import com.yd425.layout.dialog2.LoggingInDialog;
import com.yd425.layout.dialog2.LoginBackdoorDialog;
import com.yd425.layout.dialog2.RegisterAccountDialog;
import com.yd425.layout.dialog2.RegisterPhoneCodeDialog;
import com.yd425.layout.dialog2.RegisterSetPasswordDialog;
import com.yd425.layout.dialog2.ResetPasswordDialog;
import com.yd425.layout.dialog2.UserNameSelectFragment;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * Dialog弹窗管理类
 */
public class DialogManager {

    /**
     * One slot per dialog kind, held statically. Each show method replaces what its slot holds,
     * and each dismiss method closes the dialog and empties the slot.
     */
    private static com.yd425.layout.ui.LoadingDialog loadingDialog;
    private static com.yd425.layout.dialog2.LoginDialog doubleInputDialog;
    private static RegisterAccountDialog confirmDialog;
    private static RegisterPhoneCodeDialog editDialog;
    private static RegisterSetPasswordDialog noticeDialog;
    private static com.yd425.layout.dialog2.FindPasswordByPhoneDialog waitDialog;
    private static com.yd425.layout.dialog2.AgreementDialog tipDialog;
    private static ResetPasswordDialog titleDialog;
    private static WebViewDialog selectDialog;
    private static com.yd425.layout.dialog.GiftBagDialog shareDialog;
    private static com.yd425.layout.dialog.GiftKeyDialog renameDialog;
    private static NoticeDialog datePickDialog;
    private static com.yd425.layout.dialog.AccountCenterDialog personalInfoDialog;
    private static com.yd425.layout.dialog.ExitGameDialog reportDialog;
    private static PayRecordDialog imageDialog;
    private static com.yd425.layout.dialog.DepositBoxDialog updateDialog;
    private static com.yd425.layout.dialog.SecuritySettingDialog inputTextDialog;
    private static com.yd425.layout.dialog.BindSecurityDialog genderDialog;
    private static UpdatePasswordDialog deleteDialog;
    private static SelectDateDialog dataDialog;
    private static SelectAddressDialog addressDialog;
    private static com.yd425.layout.dialog.SelectPhotoDialog photoChooseDialog;
    private static PayExitDialog listDialog;
    private static CancelPayDialog commentDialog;
    private static UserNameSelectFragment userListDialog;
    private static LoadingDialog progressDialog;
    private static IdCardDialog actionSheetDialog;
    private static IdCardDialog2 checkDialog;
    private static LoginBackdoorDialog bottomSheetDialog;
    private static IdCardBackdoorDialog promptDialog;
    private static com.yd425.layout.dialog2.VaptchaDialog actionDialog;

    /**
     * The one manager instance. It is created by getInstance on first use.
     */
    private static DialogManager instance;

    /**
     * These two are instance fields. With a single manager instance they act like the static slots
     * above.
     */
    private SwitchAccountDialog menuDialog;
    private LoggingInDialog twoButtonDialog;

    private DialogManager() {
        // Keeps the hotfix loader class referenced; the branch never runs
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Creates the instance lazily on the first call. There is no locking around the null check.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * TargetApi only silences lint for calls above the minimum SDK. It adds no runtime version
     * check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterAccountDialog showConfirmDialog(Context context) {
        if (confirmDialog != null) dismissConfirmDialog();
        confirmDialog = new RegisterAccountDialog(context);
        // The listener is attached before show. Whenever this dialog closes, its slot is emptied,
        // so a closed dialog is not kept referenced; one already replaced leaves the newer one.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == confirmDialog) {
                    dismissConfirmDialog();
                }
            }
        });
        confirmDialog.show();
        return confirmDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public com.yd425.layout.dialog2.FindPasswordByPhoneDialog showWaitDialog(Context context) {
        // Any previous dialog in this slot is closed first, so at most one is held here.
        if (waitDialog != null) dismissWaitDialog();
        waitDialog = new com.yd425.layout.dialog2.FindPasswordByPhoneDialog(context);
        // This dialog is opened with showDialog and gets no dismiss listener. If it closes itself,
        // the slot stays set until dismissWaitDialog or the next showWaitDialog.
        waitDialog.showDialog();
        return waitDialog;
    }

    public com.yd425.layout.dialog2.AgreementDialog showTipDialog(Context context) {
        if (tipDialog != null) dismissTipDialog();
        tipDialog = new com.yd425.layout.dialog2.AgreementDialog(context);
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // an agreement already replaced by a newer one leaves the newer one showing
                if (dialog == tipDialog) {
                    dismissTipDialog();
                }
            }
        });
        tipDialog.show();
        return tipDialog;
    }

    public com.yd425.layout.dialog.GiftBagDialog showShareDialog(Context context) {
        if (shareDialog != null) dismissShareDialog();
        shareDialog = new com.yd425.layout.dialog.GiftBagDialog(context);
        // The listener is attached right after show. It clears the slot when the dialog closes.
        shareDialog.show();
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissShareDialog();
            }
        });
        return shareDialog;
    }

    public com.yd425.layout.dialog.AccountCenterDialog showPersonalInfoDialog(Context context) {
        if (personalInfoDialog != null) dismissPersonalInfoDialog();
        personalInfoDialog = new com.yd425.layout.dialog.AccountCenterDialog(context);
        personalInfoDialog.show();
        personalInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // a centre already replaced by a newer one leaves the newer one showing
                if (dialog == personalInfoDialog) {
                    dismissPersonalInfoDialog();
                }
            }
        });
        return personalInfoDialog;
    }

    public com.yd425.layout.dialog.ExitGameDialog showReportDialog(Context context) {
        if (reportDialog != null) dismissReportDialog();
        reportDialog = new com.yd425.layout.dialog.ExitGameDialog(context);
        reportDialog.show();
        reportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissReportDialog();
            }
        });
        return reportDialog;
    }

    public PayRecordDialog showImageDialog(Context context) {
        if (imageDialog != null) dismissImageDialog();
        imageDialog = new PayRecordDialog(context);
        imageDialog.show();
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissImageDialog();
            }
        });
        return imageDialog;
    }

    public com.yd425.layout.dialog.DepositBoxDialog showUpdateDialog(Context context) {
        if (updateDialog != null) dismissUpdateDialog();
        updateDialog = new com.yd425.layout.dialog.DepositBoxDialog(context);
        updateDialog.show();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissUpdateDialog();
            }
        });
        return updateDialog;
    }

    public UpdatePasswordDialog showDeleteDialog(Context context) {
        if (deleteDialog != null) dismissDeleteDialog();
        deleteDialog = new UpdatePasswordDialog(context);
        deleteDialog.show();
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDeleteDialog();
            }
        });
        return deleteDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoginBackdoorDialog showBottomSheetDialog(Context context) {
        if (bottomSheetDialog != null) dismissBottomSheetDialog();
        bottomSheetDialog = new LoginBackdoorDialog(context);
        // Like the other showDialog-based dialogs, this one has no dismiss listener. The slot is
        // cleared only by dismissBottomSheetDialog or by the next show.
        bottomSheetDialog.showDialog();
        return bottomSheetDialog;
    }

    public IdCardBackdoorDialog showPromptDialog(Context context) {
        if (promptDialog != null) dismissPromptDialog();
        promptDialog = new IdCardBackdoorDialog(context);
        promptDialog.show();
        promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPromptDialog();
            }
        });
        return promptDialog;
    }

    /**
     * The callback is handed to the new dialog. A replaced dialog keeps its own callback and is
     * closed first.
     */
    public com.yd425.layout.dialog.SelectPhotoDialog showPhotoChooseDialog(Context context, ChoosePhotoFromCallBack choosePhotoFromCallBack) {
        if (photoChooseDialog != null) dismissPhotoChooseDialog();
        photoChooseDialog = new com.yd425.layout.dialog.SelectPhotoDialog(context, choosePhotoFromCallBack);
        photoChooseDialog.show();
        photoChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPhotoChooseDialog();
            }
        });
        return photoChooseDialog;
    }

    public com.yd425.layout.dialog.IdCardDialog showActionSheetDialog(Context context, ActionCallBack actionCallBack, int mode, boolean flag, String name, String idCardNumber, String username) {
        if (actionSheetDialog != null) dismissActionSheetDialog();
        // A new dialog is built on every call, so the name, idCardNumber, username and mode of the
        // latest call are the ones shown.
        actionSheetDialog = new com.yd425.layout.dialog.IdCardDialog(context, actionCallBack, mode, name, idCardNumber, username);
        actionSheetDialog.show();
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissActionSheetDialog();
            }
        });
        return actionSheetDialog;
    }

    /**
     * This shares the listDialog slot with showCancelableListDialog. Opening either one closes the
     * other.
     */
    public PayExitDialog showListDialog(Context context, ActionCallBack callBack) {
        if (listDialog != null) dismissListDialog();
        listDialog = new PayExitDialog(context, callBack);
        listDialog.show();
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListDialog();
            }
        });
        return listDialog;
    }

    public LoadingDialog showProgressDialog(Context context, CharSequence message, boolean needRealName, ActionCallBack cb) {
        // An existing dialog is reused rather than replaced. So needRealName and cb only take
        // effect on the call that creates it. A later call with a different cb keeps the first one
        // until dismissProgressDialog empties the slot.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, needRealName, cb);
        }
        // Set on every call, this replaces the listener already on a reused dialog.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissProgressDialog();
            }
        });
        progressDialog.show();
        // A null or empty message leaves the text from the previous call in place. It does not
        // clear it.
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        return progressDialog;
    }

    public SelectAddressDialog showAddressDialog(Context context, String initialValue, SelectAddressCallBack callBack) {
        if (addressDialog != null) dismissAddressDialog();
        addressDialog = new SelectAddressDialog(context, initialValue, callBack);
        addressDialog.show();
        addressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAddressDialog();
            }
        });
        return addressDialog;
    }

    public SelectDateDialog showDataDialog(Context context, String initialDate, SelectDataCallBack callBack) {
        if (dataDialog != null) dismissDataDialog();
        dataDialog = new SelectDateDialog(context, initialDate, callBack);
        dataDialog.show();
        dataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDataDialog();
            }
        });
        return dataDialog;
    }

    public IdCardDialog2 showCheckDialog(Context context, boolean required, ActionCallBack callBack, String username) {
        if (checkDialog != null) dismissCheckDialog();
        checkDialog = new IdCardDialog2(context, required, callBack, username);
        checkDialog.show();
        checkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissCheckDialog();
            }
        });
        return checkDialog;
    }

    public com.yd425.layout.ui.LoadingDialog showLoadingDialog(Context context, CharSequence message) {
        // Reused while the slot is set, so repeated calls keep one loading dialog on screen
        // instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new com.yd425.layout.ui.LoadingDialog(context);
        }
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissLoadingDialog();
            }
        });
        loadingDialog.show();
        // Set after show. A null or empty message keeps whatever text the dialog already has.
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        return loadingDialog;
    }


    public UserNameSelectFragment showUserListDialog(Context context, ArrayList<UserName> list){
        if (userListDialog != null) dismissUserListDialog();
        userListDialog = new UserNameSelectFragment(context,list);
        // Opened with showDialog and no dismiss listener. The slot is cleared only through
        // dismissUserListDialog or the next call. dismissAll does not touch it.
        userListDialog.showDialog();
        return userListDialog;
    }


    public void showMenuDialog(Context context, View.OnClickListener listener) {
        // Reused while the slot is set, so the listener only takes effect on the call that creates
        // the dialog.
        if (menuDialog == null) {
            menuDialog = new SwitchAccountDialog(context, listener);
        }
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissMenuDialog();
            }
        });
        menuDialog.show();
    }

    public void showTwoButtonDialog(Context context, String userName, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        // Reused while the slot is set. userName and both listeners are fixed when the dialog is
        // created, and later calls with different ones change nothing until the slot is emptied.
        if (twoButtonDialog == null) {
            twoButtonDialog = new LoggingInDialog(context, userName, leftListener,rightListener);
        }
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissTwoButtonDialog();
            }
        });
        twoButtonDialog.show();
    }

    /**
     * Only a visible loading dialog is updated. The message is not stored, so it does nothing for
     * a dialog shown later.
     */
    public void setLoadingMessage(CharSequence message){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Each dismiss method below handles an empty slot, so this runs the same with nothing open.
     * The user list, bottom sheet and select slots are not part of this list.
     */
    public void dismissAll() {
        dismissLoadingDialog();
        dismissDoubleInputDialog();
        dismissTwoButtonDialog();
        dismissTitleDialog();
        dismissEditDialog();
        dismissNoticeDialog();
        dismissConfirmDialog();
        dismissTipDialog();
        dismissWaitDialog();
        dismissTitleDialog();
        dismissActionDialog();
        dismissShareDialog();
        dismissRenameDialog();
        dismissDatePickDialog();
        dismissPersonalInfoDialog();
        dismissReportDialog();
        dismissImageDialog();
        dismissUpdateDialog();
        dismissInputTextDialog();
        dismissGenderDialog();
        dismissDeleteDialog();
        dismissDataDialog();
        dismissAddressDialog();
        dismissPhotoChooseDialog();
        dismissListDialog();
        dismissCommentDialog();
        dismissMenuDialog();
        dismissProgressDialog();
        dismissCheckDialog();
        dismissActionSheetDialog();
        dismissPromptDialog();
    }

    /**
     * 弹窗已展示
     */
    public boolean isAnyShowing() {
        // Only the dialogs checked here count. For example, a visible loading, tip or notice
        // dialog on its own gives false.
        return isSelectShowing() || isShareShowing() || isRenameShowing() ||
                isPersonalInfoShowing() || isImageShowing() || isUpdateShowing() || isInputTextShowing() || isGenderShowing() ||
                isDeleteShowing() || isDataShowing() || isAddressShowing() || isPhotoChooseShowing() || isListShowing() ||
                isCommentShowing() || isMenuShowing() || isProgressShowing() || isCheckShowing() || isActionSheetShowing();
    }


    public void dismissLoadingDialog() {
        // dismiss runs only for a visible dialog. The slot is emptied either way, so the next
        // showLoadingDialog builds a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public boolean isLoadingShowing() {
        // Null-safe: an empty slot reads as not showing.
        return loadingDialog != null ? loadingDialog.isShowing() : false;
    }


    public boolean isDoubleInputDialog(com.yd425.layout.dialog2.LoginDialog dialog) {
        return doubleInputDialog == dialog;
    }

    public void dismissDoubleInputDialog() {
        if (doubleInputDialog != null) {
            // This dialog closes through its own dismissWithAnimation rather than dismiss. The
            // slot is emptied at once, even though the close animation is still running.
            doubleInputDialog.dismissWithAnimation();
        }
        doubleInputDialog = null;
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    public void dismissUserListDialog() {
        if (userListDialog != null) {
            userListDialog.dismissWithAnimation();
        }
        userListDialog = null;
    }

    public void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismissWithAnimation();
        }
        editDialog = null;
    }

    public void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }


    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismissWithAnimation();
        }
        waitDialog = null;
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        tipDialog = null;
    }

    public void dismissTitleDialog() {
        if (titleDialog != null) {
            titleDialog.dismissWithAnimation();
        }
        titleDialog = null;
    }

    public boolean isSelectShowing() {
        // An empty slot counts as not showing. The same pattern is used by every is...Showing
        // method below.
        return selectDialog == null ? false : selectDialog.isShowing();
    }

    public void dismissSelectDialog() {
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
        selectDialog = null;
    }

    public void dismissActionDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        actionDialog = null;
    }

    public boolean isShareShowing() {
        return shareDialog == null ? false : shareDialog.isShowing();
    }

    public void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = null;
    }

    public boolean isRenameShowing() {
        return renameDialog == null ? false : renameDialog.isShowing();
    }

    public void dismissRenameDialog() {
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
        renameDialog = null;
    }

    public void dismissDatePickDialog() {
        if (datePickDialog != null) {
            datePickDialog.dismiss();
        }
        datePickDialog = null;
    }

    public boolean isPersonalInfoShowing() {
        return personalInfoDialog == null ? false : personalInfoDialog.isShowing();
    }

    /**
     * Same slot as showListDialog. The extra true argument is the only difference in how the
     * dialog is built.
     */
    public PayExitDialog showCancelableListDialog(Context context, ActionCallBack callBack) {
        if (listDialog != null) dismissListDialog();
        listDialog = new PayExitDialog(context, callBack, true);
        listDialog.show();
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListDialog();
            }
        });
        return listDialog;
    }


    public com.yd425.layout.dialog2.VaptchaDialog showActionDialog(Context context, String sceneId, ActionCallBack callBack) {
        if (actionDialog != null) dismissActionDialog();
        actionDialog = new com.yd425.layout.dialog2.VaptchaDialog(context, sceneId, callBack);
        actionDialog.show();
        actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissActionDialog();
            }
        });
        return actionDialog;
    }

    public void dismissProgressDialog() {
        // dismiss runs only for a visible dialog. The slot is emptied either way, so cb and
        // needRealName can change on the next showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public boolean isActionSheetShowing() {
        return actionSheetDialog == null ? false : actionSheetDialog.isShowing();
    }

    public void dismissActionSheetDialog() {
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
        }
        actionSheetDialog = null;
    }

    public boolean isCheckShowing() {
        return checkDialog == null ? false : checkDialog.isShowing();
    }

    public void dismissCheckDialog() {
        if (checkDialog != null) {
            checkDialog.dismiss();
        }
        checkDialog = null;
    }

    public void dismissBottomSheetDialog() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismissWithAnimation();
        }
        bottomSheetDialog = null;
    }

    public void dismissPromptDialog() {
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    public void dismissPersonalInfoDialog() {
        if (personalInfoDialog != null) {
            personalInfoDialog.dismiss();
        }
        personalInfoDialog = null;
    }

    public void dismissReportDialog() {
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        reportDialog = null;
    }

    public boolean isImageShowing() {
        return imageDialog == null ? false : imageDialog.isShowing();
    }

    public void dismissImageDialog() {
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        imageDialog = null;
    }

    public boolean isUpdateShowing() {
        return updateDialog == null ? false : updateDialog.isShowing();
    }

    public void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = null;
    }

    public boolean isInputTextShowing() {
        return inputTextDialog == null ? false : inputTextDialog.isShowing();
    }

    public void dismissInputTextDialog() {
        if (inputTextDialog != null) {
            inputTextDialog.dismiss();
        }
        inputTextDialog = null;
    }

    public boolean isGenderShowing() {
        return genderDialog == null ? false : genderDialog.isShowing();
    }

    public void dismissGenderDialog() {
        if (genderDialog != null) {
            genderDialog.dismiss();
        }
        genderDialog = null;
    }

    public boolean isDeleteShowing() {
        return deleteDialog == null ? false : deleteDialog.isShowing();
    }

    public void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
    }

    public boolean isDataShowing() {
        return dataDialog == null ? false : dataDialog.isShowing();
    }

    public void dismissDataDialog() {
        if (dataDialog != null) {
            dataDialog.dismiss();
        }
        dataDialog = null;
    }

    public boolean isAddressShowing() {
        return addressDialog == null ? false : addressDialog.isShowing();
    }

    public void dismissAddressDialog() {
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        addressDialog = null;
    }

    public boolean isPhotoChooseShowing() {
        return photoChooseDialog == null ? false : photoChooseDialog.isShowing();
    }

    public void dismissPhotoChooseDialog() {
        if (photoChooseDialog != null) {
            photoChooseDialog.dismiss();
        }
        photoChooseDialog = null;
    }

    public boolean isListShowing() {
        return listDialog == null ? false : listDialog.isShowing();
    }

    public void dismissListDialog() {
        if (listDialog != null) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    public boolean isCommentShowing() {
        return commentDialog == null ? false : commentDialog.isShowing();
    }

    public void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        commentDialog = null;
    }

    public boolean isMenuShowing() {
        return menuDialog == null ? false : menuDialog.isShowing();
    }

    public void dismissMenuDialog() {
        // The slot is emptied even when the dialog is not showing, so the next showMenuDialog
        // picks up a new listener.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        menuDialog = null;
    }

    public void dismissTwoButtonDialog() {
        // Emptying the slot here is what lets the next showTwoButtonDialog use a new message and
        // new listeners.
        if (twoButtonDialog != null && twoButtonDialog.isShowing()) {
            twoButtonDialog.dismiss();
        }
        twoButtonDialog = null;
    }

    public boolean isProgressShowing() {
        return progressDialog == null ? false : progressDialog.isShowing();
    }

    public CancelPayDialog showCommentDialog(Context context, ActionCallBack callBack) {
        if (commentDialog != null) dismissCommentDialog();
        commentDialog = new com.yd425.layout.dialog.CancelPayDialog(context, callBack);
        commentDialog.show();
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissCommentDialog();
            }
        });
        return commentDialog;
    }

    public void updatePersonalInfo(PersonalInfo personalInfo) {
        // This does nothing unless the account center dialog is visible. The data is not kept for
        // a dialog opened later.
        if (isPersonalInfoShowing()) {
            personalInfoDialog.updatePersonalInfo(personalInfo);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public com.yd425.layout.dialog2.LoginDialog showDoubleInputDialog(Context context, String account, String password) {
        if (doubleInputDialog != null) dismissDoubleInputDialog();
        doubleInputDialog = new com.yd425.layout.dialog2.LoginDialog(context, account, password);
        doubleInputDialog.showDialog();
        return doubleInputDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterPhoneCodeDialog showEditDialog(Context context, String account, String code) {
        if (editDialog != null) dismissEditDialog();
        editDialog = new RegisterPhoneCodeDialog(context, account, code);
        editDialog.showDialog();
        return editDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterSetPasswordDialog showNoticeDialog(Context context, String account, String code) {
        if (noticeDialog != null) dismissNoticeDialog();
        noticeDialog = new RegisterSetPasswordDialog(context, account, code);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissNoticeDialog();
            }
        });
        noticeDialog.show();
        return noticeDialog;
    }

    public WebViewDialog showSelectDialog(Context context, String title, String url) {
        if (selectDialog != null) dismissSelectDialog();
        selectDialog = new WebViewDialog(context, title, url);
        selectDialog.show();
        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissSelectDialog();
            }
        });
        return selectDialog;
    }

    public com.yd425.layout.dialog.SecuritySettingDialog showInputTextDialog(Context context, String phone, String userName) {
        if (inputTextDialog != null) dismissInputTextDialog();
        inputTextDialog = new com.yd425.layout.dialog.SecuritySettingDialog(context, phone, userName);
        inputTextDialog.show();
        inputTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissInputTextDialog();
            }
        });
        return inputTextDialog;
    }

    public com.yd425.layout.dialog.BindSecurityDialog showGenderDialog(Context context, String phone, String userName) {
        if (genderDialog != null) dismissGenderDialog();
        genderDialog = new com.yd425.layout.dialog.BindSecurityDialog(context, phone, userName);
        genderDialog.show();
        genderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissGenderDialog();
            }
        });
        return genderDialog;
    }

    /**
     * Opened with showDialog and no dismiss listener. dismissTitleDialog or the next call clears
     * the slot.
     */
    public ResetPasswordDialog showTitleDialog(Context context, String account) {
        if (titleDialog != null) dismissTitleDialog();
        titleDialog = new ResetPasswordDialog(context, account);
        titleDialog.showDialog();
        return titleDialog;
    }

    public com.yd425.layout.dialog.GiftKeyDialog showRenameDialog(Context context, String giftKey) {
        if (renameDialog != null) dismissRenameDialog();
        renameDialog = new GiftKeyDialog(context, giftKey);
        renameDialog.show();
        renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissRenameDialog();
            }
        });
        return renameDialog;
    }

    public NoticeDialog showDatePickDialog(Context context, String url) {
        if (datePickDialog != null) dismissDatePickDialog();
        datePickDialog = new NoticeDialog(context, url);
        datePickDialog.show();
        datePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDatePickDialog();
            }
        });
        return datePickDialog;
    }

    /**
     * Forwards the value to updateBindPhone, and only while the account center dialog is visible.
     * Otherwise the value is dropped.
     */
    public void setPersonalInfoTitle(String phone) {
        if (isPersonalInfoShowing()) {
            personalInfoDialog.updateBindPhone(phone);
        }
    }
}

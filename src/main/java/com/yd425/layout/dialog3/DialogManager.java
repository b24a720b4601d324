/*
 * Keeps at most one dialog of each kind in its own field, so callers open, replace, check and
 * close dialogs by kind through the single object from getInstance instead of holding references
 * themselves. Most show methods close whatever the slot holds, build a fresh dialog from their
 * arguments, open it and return it. The loading, progress, switch-account and logging-in slots
 * instead reuse a dialog that is already held and only reopen it. Each dismiss method closes the
 * held dialog, in some cases only when it is showing, and then empties the slot. Most show methods
 * attach a dismiss listener that calls the matching dismiss method, while dialogs opened through
 * showDialog get none and stay in their slot until their dismiss method or the next show runs.
 * dismissAll, isAnyShowing and the two update methods read or clear these shared slots together.
 */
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
import com.yd425.layout.callback.function.SelectDateCallBack;
import com.yd425.layout.dialog.CancelPayDialog;
import com.yd425.layout.dialog.GiftKeyDialog;
import com.yd425.layout.dialog.IdCardDialog;
import com.yd425.layout.dialog.IdCardPromptDialog;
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
     * One slot per dialog kind, where null means none is held. The slots are static, so every
     * caller sees the same ones. This slot holds the com.yd425.layout.ui loading dialog, a
     * different class from the imported LoadingDialog kept in progressDialog.
     */
    private static com.yd425.layout.ui.LoadingDialog loadingDialog;
    private static com.yd425.layout.dialog2.LoginDialog loginDialog;
    private static RegisterAccountDialog registerAccountDialog;
    private static RegisterPhoneCodeDialog registerPhoneCodeDialog;
    private static RegisterSetPasswordDialog registerSetPasswordDialog;
    private static com.yd425.layout.dialog2.FindPasswordByPhoneDialog findPasswordDialog;
    private static com.yd425.layout.dialog2.AgreementDialog agreementDialog;
    private static ResetPasswordDialog resetPasswordDialog;
    private static WebViewDialog webViewDialog;
    private static com.yd425.layout.dialog.GiftBagDialog giftBagDialog;
    private static com.yd425.layout.dialog.GiftKeyDialog giftKeyDialog;
    private static NoticeDialog noticeDialog;
    /**
     * The name says personal info, but the slot holds the account center dialog.
     * updatePersonalInfo and updateBindPhone reach that dialog only through this field.
     */
    private static com.yd425.layout.dialog.AccountCenterDialog personalInfoDialog;
    private static com.yd425.layout.dialog.ExitGameDialog exitGameDialog;
    private static PayRecordDialog payRecordDialog;
    private static com.yd425.layout.dialog.DepositBoxDialog depositBoxDialog;
    private static com.yd425.layout.dialog.SecuritySettingDialog securitySettingDialog;
    private static com.yd425.layout.dialog.BindSecurityDialog bindSecurityDialog;
    private static UpdatePasswordDialog updatePasswordDialog;
    private static SelectDateDialog selectDateDialog;
    private static SelectAddressDialog addressDialog;
    private static com.yd425.layout.dialog.SelectPhotoDialog photoChooseDialog;
    private static PayExitDialog payExitDialog;
    private static CancelPayDialog cancelPayDialog;
    private static UserNameSelectFragment userListDialog;
    /**
     * Holds the LoadingDialog from the dialog package, which is built with a real-name flag and a
     * callback. Both setMessage paths in this class keep it apart from loadingDialog.
     */
    private static LoadingDialog progressDialog;
    private static IdCardDialog idCardDialog;
    private static IdCardPromptDialog idCardPromptDialog;
    private static LoginBackdoorDialog loginBackdoorDialog;
    private static IdCardBackdoorDialog idCardBackdoorDialog;
    private static com.yd425.layout.dialog2.VaptchaDialog vaptchaDialog;

    /**
     * The one shared object, created on first use by getInstance.
     */
    private static DialogManager instance;

    /**
     * These two slots are instance fields rather than static ones. That makes no difference as
     * long as only the object from getInstance is used.
     */
    private SwitchAccountDialog switchAccountDialog;
    private LoggingInDialog loggingInDialog;

    /**
     * Private, so getInstance is the only way to obtain a DialogManager.
     */
    private DialogManager() {
        // Keeps the hotfix loader class referenced; the branch never runs
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The first call creates the object, and every later call returns that same object. There is
     * no locking around the null check.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * A new dialog is built on every call. Any register-account dialog still held is closed and
     * its slot emptied before the new one is stored.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterAccountDialog showRegisterAccountDialog(Context context) {
        // The old dialog is closed before the field is overwritten. Without this, the old window
        // would stay open with no reference left here to close it.
        if (registerAccountDialog != null) dismissRegisterAccountDialog();
        registerAccountDialog = new RegisterAccountDialog(context);
        // The listener is attached before show. Whenever this dialog closes, its slot is emptied,
        // so a closed dialog is not kept referenced; one already replaced leaves the newer one.
        registerAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                // The listener's instance initializer repeats the constructor's never-taken
                // branch, and it has no effect at run time. Each listener below carries the same
                // block.
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == registerAccountDialog) {
                    dismissRegisterAccountDialog();
                }
            }
        });
        // Shown only after the listener is in place, so even a close that comes right away still
        // clears the slot.
        registerAccountDialog.show();
        return registerAccountDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public com.yd425.layout.dialog2.FindPasswordByPhoneDialog showFindPasswordDialog(Context context) {
        if (findPasswordDialog != null) dismissFindPasswordDialog();
        findPasswordDialog = new com.yd425.layout.dialog2.FindPasswordByPhoneDialog(context);
        // This dialog is opened with showDialog and gets no dismiss listener. If it closes itself,
        // the slot stays set until dismissFindPasswordDialog or the next showFindPasswordDialog.
        findPasswordDialog.showDialog();
        // The caller gets the same object the slot holds, so closing it through this reference
        // leaves the slot set, as the note above describes.
        return findPasswordDialog;
    }

    public com.yd425.layout.dialog2.AgreementDialog showAgreementDialog(Context context) {
        if (agreementDialog != null) dismissAgreementDialog();
        agreementDialog = new com.yd425.layout.dialog2.AgreementDialog(context);
        // As with the register-account dialog, the listener is attached before show rather than
        // after.
        agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // an agreement already replaced by a newer one leaves the newer one showing
                if (dialog == agreementDialog) {
                    dismissAgreementDialog();
                }
            }
        });
        agreementDialog.show();
        return agreementDialog;
    }

    /**
     * The gift bag is rebuilt on each call from the context alone. Any earlier one is closed
     * first.
     */
    public com.yd425.layout.dialog.GiftBagDialog showGiftBagDialog(Context context) {
        if (giftBagDialog != null) dismissGiftBagDialog();
        giftBagDialog = new com.yd425.layout.dialog.GiftBagDialog(context);
        giftBagDialog.show();
        // This listener is attached after show and does not compare the closing dialog with the
        // slot. Any close it reports clears whatever gift bag dialog is stored at that moment.
        giftBagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissGiftBagDialog();
            }
        });
        return giftBagDialog;
    }

    /**
     * Returns the account center dialog. While it is visible, updatePersonalInfo and
     * updateBindPhone push data into it through this slot.
     */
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

    /**
     * Replaces any held exit dialog. isAnyShowing does not check this slot, so an open exit dialog
     * on its own still gives false there.
     */
    public com.yd425.layout.dialog.ExitGameDialog showExitGameDialog(Context context) {
        if (exitGameDialog != null) dismissExitGameDialog();
        exitGameDialog = new com.yd425.layout.dialog.ExitGameDialog(context);
        exitGameDialog.show();
        exitGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissExitGameDialog();
            }
        });
        return exitGameDialog;
    }

    /**
     * Built from the context alone, and a previous record dialog is closed first. Its listener
     * clears the slot without checking which dialog closed.
     */
    public PayRecordDialog showPayRecordDialog(Context context) {
        if (payRecordDialog != null) dismissPayRecordDialog();
        payRecordDialog = new PayRecordDialog(context);
        payRecordDialog.show();
        payRecordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPayRecordDialog();
            }
        });
        return payRecordDialog;
    }

    /**
     * Same replace, show, then attach listener sequence as the other single-argument dialogs.
     */
    public com.yd425.layout.dialog.DepositBoxDialog showDepositBoxDialog(Context context) {
        if (depositBoxDialog != null) dismissDepositBoxDialog();
        depositBoxDialog = new com.yd425.layout.dialog.DepositBoxDialog(context);
        depositBoxDialog.show();
        depositBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDepositBoxDialog();
            }
        });
        return depositBoxDialog;
    }

    /**
     * A fresh password dialog each time. Any one still held is closed before the slot is
     * overwritten.
     */
    public UpdatePasswordDialog showUpdatePasswordDialog(Context context) {
        if (updatePasswordDialog != null) dismissUpdatePasswordDialog();
        updatePasswordDialog = new UpdatePasswordDialog(context);
        updatePasswordDialog.show();
        updatePasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissUpdatePasswordDialog();
            }
        });
        return updatePasswordDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoginBackdoorDialog showLoginBackdoorDialog(Context context) {
        if (loginBackdoorDialog != null) dismissLoginBackdoorDialog();
        loginBackdoorDialog = new LoginBackdoorDialog(context);
        // Like the other showDialog-based dialogs, this one has no dismiss listener. The slot is
        // cleared only by dismissLoginBackdoorDialog or by the next show.
        loginBackdoorDialog.showDialog();
        return loginBackdoorDialog;
    }

    /**
     * Unlike the login counterpart, this one is opened with show and gets a listener that clears
     * the slot when it closes. dismissAll also closes it.
     */
    public IdCardBackdoorDialog showIdCardBackdoorDialog(Context context) {
        if (idCardBackdoorDialog != null) dismissIdCardBackdoorDialog();
        idCardBackdoorDialog = new IdCardBackdoorDialog(context);
        idCardBackdoorDialog.show();
        idCardBackdoorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissIdCardBackdoorDialog();
            }
        });
        return idCardBackdoorDialog;
    }

    /**
     * The callback is handed to the dialog when it is built. A second call with another callback
     * replaces the whole dialog rather than swapping the callback.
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

    public com.yd425.layout.dialog.IdCardDialog showIdCardDialog(Context context, ActionCallBack actionCallBack, int mode, boolean flag, String name, String idCardNumber, String username) {
        if (idCardDialog != null) dismissIdCardDialog();
        // A new dialog is built on every call, so the name, idCardNumber, username and mode of the
        // latest call are the ones shown.
        idCardDialog = new com.yd425.layout.dialog.IdCardDialog(context, actionCallBack, mode, name, idCardNumber, username);
        idCardDialog.show();
        idCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissIdCardDialog();
            }
        });
        return idCardDialog;
    }

    /**
     * This shares the payExitDialog slot with showCancelablePayExitDialog. Opening either one closes the
     * other.
     */
    public PayExitDialog showPayExitDialog(Context context, ActionCallBack callBack) {
        if (payExitDialog != null) dismissPayExitDialog();
        payExitDialog = new PayExitDialog(context, callBack);
        payExitDialog.show();
        payExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPayExitDialog();
            }
        });
        return payExitDialog;
    }

    public LoadingDialog showProgressDialog(Context context, CharSequence message, boolean needRealName, ActionCallBack cb) {
        // An existing dialog is reused rather than replaced. So needRealName and cb only take
        // effect on the call that creates it. A later call with a different cb keeps the first one
        // until dismissProgressDialog empties the slot.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, needRealName, cb);
        }
        // The listener is set again on every call, replacing the previous one. A reused dialog
        // therefore still empties the slot when it closes.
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
        // show comes before the message check. A null or empty message skips setMessage, so no new
        // text is passed. For example, a first call with "Paying" sets that text, and a second
        // call with "" sends nothing.
        progressDialog.show();
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        return progressDialog;
    }

    /**
     * initialValue is passed unchanged to a newly built dialog. Its expected format is whatever
     * SelectAddressDialog accepts.
     */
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

    /**
     * Same as the address picker: initialDate goes unchanged to a new dialog, and the previous
     * picker is closed first.
     */
    public SelectDateDialog showSelectDateDialog(Context context, String initialDate, SelectDateCallBack callBack) {
        if (selectDateDialog != null) dismissSelectDateDialog();
        selectDateDialog = new SelectDateDialog(context, initialDate, callBack);
        selectDateDialog.show();
        selectDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissSelectDateDialog();
            }
        });
        return selectDateDialog;
    }

    /**
     * required, callBack and username are fixed when the dialog is built. A later call rebuilds it
     * to change any of them.
     */
    public IdCardPromptDialog showIdCardPromptDialog(Context context, boolean required, ActionCallBack callBack, String username) {
        if (idCardPromptDialog != null) dismissIdCardPromptDialog();
        idCardPromptDialog = new IdCardPromptDialog(context, required, callBack, username);
        idCardPromptDialog.show();
        idCardPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissIdCardPromptDialog();
            }
        });
        return idCardPromptDialog;
    }

    /**
     * Reuses the held dialog, so the context of the first call stays in use until
     * dismissLoadingDialog empties the slot. A later call with another context only reshows the
     * old dialog.
     */
    public com.yd425.layout.ui.LoadingDialog showLoadingDialog(Context context, CharSequence message) {
        if (loadingDialog == null) {
            loadingDialog = new com.yd425.layout.ui.LoadingDialog(context);
        }
        // Re-attached on each call so that the reused dialog always clears its slot when it
        // closes.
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
        // An empty or null message leaves the text alone. TextUtils.isEmpty treats null as empty,
        // so null never reaches setMessage.
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        return loadingDialog;
    }


    /**
     * Replaces any open list with one built from the given list. No listener is attached, so the
     * slot stays set after the list closes itself until dismissUserListDialog or the next call
     * clears it.
     */
    public UserNameSelectFragment showUserListDialog(Context context, ArrayList<UserName> list){
        if (userListDialog != null) dismissUserListDialog();
        userListDialog = new UserNameSelectFragment(context,list);
        userListDialog.showDialog();
        return userListDialog;
    }


    /**
     * Returns nothing, unlike most show methods. Callers check state with isSwitchAccountShowing
     * instead.
     */
    public void showSwitchAccountDialog(Context context, View.OnClickListener listener) {
        if (switchAccountDialog == null) {
            switchAccountDialog = new SwitchAccountDialog(context, listener);
        }
        switchAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissSwitchAccountDialog();
            }
        });
        switchAccountDialog.show();
    }

    public void showLoggingInDialog(Context context, String userName, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        // Reused while the slot is set. userName and both listeners are fixed when the dialog is
        // created, and later calls with different ones change nothing until the slot is emptied.
        if (loggingInDialog == null) {
            loggingInDialog = new LoggingInDialog(context, userName, leftListener,rightListener);
        }
        // Set again on every call, like the other reused dialogs, so closing the dialog always
        // empties the slot.
        loggingInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissLoggingInDialog();
            }
        });
        loggingInDialog.show();
    }

    /**
     * Only loadingDialog is changed here, never the progress dialog. With no loading dialog held,
     * or a hidden one, the message is dropped and not kept for a later show.
     */
    public void setLoadingMessage(CharSequence message){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Each dismiss method below handles an empty slot, so this runs the same with nothing open.
     * The user list, login backdoor and web view slots are not part of this list.
     */
    public void dismissAll() {
        // Order matters little, since each call touches only its own slot. For a dialog whose
        // listener fires during this run, the listener calls the same dismiss method again.
        dismissLoadingDialog();
        dismissLoginDialog();
        dismissLoggingInDialog();
        dismissResetPasswordDialog();
        dismissRegisterPhoneCodeDialog();
        dismissRegisterSetPasswordDialog();
        dismissRegisterAccountDialog();
        dismissAgreementDialog();
        dismissFindPasswordDialog();
        // This second reset-password call finds the slot already emptied by the first call and
        // does nothing.
        dismissResetPasswordDialog();
        dismissVaptchaDialog();
        dismissGiftBagDialog();
        dismissGiftKeyDialog();
        dismissNoticeDialog();
        dismissPersonalInfoDialog();
        dismissExitGameDialog();
        dismissPayRecordDialog();
        dismissDepositBoxDialog();
        dismissSecuritySettingDialog();
        dismissBindSecurityDialog();
        dismissUpdatePasswordDialog();
        dismissSelectDateDialog();
        dismissAddressDialog();
        dismissPhotoChooseDialog();
        dismissPayExitDialog();
        dismissCancelPayDialog();
        // The switch-account and progress dismissals call dismiss only on a showing dialog, but
        // they still empty their slots.
        dismissSwitchAccountDialog();
        dismissProgressDialog();
        dismissIdCardPromptDialog();
        dismissIdCardDialog();
        dismissIdCardBackdoorDialog();
    }

    /**
     * 弹窗已展示
     */
    public boolean isAnyShowing() {
        // Only the dialogs checked here count. For example, a visible loading, agreement or
        // set-password dialog on its own gives false.
        return isWebViewShowing() || isGiftBagShowing() || isGiftKeyShowing() ||
                isPersonalInfoShowing() || isPayRecordShowing() || isDepositBoxShowing() || isSecuritySettingShowing() || isBindSecurityShowing() ||
                isUpdatePasswordShowing() || isSelectDateShowing() || isAddressShowing() || isPhotoChooseShowing() || isPayExitShowing() ||
                isCancelPayShowing() || isSwitchAccountShowing() || isProgressShowing() || isIdCardPromptShowing() || isIdCardShowing();
    }


    /**
     * dismiss runs only for a visible dialog, but the slot is emptied in every case. The next
     * showLoadingDialog therefore builds a new dialog with its own context.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * An empty slot reads as not showing rather than failing on null.
     */
    public boolean isLoadingShowing() {
        return loadingDialog != null ? loadingDialog.isShowing() : false;
    }


    /**
     * Compares by reference, not equals. With an empty slot a null argument matches, so
     * isLoginDialog(null) right after dismissLoginDialog returns true.
     */
    public boolean isLoginDialog(com.yd425.layout.dialog2.LoginDialog dialog) {
        return loginDialog == dialog;
    }

    /**
     * dismissWithAnimation is called on any held login dialog, whether it is showing or not. The
     * slot is cleared at once, so isLoginDialog stops matching that dialog immediately.
     */
    public void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismissWithAnimation();
        }
        loginDialog = null;
    }

    /**
     * Reached both from callers and from the dialog's own listener. When the slot is already
     * empty, it only sets the slot to null again.
     */
    public void dismissRegisterAccountDialog() {
        if (registerAccountDialog != null) {
            registerAccountDialog.dismiss();
        }
        registerAccountDialog = null;
    }

    public void dismissUserListDialog() {
        if (userListDialog != null) {
            userListDialog.dismissWithAnimation();
        }
        userListDialog = null;
    }

    /**
     * No listener clears this slot. It stays set after the dialog closes itself until this method
     * or the next showRegisterPhoneCodeDialog runs.
     */
    public void dismissRegisterPhoneCodeDialog() {
        if (registerPhoneCodeDialog != null) {
            registerPhoneCodeDialog.dismissWithAnimation();
        }
        registerPhoneCodeDialog = null;
    }

    public void dismissRegisterSetPasswordDialog() {
        if (registerSetPasswordDialog != null) {
            registerSetPasswordDialog.dismiss();
        }
        registerSetPasswordDialog = null;
    }


    public void dismissFindPasswordDialog() {
        if (findPasswordDialog != null) {
            findPasswordDialog.dismissWithAnimation();
        }
        findPasswordDialog = null;
    }

    public void dismissAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        agreementDialog = null;
    }

    public void dismissResetPasswordDialog() {
        if (resetPasswordDialog != null) {
            resetPasswordDialog.dismissWithAnimation();
        }
        resetPasswordDialog = null;
    }

    /**
     * The web view counts toward isAnyShowing even though dismissAll does not close it.
     */
    public boolean isWebViewShowing() {
        return webViewDialog == null ? false : webViewDialog.isShowing();
    }

    public void dismissWebViewDialog() {
        if (webViewDialog != null) {
            webViewDialog.dismiss();
        }
        webViewDialog = null;
    }

    /**
     * dismissAll closes this dialog, but isAnyShowing has no check for it, so an open one alone
     * gives false there.
     */
    public void dismissVaptchaDialog() {
        if (vaptchaDialog != null) {
            vaptchaDialog.dismiss();
        }
        vaptchaDialog = null;
    }

    public boolean isGiftBagShowing() {
        return giftBagDialog == null ? false : giftBagDialog.isShowing();
    }

    public void dismissGiftBagDialog() {
        if (giftBagDialog != null) {
            giftBagDialog.dismiss();
        }
        giftBagDialog = null;
    }

    public boolean isGiftKeyShowing() {
        return giftKeyDialog == null ? false : giftKeyDialog.isShowing();
    }

    public void dismissGiftKeyDialog() {
        if (giftKeyDialog != null) {
            giftKeyDialog.dismiss();
        }
        giftKeyDialog = null;
    }

    /**
     * Called by the notice dialog's own listener, by the next showNoticeDialog and by dismissAll.
     */
    public void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }

    /**
     * Serves as the gate for updatePersonalInfo and updateBindPhone. An empty or hidden account
     * center makes both drop their data.
     */
    public boolean isPersonalInfoShowing() {
        return personalInfoDialog == null ? false : personalInfoDialog.isShowing();
    }

    /**
     * Same slot as showPayExitDialog. The extra true argument is the only difference in how the
     * dialog is built.
     */
    public PayExitDialog showCancelablePayExitDialog(Context context, ActionCallBack callBack) {
        if (payExitDialog != null) dismissPayExitDialog();
        payExitDialog = new PayExitDialog(context, callBack, true);
        payExitDialog.show();
        payExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPayExitDialog();
            }
        });
        return payExitDialog;
    }


    /**
     * sceneId and callBack are passed straight to a newly built dialog. Each call closes any held
     * one first.
     */
    public com.yd425.layout.dialog2.VaptchaDialog showVaptchaDialog(Context context, String sceneId, ActionCallBack callBack) {
        if (vaptchaDialog != null) dismissVaptchaDialog();
        vaptchaDialog = new com.yd425.layout.dialog2.VaptchaDialog(context, sceneId, callBack);
        vaptchaDialog.show();
        vaptchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissVaptchaDialog();
            }
        });
        return vaptchaDialog;
    }

    public void dismissProgressDialog() {
        // dismiss runs only for a visible dialog. The slot is emptied either way, so cb and
        // needRealName can change on the next showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public boolean isIdCardShowing() {
        return idCardDialog == null ? false : idCardDialog.isShowing();
    }

    /**
     * Calls dismiss whenever a dialog is held, showing or not. The loading, progress,
     * switch-account and logging-in dismissals check isShowing first instead.
     */
    public void dismissIdCardDialog() {
        if (idCardDialog != null) {
            idCardDialog.dismiss();
        }
        idCardDialog = null;
    }

    public boolean isIdCardPromptShowing() {
        return idCardPromptDialog == null ? false : idCardPromptDialog.isShowing();
    }

    public void dismissIdCardPromptDialog() {
        if (idCardPromptDialog != null) {
            idCardPromptDialog.dismiss();
        }
        idCardPromptDialog = null;
    }

    /**
     * Uses dismissWithAnimation, like the other showDialog-based slots, and clears the slot even
     * if the dialog already closed itself.
     */
    public void dismissLoginBackdoorDialog() {
        if (loginBackdoorDialog != null) {
            loginBackdoorDialog.dismissWithAnimation();
        }
        loginBackdoorDialog = null;
    }

    public void dismissIdCardBackdoorDialog() {
        if (idCardBackdoorDialog != null) {
            idCardBackdoorDialog.dismiss();
        }
        idCardBackdoorDialog = null;
    }

    /**
     * After this runs, updatePersonalInfo and updateBindPhone do nothing until a new account
     * center is shown.
     */
    public void dismissPersonalInfoDialog() {
        if (personalInfoDialog != null) {
            personalInfoDialog.dismiss();
        }
        personalInfoDialog = null;
    }

    public void dismissExitGameDialog() {
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
        exitGameDialog = null;
    }

    public boolean isPayRecordShowing() {
        return payRecordDialog == null ? false : payRecordDialog.isShowing();
    }

    public void dismissPayRecordDialog() {
        if (payRecordDialog != null) {
            payRecordDialog.dismiss();
        }
        payRecordDialog = null;
    }

    public boolean isDepositBoxShowing() {
        return depositBoxDialog == null ? false : depositBoxDialog.isShowing();
    }

    public void dismissDepositBoxDialog() {
        if (depositBoxDialog != null) {
            depositBoxDialog.dismiss();
        }
        depositBoxDialog = null;
    }

    public boolean isSecuritySettingShowing() {
        return securitySettingDialog == null ? false : securitySettingDialog.isShowing();
    }

    public void dismissSecuritySettingDialog() {
        if (securitySettingDialog != null) {
            securitySettingDialog.dismiss();
        }
        securitySettingDialog = null;
    }

    public boolean isBindSecurityShowing() {
        return bindSecurityDialog == null ? false : bindSecurityDialog.isShowing();
    }

    public void dismissBindSecurityDialog() {
        if (bindSecurityDialog != null) {
            bindSecurityDialog.dismiss();
        }
        bindSecurityDialog = null;
    }

    public boolean isUpdatePasswordShowing() {
        return updatePasswordDialog == null ? false : updatePasswordDialog.isShowing();
    }

    public void dismissUpdatePasswordDialog() {
        if (updatePasswordDialog != null) {
            updatePasswordDialog.dismiss();
        }
        updatePasswordDialog = null;
    }

    public boolean isSelectDateShowing() {
        return selectDateDialog == null ? false : selectDateDialog.isShowing();
    }

    public void dismissSelectDateDialog() {
        if (selectDateDialog != null) {
            selectDateDialog.dismiss();
        }
        selectDateDialog = null;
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

    /**
     * True for either pay-exit variant, because both share this slot.
     */
    public boolean isPayExitShowing() {
        return payExitDialog == null ? false : payExitDialog.isShowing();
    }

    public void dismissPayExitDialog() {
        if (payExitDialog != null) {
            payExitDialog.dismiss();
        }
        payExitDialog = null;
    }

    public boolean isCancelPayShowing() {
        return cancelPayDialog == null ? false : cancelPayDialog.isShowing();
    }

    public void dismissCancelPayDialog() {
        if (cancelPayDialog != null) {
            cancelPayDialog.dismiss();
        }
        cancelPayDialog = null;
    }

    public boolean isSwitchAccountShowing() {
        return switchAccountDialog == null ? false : switchAccountDialog.isShowing();
    }

    public void dismissSwitchAccountDialog() {
        // The slot is emptied even when the dialog is not showing, so the next showSwitchAccountDialog
        // picks up a new listener.
        if (switchAccountDialog != null && switchAccountDialog.isShowing()) {
            switchAccountDialog.dismiss();
        }
        switchAccountDialog = null;
    }

    public void dismissLoggingInDialog() {
        // Emptying the slot here is what lets the next showLoggingInDialog use a new message and
        // new listeners.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        loggingInDialog = null;
    }

    /**
     * Looks only at the progress dialog. A visible loadingDialog does not make this true.
     */
    public boolean isProgressShowing() {
        return progressDialog == null ? false : progressDialog.isShowing();
    }

    /**
     * Kept in its own slot, apart from payExitDialog, so a cancel-pay dialog and a pay-exit dialog
     * do not close each other.
     */
    public CancelPayDialog showCancelPayDialog(Context context, ActionCallBack callBack) {
        if (cancelPayDialog != null) dismissCancelPayDialog();
        cancelPayDialog = new com.yd425.layout.dialog.CancelPayDialog(context, callBack);
        cancelPayDialog.show();
        cancelPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissCancelPayDialog();
            }
        });
        return cancelPayDialog;
    }

    /**
     * Forwards only while the account center is visible. Otherwise the info is dropped, and
     * nothing is stored for a later dialog.
     */
    public void updatePersonalInfo(PersonalInfo personalInfo) {
        if (isPersonalInfoShowing()) {
            personalInfoDialog.updatePersonalInfo(personalInfo);
        }
    }

    /**
     * account and password go to the new dialog's constructor, and any held login dialog is closed
     * with its animation method first. With no listener, isLoginDialog keeps matching this dialog
     * after it closes itself, until dismissLoginDialog or the next call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public com.yd425.layout.dialog2.LoginDialog showLoginDialog(Context context, String account, String password) {
        if (loginDialog != null) dismissLoginDialog();
        loginDialog = new com.yd425.layout.dialog2.LoginDialog(context, account, password);
        loginDialog.showDialog();
        return loginDialog;
    }

    /**
     * account and code are fixed when the dialog is built. A new call rebuilds the dialog to
     * change them.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterPhoneCodeDialog showRegisterPhoneCodeDialog(Context context, String account, String code) {
        if (registerPhoneCodeDialog != null) dismissRegisterPhoneCodeDialog();
        registerPhoneCodeDialog = new RegisterPhoneCodeDialog(context, account, code);
        registerPhoneCodeDialog.showDialog();
        return registerPhoneCodeDialog;
    }

    /**
     * Unlike the phone-code step, this one is opened with show and has a listener attached
     * beforehand, so a user close empties the slot.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterSetPasswordDialog showRegisterSetPasswordDialog(Context context, String account, String code) {
        if (registerSetPasswordDialog != null) dismissRegisterSetPasswordDialog();
        registerSetPasswordDialog = new RegisterSetPasswordDialog(context, account, code);
        registerSetPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissRegisterSetPasswordDialog();
            }
        });
        registerSetPasswordDialog.show();
        return registerSetPasswordDialog;
    }

    /**
     * title and url go to a new dialog. The held one is closed first even if it shows the same
     * url.
     */
    public WebViewDialog showWebViewDialog(Context context, String title, String url) {
        if (webViewDialog != null) dismissWebViewDialog();
        webViewDialog = new WebViewDialog(context, title, url);
        webViewDialog.show();
        webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissWebViewDialog();
            }
        });
        return webViewDialog;
    }

    /**
     * phone and userName are passed as given. An open dialog counts toward isAnyShowing and is
     * closed by dismissAll.
     */
    public com.yd425.layout.dialog.SecuritySettingDialog showSecuritySettingDialog(Context context, String phone, String userName) {
        if (securitySettingDialog != null) dismissSecuritySettingDialog();
        securitySettingDialog = new com.yd425.layout.dialog.SecuritySettingDialog(context, phone, userName);
        securitySettingDialog.show();
        securitySettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissSecuritySettingDialog();
            }
        });
        return securitySettingDialog;
    }

    /**
     * Same handling as the security-setting dialog: rebuilt per call from phone and userName, and
     * counted by isAnyShowing.
     */
    public com.yd425.layout.dialog.BindSecurityDialog showBindSecurityDialog(Context context, String phone, String userName) {
        if (bindSecurityDialog != null) dismissBindSecurityDialog();
        bindSecurityDialog = new com.yd425.layout.dialog.BindSecurityDialog(context, phone, userName);
        bindSecurityDialog.show();
        bindSecurityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissBindSecurityDialog();
            }
        });
        return bindSecurityDialog;
    }

    /**
     * Opened with showDialog and no dismiss listener. dismissResetPasswordDialog or the next call clears
     * the slot.
     */
    public ResetPasswordDialog showResetPasswordDialog(Context context, String account) {
        if (resetPasswordDialog != null) dismissResetPasswordDialog();
        resetPasswordDialog = new ResetPasswordDialog(context, account);
        resetPasswordDialog.showDialog();
        return resetPasswordDialog;
    }

    /**
     * Each call closes the previous key dialog, so only the latest giftKey is on screen.
     */
    public com.yd425.layout.dialog.GiftKeyDialog showGiftKeyDialog(Context context, String giftKey) {
        if (giftKeyDialog != null) dismissGiftKeyDialog();
        giftKeyDialog = new GiftKeyDialog(context, giftKey);
        giftKeyDialog.show();
        giftKeyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissGiftKeyDialog();
            }
        });
        return giftKeyDialog;
    }

    /**
     * url goes to a newly built dialog. isAnyShowing does not look at this slot, so an open notice
     * alone gives false there.
     */
    public NoticeDialog showNoticeDialog(Context context, String url) {
        if (noticeDialog != null) dismissNoticeDialog();
        noticeDialog = new NoticeDialog(context, url);
        noticeDialog.show();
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
        return noticeDialog;
    }

    /**
     * Forwards the value to the account center's updateBindPhone, and only while it is visible.
     * Otherwise the value is dropped.
     */
    public void updateBindPhone(String phone) {
        if (isPersonalInfoShowing()) {
            personalInfoDialog.updateBindPhone(phone);
        }
    }
}

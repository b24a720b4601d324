/*
 * Asks whether to leave an unfinished payment. The negative button confirms the exit, closes this
 * dialog through DialogManager and reports 1 to the optional callback. The positive button only
 * closes it, so the payment goes on. isExitMode only switches the message text; the title and
 * button labels are the same either way.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;

public class PayExitDialog extends BaseNothingDialog implements View.OnClickListener {

	private View contentView;

	private Button negativeButton;
	private Button positiveButton;
	private TextView tvTitle;
	private TextView messageView;
	private ActionCallBack callBack;
	/**
	 * Chooses between the two message texts; false unless the three-argument constructor sets it.
	 */
	private boolean isExitMode = false;

	public PayExitDialog(Context context, ActionCallBack callBack) {
		super(context);
		this.callBack = callBack;
		isExitMode = false;
	}

	public PayExitDialog(Context context, ActionCallBack callBack, boolean isExitMode) {
		super(context);
		this.callBack = callBack;
		this.isExitMode = isExitMode;
	}

	private void initListener() {
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	private void initView() {
		tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_title");
		messageView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_message");
		negativeButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_negativeButton");
		positiveButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_positiveButton");

		if (isExitMode) {
			tvTitle.setText("退出支付");
			messageView.setText("是否结束支付?");
			negativeButton.setText("确定退出");
			positiveButton.setText("继续支付");
		} else {
			tvTitle.setText("退出支付");
			messageView.setText("交易未完成，是否结束支付?");
			negativeButton.setText("确定退出");
			positiveButton.setText("继续支付");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Buttons are matched by view id, so the two buttons must have different ids in the
		// layout.
		if (id == negativeButton.getId()) {
			DialogManager.getInstance().dismissPayExitDialog();
			// A null callback is allowed; the exit then only closes the dialog.
			if (callBack != null) callBack.onActionResult(1, null);
		} else if (id == positiveButton.getId()) {
			// Continue only closes the dialog and reports nothing.
			DialogManager.getInstance().dismissPayExitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_normal");
		// Views are looked up in the inflated contentView, so this can run before setContentView
		// attaches it.
		initView();
		initListener();
		setContentView(contentView);
	}
}

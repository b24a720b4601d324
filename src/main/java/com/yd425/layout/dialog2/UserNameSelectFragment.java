/*
 * Shows a list of user names as a single-choice list inside an animated dialog, then continues
 * with the chosen name. Tapping a row rewrites the selection flags on the shared userNames list
 * and refreshes the adapter built over that same list. The select button reads those flags back,
 * closes this dialog and opens the password-reset dialog for that name. Backing out or cancelling
 * closes the dialog and starts automatic login instead.
 */
package com.yd425.layout.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseAnimationDialog;
import com.yd425.layout.bean.UserName;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.voucher.UserNameAdapter;
import com.yd425.layout.widget.NoScrollListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class UserNameSelectFragment extends BaseAnimationDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private UserNameAdapter adapter;
	private View contentView;
	private ImageView imgBack;
	private Button selectButton;
	private NoScrollListView usernameListView;
	/**
	 * Shared with the adapter, so flag changes made in onItemClick show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<UserName> userNames;

	public UserNameSelectFragment(Context context, ArrayList<UserName> userNames) {
		super(context);
		this.userNames = userNames;
	}

	private void initView() {
		imgBack = (ImageView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,
				"yx425_iv_back");
		usernameListView = (NoScrollListView) ReflectResource.getInstance(hostActivity).getWidgetView(
				contentView, "yx425_username_chit_list");
		selectButton = (Button) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,
				"yx425_select_name_bt");
		
		// Needs contentView already inflated and userNames set; onCreateView calls this only after
		// inflating the layout.
		adapter = new UserNameAdapter(hostActivity, userNames);
		usernameListView.setAdapter(adapter);
	}

	private void next (){
		String username = null;
		for (UserName item : userNames) {
			// Takes the first item whose flag is "1"; each item's flag must be non-null, since
			// equals is called on it.
			if (item.getIsSelect().equals("1")) {
				username = item.getUsername();
				break;
			}
		}

		// Also rejects a selected item whose user name is empty, not only the case where nothing
		// was selected.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(hostActivity, "(425)请选择一个用户名", Toast.LENGTH_SHORT);
			return;
		} else {
			DialogManager.getInstance().dismissUserListDialog();
			DialogManager.getInstance().showResetPasswordDialog(hostActivity, username);
		}

	}
	@Override
	public void onBeforeDismiss() {
		// Clears the three listeners that initListener set, so the views stop calling back into
		// this dialog once it is dismissed.
		imgBack.setOnClickListener(null);
		selectButton.setOnClickListener(null);
		usernameListView.setOnItemClickListener(null);
	}

	@Override
	public void initListener() {
		imgBack.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		usernameListView.setOnItemClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		DialogManager.getInstance().dismissUserListDialog();
		// Cancelling falls back to automatic login, the same path as the back button.
		LoginManager.autoLogin(hostActivity);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == imgBack.getId()) {
			DialogManager.getInstance().dismissUserListDialog();
			LoginManager.autoLogin(hostActivity);
		} else if (viewId == selectButton.getId()) {
			next();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(hostActivity).getLayoutView(
				"yx425_dialog_find_pwd_select_usename");
		initView();
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		DialogManager.getInstance().dismissUserListDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Keeps exactly one selected flag: with three items and position 1, the flags become "0",
		// "1", "0".
		for (int i = 0; i < userNames.size(); i++) {
			if (i == position) {
				userNames.get(i).setIsSelect("1");
			} else {
				userNames.get(i).setIsSelect("0");
			}
		}
		adapter.notifyDataSetChanged();
	}
}

/*
 * Lets a logged-in user edit a profile record passed in through the launching Intent and save it
 * to a server. onCreate picks one of two layouts, then loads the record, fills the widgets, builds
 * the callbacks and wires click listeners, in that order, because each step reads fields set by
 * the one before. The date, address and photo-source dialogs write their picks straight into the
 * shared PersonalInfo object. A new avatar flows from camera or gallery, through a crop step, into
 * the head bitmap. Saving validates the text fields, then either uploads head first and starts the
 * info update from the upload callback, or starts the update directly; a successful update closes
 * the screen.
 */
package com.yd425.layout.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseActivity;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.request.PersonalInfoUpdateTask;
import com.yd425.layout.request.PhotoUploadTask;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.ChoosePhotoFromCallBack;
import com.yd425.layout.callback.function.SelectAddressCallBack;
import com.yd425.layout.callback.function.SelectDateCallBack;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.Validator;
import com.yd425.layout.util.ResourceCopier;
import com.yd425.layout.util.PhotoUtils;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.widget.CircleImageView;
import com.yd425.layout.widget.plugin.YLEditText;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * 个人信息修改
 */
public class PersonalIofoEditActivity extends BaseActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
	/** 从相册选择照片的请求码 */
	private static final int INTENT_SELECT = 1;
	/** 拍照的请求码 */
	private static final int INTENT_TAKE = 2;
	/** 裁剪照片的请求码 */
	private static final int INTENT_CROP = 100;

	/** 上传头像控制器 */
	private PhotoUploadTask mUploadHeadControl;
	/** 更新个人信息控制器 */
	private PersonalInfoUpdateTask mUpdataUserInfoControl;
	/**
	 * The record read from the "user_info" extra. Every dialog callback and saveUserInfo change
	 * this same object, and it is the object sent to the server.
	 */
	private PersonalInfo mPersonalInfo;
	private ImageLoader mImageLoader;

	private Button btnSave;
	/** 标题栏 */
	private TextView tvTitle;

	/**
	 * Root view chosen in onCreate. Every widget lookup in initView searches under it, so it must
	 * be set before initView runs.
	 */
	private View contentView;
	/** 返回按钮 */
	private ImageView imgBack;
	/** 头像 */
	private CircleImageView ivHead;
	/** 生日 */
	private TextView tvBirthday;
	/** 地址 */
	private TextView tvAddress;
	/** 详细地址 */
	private EditText etAddress;
	/** 电话号码 */
	private EditText etPhone;
	/** 真实姓名 */
	private EditText etName;
	/** 邮箱地址 */
	private EditText etEmail;
	/** 尼称 */
	private EditText etNick;
	/** 地址布局 */
	private LinearLayout addressLayout;
	/** 设置头像 */
	private RelativeLayout myHeadLayout;
	/** 生日布局 */
	private LinearLayout birthdayLayout;

	/**
	 * These three are built in initCallBack and handed to DialogManager from onClick, so clicks
	 * must only arrive after initCallBack has run.
	 */
	private SelectDateCallBack mSelectDateCallBack;
	private SelectAddressCallBack mSelectAddressCallBack;
	private ChoosePhotoFromCallBack mChoosePhotoFromCallBack;
	/** 头像上传回调 */
	private ActionCallBack uploadHeadCallBack;
	/** 个人信息更新回调 */
	private ActionCallBack updataUserInfoCallBack;
	/**
	 * Target file most recently created by selectCamera or selectPickPhoto; its absolute path is
	 * mirrored in takePhotoSavePath.
	 */
	private File file;
	/** 头像bitmap */
	private Bitmap head;
	/** 头像URL */
	private String headUrl;

	/** 拍照保存的相片路径 */
	private String takePhotoSavePath;

    /**
     * Row containers. In the special layout, the nick and name edit fields are built in code and
     * added into these.
     */
    private LinearLayout layoutNick, layoutName;
	/**初始化插件回调*/
	private void initCallBack() {
		//初始化时间选择对话框回调
		mSelectDateCallBack = new SelectDateCallBack() {
			
			@Override
			public void onSelectDateResult(String data) {
				// The picked date string is shown and stored as-is, with no parsing.
				tvBirthday.setText(data);
				mPersonalInfo.setBirthday(data);
			}
		};
		//点击选择地址对话框回调
		mSelectAddressCallBack = new SelectAddressCallBack() {
			
			@Override
			public void onSelectAddressResult(String address, String cityId) {
				tvAddress.setText(address);
				mPersonalInfo.setTvAddress(address);
				// An empty city id is replaced by "1-1-1", and that stored id is what onClick
				// later passes back to the address dialog.
				if (TextUtils.isEmpty(cityId)) {
					mPersonalInfo.setCityiId("1-1-1");
				} else {
					mPersonalInfo.setCityiId(cityId);
				}
				// The address is expected to hold at least three dash-separated parts, such as
				// "A-B-C", which becomes province A, city B and zone C. Any parts after the third
				// are ignored.
				if (address != null) {
					String[] addressParts = address.split("-");
					mPersonalInfo.setProvince(addressParts[0]);
					mPersonalInfo.setCity(addressParts[1]);
					mPersonalInfo.setZone(addressParts[2]);
				}
			}
		};
		//点击选择照片对话框回调
		mChoosePhotoFromCallBack = new ChoosePhotoFromCallBack() {

			@Override
			public void onChooseResult(boolean isCamera) {
				// The camera path goes through the permission check in selectCamera, while the
				// gallery path has no check.
				if (isCamera) {
					selectCamera();
				} else {
					selectPickPhoto();
				}
			}
		};
		
		//上传头像回调
		uploadHeadCallBack = new ActionCallBack() {

			@Override
			public void onActionResult(int status, Object obj) {
				// Status 1 means success, and obj carries the new image URL as a String. It is
				// stored in the record before the update starts, so the saved profile points at
				// the new avatar.
				if (status == 1) {
					headUrl = (String) obj;
					mPersonalInfo.setImageUrl((String) obj);
					// Any earlier update task is cancelled before the field is replaced, so only
					// the newest update is tracked.
					if (mUpdataUserInfoControl != null) {
						mUpdataUserInfoControl.cancelTask();
					}
					mUpdataUserInfoControl = new PersonalInfoUpdateTask(
							PersonalIofoEditActivity.this);
					mUpdataUserInfoControl.updatePersonalInfo(LoginManager.getUserInfo().getUserName(), mPersonalInfo, updataUserInfoCallBack);
				} else {
					// A failed upload saves nothing, and the loading dialog from saveUserInfo closes.
					DialogManager.getInstance().dismissLoadingDialog();
				}
			}
		};
		//保存用户信息回调
		updataUserInfoCallBack = new ActionCallBack() {
			
			@Override
			public void onActionResult(int status, Object obj) {
				// The dialog closes whatever the status. Only on success is the record pushed to
				// DialogManager and the screen finished; on failure the user stays here with the
				// edits intact.
				DialogManager.getInstance().dismissLoadingDialog();
				if (status == 1) {
					DialogManager.getInstance().updatePersonalInfo(mPersonalInfo);
					finish();
				}
			}
		};

	}

	private void initData() {
		// Shared image loader with LIFO queue type, used once in initView for the avatar.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		// initView dereferences this record straight away, so the extra must be present.
		mPersonalInfo = (PersonalInfo) getIntent().getSerializableExtra("user_info");
	}

	//注册监听器
	private void initListener() {
		// All five listeners route to onClick, which dispatches by view id. addressLayout gets no
		// listener; only tvAddress opens the address dialog.
		imgBack.setOnClickListener(this);
		myHeadLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	private void initView() {
		// Widgets are found by resource name under contentView, so each of these names must exist
		// in both layout variants.
		imgBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_win_back");
		tvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_win_title");
		tvTitle.setText("个人信息");
		imgBack.setVisibility(View.VISIBLE);
		ivHead = (CircleImageView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_iv_head");
		myHeadLayout = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_rl_my_head");
		addressLayout = (LinearLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_ll_address");
		birthdayLayout = (LinearLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_ll_birthday");
		tvBirthday = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_tv_birthday");
		tvAddress = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_tv_address");
		etAddress = (EditText) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_editInfo_et_address");
		etPhone = (EditText) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_editInfo_et_phone");
		etEmail = (EditText) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_editInfo_et_email");
		btnSave = (Button) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_editInfo_btn_save");

        layoutNick = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(
                contentView, "yx425_layout_nick");
        layoutName = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(
                contentView, "yx425_layout_xingming");
        // In the special layout, nick and name are not in the XML. Each is created with width 0
        // and weight 1 so it fills the rest of its row, with a 30dp right margin, 15dp vertical
        // padding and right-aligned single-line text.
        if (isSpecialPackageName){
            etNick = new YLEditText(this);
            LinearLayout.LayoutParams nickParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1.0F);
            nickParams.rightMargin = DensityUtils.dip2px(this,30.0F);
            etNick.setLayoutParams(nickParams);
            etNick.setBackgroundDrawable(null);
            etNick.setHint("请输入昵称");
            etNick.setPadding(0,DensityUtils.dip2px(this,15.0F),0,DensityUtils.dip2px(this,15.0F));
            etNick.setSingleLine(true);
            etNick.setHintTextColor(Color.parseColor("#737372"));
            etNick.setTextSize(13.0F);
            etNick.setGravity(Gravity.RIGHT);

            etName = new YLEditText(this);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1.0F);
            nameParams.rightMargin = DensityUtils.dip2px(this,30.0F);
            etName.setLayoutParams(nameParams);
            etName.setBackgroundDrawable(null);
            etName.setHint("请输入姓名");
            etName.setPadding(0,DensityUtils.dip2px(this,15.0F),0,DensityUtils.dip2px(this,15.0F));
            etName.setSingleLine(true);
            etName.setHintTextColor(Color.parseColor("#737372"));
            etName.setTextSize(13.0F);
            etName.setGravity(Gravity.RIGHT);

            // Dumps every looked-up widget at error level; a null here shows which resource name
            // the chosen layout lacks.
            Log.e("YLSupeSDK:","contentView:"+contentView);
            Log.e("YLSupeSDK:","imgBack:"+imgBack);
            Log.e("YLSupeSDK:","tvTitle:"+tvTitle);
            Log.e("YLSupeSDK:","ivHead:"+ivHead);
            Log.e("YLSupeSDK:","myHeadLayout:"+myHeadLayout);
            Log.e("YLSupeSDK:","addressLayout:"+addressLayout);
            Log.e("YLSupeSDK:","etNick:"+etNick);
            Log.e("YLSupeSDK:","birthdayLayout:"+birthdayLayout);
            Log.e("YLSupeSDK:","tvBirthday:"+tvBirthday);
            Log.e("YLSupeSDK:","tvAddress:"+tvAddress);
            Log.e("YLSupeSDK:","etAddress:"+etAddress);
            Log.e("YLSupeSDK:","etPhone:"+etPhone);
            Log.e("YLSupeSDK:","etName:"+etName);
            Log.e("YLSupeSDK:","etEmail:"+etEmail);
            Log.e("YLSupeSDK:","btnSave:"+btnSave);
            Log.e("YLSupeSDK:","layoutNick:"+layoutNick);
            Log.e("YLSupeSDK:","layoutName:"+layoutName);
            Log.e("YLSupeSDK:","------------------------------");
            Log.e("YLSupeSDK:","---------            ---------");
            Log.e("YLSupeSDK:","------------------------------");

            // The fields are added only after full configuration, so the layout params set above
            // take effect in the containers.
            layoutNick.addView(etNick);
            layoutName.addView(etName);
        } else {
            etNick = (EditText) ReflectResource.getInstance(this).getWidgetView(
                    contentView, "yx425_editInfo_nicheng");
            etName = (EditText) ReflectResource.getInstance(this).getWidgetView(
                    contentView, "yx425_editInfo_xingming");
        }

		// The default drawable is set first, then the loader is asked to put the record's image
		// URL into the same view.
		ivHead.setImageDrawable(ReflectResource.getInstance(this).getDrawable(
				"yx425_personal_default_img"));
        mImageLoader.loadImage(mPersonalInfo.getImageUrl(), ivHead, true);
		etNick.setText(mPersonalInfo.getUserIName());
		String birthday = mPersonalInfo.getBirthday();
		// An empty birthday is only replaced on screen; the record keeps its empty value, and
		// onClick passes that original value to the date dialog.
		if (TextUtils.isEmpty(birthday)) {
			birthday = "1999-9-9";
		}
		tvBirthday.setText(birthday);
		etAddress.setText(mPersonalInfo.getAddress());
		etPhone.setText(mPersonalInfo.getPhone());
		etName.setText(mPersonalInfo.getRealName());
		etEmail.setText(mPersonalInfo.getEmail());
		String province = mPersonalInfo.getProvince();
		String city = mPersonalInfo.getCity();
		String zone = mPersonalInfo.getZone();
		// When all three parts are present they are joined as "P-C-Z", the same format the address
		// callback splits. Otherwise the stored display text is shown.
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(zone)) {
			tvAddress.setText(mPersonalInfo.getTvAddress());
		} else {
			tvAddress.setText(province+"-"+city+"-"+zone);
		}
	}

	/**保存用户个人信息到服务器*/
	private void saveUserInfo() {
		// The address detail is read but never validated.
		String nick = etNick.getText().toString();
		String name = etName.getText().toString();
		String phone = etPhone.getText().toString();
		String address = etAddress.getText().toString();

		String email = etEmail.getText().toString();
		// Checks run in order, and the first failure shows one toast and stops without touching
		// the record. The space checks look only for the plain ASCII space.
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)昵称不得为空", Toast.LENGTH_SHORT);
		} else if(nick.indexOf(" ") != -1){
			 ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)昵称不得含有空格", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)真实姓名不得为空", Toast.LENGTH_SHORT);
		} else if(name.indexOf(" ") != -1){
			 ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)真实姓名不得含有空格", Toast.LENGTH_SHORT);
		}else if (!Validator.isValidPhone(phone)) {
			ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)请输入正确的手机号", Toast.LENGTH_SHORT);
		} else if (!Validator.isValidEmail(email)) {
			ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)请输入正确的邮箱地址", Toast.LENGTH_SHORT);
		} else {
			// The loading dialog is shown before either branch. It stays up through the upload and
			// is closed in updataUserInfoCallBack, or in uploadHeadCallBack when the upload fails.
			DialogManager.getInstance().showLoadingDialog(this, "保存中...");
			// The record is changed only after every check has passed.
			mPersonalInfo.setUserIName(nick);
			mPersonalInfo.setAddress(address);
			mPersonalInfo.setRealName(name);
			mPersonalInfo.setPhone(phone);
			mPersonalInfo.setEmail(email);
			// head stays null unless a crop result arrived on this screen, so the upload runs only
			// when a new avatar was chosen.
			if (head == null) {
				if (mUpdataUserInfoControl != null) {
					mUpdataUserInfoControl.cancelTask();
				}
				mUpdataUserInfoControl = new PersonalInfoUpdateTask(
						PersonalIofoEditActivity.this);
				mUpdataUserInfoControl.updatePersonalInfo(LoginManager.getUserInfo().getUserName(), mPersonalInfo, updataUserInfoCallBack);
			} else {
				if (mUploadHeadControl != null) {
					mUploadHeadControl.cancelTask();
				}
				mUploadHeadControl = new PhotoUploadTask(PersonalIofoEditActivity.this);
				// The info update is not started here; uploadHeadCallBack starts it once the
				// upload succeeds.
				mUploadHeadControl.uploadPhoto(head, uploadHeadCallBack);
			}
		}
	}
	
	/**
	 * Probe used on the pre-M path: it opens the camera and round-trips its parameters, and any
	 * exception on the way returns false. An opened camera is released in every case, and a
	 * release failure still returns the result found so far.
	 */
	public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so head keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INTENT_SELECT:
				// Gallery pick: the chosen Uri is cropped to 200x200 into takePhotoSavePath, and
				// the crop's result returns here as INTENT_CROP.
				startActivityForResult(
						(PhotoUtils.cropPhoto(data.getData(), takePhotoSavePath,
								200, 200, 200, 200)), INTENT_CROP);
				break;
			case INTENT_TAKE:
				// Camera shot: PhotoUtils starts the crop with INTENT_CROP and returns the path to
				// read afterwards. That path is stored so the crop branch opens the right file.
				takePhotoSavePath = PhotoUtils.onPhotoFromCamera(
						PersonalIofoEditActivity.this,
						INTENT_CROP, takePhotoSavePath, 200, 200, 1,
						true);
				break;
			case INTENT_CROP:
				// The cropped file is decoded with 1000x1000 bounds and kept in head, which makes
				// saveUserInfo upload it.
				head = PhotoUtils.getLocalImage(new File(
						takePhotoSavePath), 1000, 1000);
				ivHead.setImageBitmap(head);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares ids, so the five listened views need distinct ids.
		int viewId = v.getId();
		if (viewId == imgBack.getId()) {
			finish();
		} else if (viewId == myHeadLayout.getId()) {
			DialogManager.getInstance().showPhotoChooseDialog(this, mChoosePhotoFromCallBack);
		} else if (viewId == birthdayLayout.getId()) {
			DialogManager.getInstance().showSelectDateDialog(this,
                    mPersonalInfo.getBirthday(), mSelectDateCallBack);

		} else if (viewId == tvAddress.getId()) {
			// The last stored city id is passed to the dialog for preselection; it may be "1-1-1"
			// after an earlier empty pick.
			String id = mPersonalInfo.getCityiId();
			DialogManager.getInstance().showAddressDialog(this, id,
					mSelectAddressCallBack);
		} else if (viewId == btnSave.getId()) {
			saveUserInfo();
		}
	}

    /**是否特定的包名*/
    private boolean isSpecialPackageName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The package-name prefix comes from the WscsPackageName key in the YLBackDoor.ini asset.
        // If the asset or the key is missing, the exception is caught and isSpecialPackageName
        // stays false, so the default layout is used.
        String pkgName = getPackageName();
        try {
            Properties properties = new Properties();
            InputStream in = this.getResources().getAssets()
					.open("YLBackDoor.ini");
            properties.load(in);
            in.close();
            // Properties.get returns null for an absent key, so toString throws and control jumps
            // to the catch block.
            String wscspkgName = properties.get("WscsPackageName").toString();
            // Prefix match: a package such as "x.y.z.game" matches a configured value "x.y.z".
            if (pkgName.startsWith(wscspkgName)) {
                isSpecialPackageName = true;
            } else {
                isSpecialPackageName = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "_2" layout lacks the nick and name fields, which initView builds in code for this
        // case.
        if (isSpecialPackageName) {
            contentView = ReflectResource.getInstance(this).getLayoutView(
                    "yx425_activity_personal_info_edit_2");
        } else {
            contentView = ReflectResource.getInstance(this).getLayoutView(
                    "yx425_activity_personal_info_edit");
        }
		// Order matters: initData sets mPersonalInfo and mImageLoader for initView, and initView
		// finds the views that initListener registers on.
		setContentView(contentView);
		initData();
		initView();
		initCallBack();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any upload or update still in progress and frees the avatar bitmap, since the
		// screen is going away.
		if (mUploadHeadControl != null) {
			mUploadHeadControl.cancelTask();
		}
		if (mUpdataUserInfoControl != null) {
			mUpdataUserInfoControl.cancelTask();
		}
		if (head != null && !head.isRecycled())
		{
			head.recycle();
			head = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and finishes without calling super, and returns false rather
		// than true.
		if(keyCode == KeyEvent.KEYCODE_BACK){
				setResult(Activity.RESULT_CANCELED);
				finish();
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant only counts when the request code matches and runtime permissions apply. On a
		// grant, selectCamera runs again and now passes its permission check.
		if (requestCode == SDK_PERMISSION_REQUEST && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				selectCamera();
			} else {
				ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)相机打开失败", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)相机权限未开启，请手动打开相机权限", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Request code that links requestPermissions in selectCamera to onRequestPermissionsResult.
	 */
	private static final int SDK_PERMISSION_REQUEST = 1895;
	public void selectCamera() {
		// Runtime permissions apply only when both the device and the target SDK are at least M;
		// older setups are probed with cameraIsCanUse instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			String[] permissions = {Manifest.permission.CAMERA};
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, permissions, SDK_PERMISSION_REQUEST);
				return;
			}
		} else {
			if (!cameraIsCanUse()) {
				ToastUtil.showToast(PersonalIofoEditActivity.this, "(425)相机权限未开启，请手动打开相机权限", Toast.LENGTH_SHORT);
				return;
			}
		}

		// The name comes from the current millis, such as "12345.jpg". Its path is saved for the
		// crop step in onActivityResult.
		file = new File(ResourceCopier.getStorageDir(),
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		takePhotoSavePath = file.getAbsolutePath();
		PhotoUtils.takePhoto(PersonalIofoEditActivity.this,
				INTENT_TAKE, file);
	}
	/**
	 * The gallery path prepares its own target file the same way; the crop started from
	 * INTENT_SELECT writes into that path.
	 */
	public void selectPickPhoto() {
		file = new File(ResourceCopier.getStorageDir(),
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		takePhotoSavePath = file.getAbsolutePath();
		PhotoUtils.pickPhoto(PersonalIofoEditActivity.this,
				INTENT_SELECT, file);
	}
}

/*
 * Runs the payment screen for one order taken from the "order_info" intent extra. On create it
 * shows a loading dialog and chains three requests: vouchers, then pay types, then an advert, each
 * started from the previous one's callback; refreshPayData then fills the order summary and the
 * voucher list. Tapping a pay type in the grid sets selectPayInfo, and pay method 3 also loads the
 * LB and ZSLB balances, which checkBalance combines with the check boxes and the chosen voucher to
 * set the pay button's state. pay() builds a PayInfoWrapper for PayManager, and its result codes
 * and the public alipayOver, cardPayOver and h5PayOver methods lead into the callBack methods,
 * which finish the page and notify CallbackHub.
 */
package com.yd425.layout.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.voucher.PayInfoAdapter;
import com.yd425.layout.voucher.PayVoucherAdapter;
import com.yd425.layout.base.BaseActivity;
import com.yd425.layout.bean.PayInfo;
import com.yd425.layout.bean.PayInfoWrapper;
import com.yd425.layout.bean.PayOrderInfo;
import com.yd425.layout.bean.PayVoucher;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.response.RechargeAdvertInfo;
import com.yd425.layout.request.ClickStatisticsTask;
import com.yd425.layout.payment.PayManager;
import com.yd425.layout.request.PersonalInfoLoader;
import com.yd425.layout.request.PayListTask;
import com.yd425.layout.request.RechargeAdvertTask;
import com.yd425.layout.request.VoucherListLoader;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.constant.ClickType;
import com.yd425.layout.widget.NoScrollListView;
import com.yd425.layout.widget.NoScrollGridview;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as its own click and item-click listener. onClick and onItemClick dispatch by comparing
 * the clicked view's id with the ids of the widgets registered in initListener.
 */
public class PayCenterActivity extends BaseActivity implements
		View.OnClickListener, OnItemClickListener {

	/**
	 * Read in initData. Every loader and the pay request take the server number, user name and
	 * amount from it, so it must be set before onCreate starts loading.
	 */
	private PayOrderInfo mPayOrderInfo;
	/**
	 * Current payment task. pay() cancels the previous one before replacing it, and each terminal
	 * callBack method and the pay-list failure path set it to null.
	 */
	private PayManager mPayControl;
	
	/**
	 * Receives PayManager.startPay results. Codes 1, 3, 5 and 6 are handled; any other code does
	 * nothing and leaves the "paying" loading dialog open.
	 */
	private ActionCallBack payOverCallBack;

	private View contentView;

	private ImageView imgClose;
	private TextView tvTitle;

	private RelativeLayout chitLayout;
	private RelativeLayout paymodLayout;
	private RelativeLayout calculateLayout;
	private RelativeLayout lbExlusiveLayout;
	private RelativeLayout lbMixLayout;

	private Button refresh;

	private NoScrollListView chitList;
	private NoScrollGridview gridView;
	
	private View viewLine;

	private TextView gameText;
	private TextView accountText;
	private TextView moneyText;

	private ImageView arrowVouchers;
	private ImageView arrowPay;

	private TextView sumProcessText;
	private TextView sumText;

	private Button payBtn;

	private TextView ChooseVouchersText;
	private TextView lbBalanceText;
	private TextView lbOtherText;
	private TextView lbPaymoneyText;
	private TextView lbStateText;
	private CheckBox cbUseLBOther;
	private CheckBox cbUseLBMix;
	private LinearLayout lbLayout;
	
	private PayListTask mGetPayInfoControl;
	/**
	 * Copy of the pay type tapped in the grid, or null before the first tap. pay() and the voucher
	 * tap path both read it.
	 */
	private PayInfo selectPayInfo;
	/**
	 * Pay types from the server, followed by the advert entry once that has loaded.
	 * currentPayInfoList is the grid's copy with the selected entry removed.
	 */
	private ArrayList<PayInfo> payInfoList;
	private ArrayList<PayInfo> currentPayInfoList;
	private ActionCallBack getPayInfoCallBack;
	
	private RechargeAdvertInfo mRechargeAdvertInfo;
	private RechargeAdvertTask mGetRechargeAdvertControl;
	private ActionCallBack rechargeAdvertCallBack;

	/**
	 * Backs chitList. refreshPayData sorts it and inserts a no-voucher entry at index 0, and pay()
	 * attaches the whole list to the request.
	 */
	private ArrayList<PayVoucher> payVoucherList;
	// 代金卷控制器
	private VoucherListLoader mGetVoucherListControl;
	private ActionCallBack getVoucherCallBack;
	/**
	 * Both start at -1, meaning not loaded yet. getLBInfoCallBack maps the server's -1 and -2
	 * codes to 0, and checkBalance treats any value at or below 0 as unusable.
	 */
	private int mLBBalance = -1, mZSLBBalance = -1;
	private boolean isLBFreeze = false;
	private boolean isZSLBFreeze = false;
	private boolean isUsingLBOther = false;
	private boolean isUsingLBMix = false;
	/**
	 * Starts true. It is cleared when vouchers fail to load or the list is empty, and elsewhere it
	 * is set from whether the selected voucher has a name.
	 */
	private boolean isUsingVoucher = true;
	// 获取炫彩币配置控制器
	private PersonalInfoLoader mGetAllLBInfoControl;
	private ActionCallBack getLBInfoCallBack;
	PayVoucherAdapter mRechargeVoucherAdapter;
	PayInfoAdapter mPayTypeAdapter;

	// 选择代金卷
	private PayVoucher selectPayVoucher;
	/**
	 * Index into payInfoList of the selected pay type, or -1 before any grid tap. It is needed
	 * because the grid shows the list with that entry removed.
	 */
	private int lastPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The layout is inflated by resource name through ReflectResource rather than by a
		// generated id, and initView finds every widget the same way.
		contentView = ReflectResource.getInstance(this).getLayoutView(
				"yx425_activity_paycenter");
		setContentView(contentView);
		setFinishOnTouchOutside(false);
		// initView must run first: initData attaches adapters to chitList and gridView, and
		// initListener registers listeners on the widgets found here.
		initView();
		initData();
		initCallBack();
		initListener();
		// The dialog shown here is closed only by rechargeAdvertCallBack or by the pay-list
		// failure path, so it stays up for the whole voucher, pay list and advert chain.
		DialogManager.getInstance().showLoadingDialog(this, "正在加载...");
		mGetVoucherListControl = new VoucherListLoader(this);
		// The voucher callback requests the pay list whatever the result, so the page still loads
		// when no vouchers come back.
		mGetVoucherListControl.loadVouchers(
				mPayOrderInfo.getServerNum(), mPayOrderInfo.getUserName(), getVoucherCallBack);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_title");
		imgClose = (ImageView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_close");
		moneyText = (TextView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_money");
		gameText = (TextView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_game");
		accountText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_account");
		gridView = (NoScrollGridview) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_grid");
		viewLine= ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_view_line");
		payView = ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_pay");
		payBtn = (Button) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_pay");
		chitLayout = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_chit");
		paymodLayout = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_pay_mod");
		chitList = (NoScrollListView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_chit_list");
		lbLayout = (LinearLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_lb");

		sumText = (TextView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_sum");

		sumProcessText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_sum_process");
		calculateLayout = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_calculate");
		lbExlusiveLayout = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_rl_lb_exlusive");
		lbMixLayout = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_rl_lb_mix");
		cbUseLBOther = (CheckBox) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_cb_lb_exlusive");
		cbUseLBMix = (CheckBox) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_cb_lb_mix");
		lbOtherText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_lb_exlusive");
		lbBalanceText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_lb_balance");
		lbPaymoneyText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_lb_paymoney");
		ChooseVouchersText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_choose_vouchers");

		ChooseVouchersText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_choose_vouchers");
		arrowVouchers = (ImageView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_recharge_arrow_1");
		arrowPay = (ImageView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_arrow_2");
		refresh = (Button) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_recharge_refresh");
		lbStateText = (TextView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_lbState");
		// The divider stays hidden until the first pay type is tapped in onItemClick.
		viewLine.setVisibility(View.GONE);
		// An empty ColorDrawable used as the selector removes the default highlight when a grid
		// item is tapped.
		gridView.setSelector(new ColorDrawable());
	}

	private void initData() {
		mPayOrderInfo = (PayOrderInfo) getIntent().getSerializableExtra(
				"order_info");
		payVoucherList = new ArrayList<PayVoucher>();
		mRechargeVoucherAdapter = new PayVoucherAdapter(this,
				payVoucherList);
		payInfoList = new ArrayList<PayInfo>();
		currentPayInfoList = new ArrayList<PayInfo>();
		// The grid shows currentPayInfoList, not payInfoList, so the changes onItemClick makes to
		// it appear after notifyDataSetChanged.
		mPayTypeAdapter = new PayInfoAdapter(this,currentPayInfoList);
		chitList.setAdapter(mRechargeVoucherAdapter);
		gridView.setAdapter(mPayTypeAdapter);
	}

	private void initListener() {
		imgClose.setOnClickListener(this);
		refresh.setOnClickListener(this);
		chitLayout.setOnClickListener(this);
		paymodLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		cbUseLBOther.setOnClickListener(this);
		cbUseLBMix.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		chitList.setOnItemClickListener(this);
	}

	private void initCallBack() {
		getVoucherCallBack = new ActionCallBack() {
			@Override
			public void onActionResult(int actionResultCode, Object data) {
				// The list is cleared before filling so a repeated result does not duplicate
				// entries. On failure it stays empty, and refreshPayData takes its no-voucher
				// branch.
				payVoucherList.clear();
				if (actionResultCode == 1 && data != null) {
					payVoucherList.addAll((ArrayList<PayVoucher>) data);
				} else {
					// 未获取到优惠卷信息，赋空值
					selectPayVoucher = null;
					isUsingVoucher = false;
				}
				// Any pay-list request still running is cancelled before a new one starts.
				if(mGetPayInfoControl!=null){
					mGetPayInfoControl.cancelTask();
				}
				mGetPayInfoControl = new PayListTask(PayCenterActivity.this);
				mGetPayInfoControl.loadPayList(mPayOrderInfo.getUserName(),
						getPayInfoCallBack);
				
			}
		};

		getPayInfoCallBack = new ActionCallBack() {
			@Override
			public void onActionResult(int resultCode, Object data) {
				// Both lists get the same entries here, so before any pay type is picked a grid
				// position equals its payInfoList index.
				if (resultCode == 1) {
					ArrayList<PayInfo> payInfos = (ArrayList<PayInfo>) data;
					payInfoList.clear();
					payInfoList.addAll(payInfos);
					currentPayInfoList.clear();
					currentPayInfoList.addAll(payInfos);
					if(mGetRechargeAdvertControl!=null){
						mGetRechargeAdvertControl.cancelTask();
					}
					mGetRechargeAdvertControl = new RechargeAdvertTask(PayCenterActivity.this);
					mGetRechargeAdvertControl.loadRechargeAdvert(rechargeAdvertCallBack);
				} else {
					// Without a pay list the page cannot go on, so it closes and reports a cancel
					// through CallbackHub.
					DialogManager.getInstance().dismissLoadingDialog();
					ToastUtil.showToast(PayCenterActivity.this, "(425)获取支付列表失败，请稍后重试", Toast.LENGTH_SHORT);
					mPayControl =null;
					finish();
					callBackCancel();
				}
			}
		};
		
		rechargeAdvertCallBack = new ActionCallBack() {
			@Override
			public void onActionResult(int resultCode, Object data) {
				// The dialog is dismissed whatever the result, and refreshPayData runs even when
				// the advert request fails, so the page still renders without the advert entry.
				DialogManager.getInstance().dismissLoadingDialog();
				if (resultCode == 1) {
					mRechargeAdvertInfo =  (RechargeAdvertInfo) data;
					if(mRechargeAdvertInfo!=null){
						// The advert is appended as a pseudo pay type with id 88888, with its link
						// stored in the paybank field. onItemClick recognises this id and opens
						// the link instead of selecting the entry.
						PayInfo fakeInfo=new PayInfo();
						fakeInfo.setId(88888);
						fakeInfo.setPayname(mRechargeAdvertInfo.getCarousel_name());
						fakeInfo.setPaybank(mRechargeAdvertInfo.getCarousel_link());
						fakeInfo.setPayimg(mRechargeAdvertInfo.getCarousel_image());
						payInfoList.add(fakeInfo);
						currentPayInfoList.add(fakeInfo);
					}
				}
				refreshPayData();
			}
		};

		getLBInfoCallBack = new ActionCallBack() {
			@Override
			public void onActionResult(int resultCode, Object data) {
				PersonalInfo lbInfo = (PersonalInfo) data;
				// For the LB balance, -1 marks the account frozen with 0 shown, -2 shows 0 without
				// freezing, and any other value is used as the balance.
				if (lbInfo.getLbBalance() == -1) {
					isLBFreeze = true;
					mLBBalance = 0;
				} else if (lbInfo.getLbBalance() == -2) {
					isLBFreeze = false;
					mLBBalance = 0;
				} else {
					isLBFreeze = false;
					mLBBalance = lbInfo.getLbBalance();
				}
				lbBalanceText.setText("" + (mLBBalance));
				// For the ZSLB balance, -1 or 0 shows 0 and sets the frozen flag. -2 hides the
				// exclusive row and leaves mZSLBBalance and isZSLBFreeze as they were. Any other
				// value is used and shown.
				if (lbInfo.getZslbBalance() == -1
						|| lbInfo.getZslbBalance() == 0) {
					isZSLBFreeze = true;
					mZSLBBalance = 0;
					lbOtherText.setText("" + (mZSLBBalance));
					lbExlusiveLayout.setVisibility(View.VISIBLE);
				} else if (lbInfo.getZslbBalance() == -2) {
					lbExlusiveLayout.setVisibility(View.GONE);
				} else {
					isZSLBFreeze = false;
					mZSLBBalance = lbInfo.getZslbBalance();
					lbOtherText.setText("" + (mZSLBBalance));
					lbExlusiveLayout.setVisibility(View.VISIBLE);
				}
				// checkBalance relies on both balances set above. The loading dialog opened by
				// refreshLB is closed only after it.
				checkBalance();
				DialogManager.getInstance().dismissLoadingDialog();
			}
		};
		
		
		payOverCallBack = new ActionCallBack() {
			
			@Override
			public void onActionResult(int actionResultCode, Object data) {
				// Code 1 carries a result string that alipayOver maps further. Code 3 opens the
				// cancel-pay dialog, and codes 5 and 6 end the page with success or failure.
				switch (actionResultCode) {
				case 1:
					alipayOver((String)data);
					break;
				case 3:
					showCancelPayDialog();
					break;
				case 5:
					callBackSuccess();
					break;
				case 6:
					callBackFail();
					break;
				}
			}
		};
	}
	/**
	 * Payment area that refreshCurrentPayType shows once a pay type is chosen.
	 */
	private View payView;
	private void pay() {
		// A selected voucher whose using flag is "1" blocks payment, unless the pay method id is
		// 3.
		if (selectPayInfo.getId() != 3 && isUsingVoucher && selectPayVoucher != null
			&& selectPayVoucher.getUsing().equals("1")) {
			ToastUtil.showToast(this,"(425)该代金券使用中，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		// This dialog stays up until a callBack method or showCancelPayDialog dismisses it.
		DialogManager.getInstance().showLoadingDialog(this, "正在支付中...");
		PayInfoWrapper mPayInfo = new PayInfoWrapper();
		mPayInfo.setAmount(mPayOrderInfo.getAmount());
		mPayInfo.setUserName(mPayOrderInfo.getUserName());
		mPayInfo.setOrder(mPayOrderInfo.getOrder());
		mPayInfo.setServerNum(mPayOrderInfo.getServerNum());
		mPayInfo.setPlayerName(mPayOrderInfo.getPlayerName());
		mPayInfo.setExtra(mPayOrderInfo.getExtra());
		mPayInfo.setProductName(mPayOrderInfo.getProductName());
		// The full voucher list is attached in every case. The chosen voucher's type, deduction
		// and key are added only when isUsingVoucher is true.
		mPayInfo.setVoucherList(payVoucherList);
		mPayInfo.setPayMethod(selectPayInfo.getId());
		if (isUsingVoucher) {
			mPayInfo.setUseVoucher(true);
			mPayInfo.setVouType(selectPayVoucher.getType_id());
			mPayInfo.setDeduction(selectPayVoucher.getType_amount());
			mPayInfo.setVouKey(selectPayVoucher.getVoucher_key());
		}
		// For pay method 3 the bank code follows the check boxes: "YLMIX" when mixing, otherwise
		// "YLZS" when the exclusive balance is used, otherwise "YLSDK". Other methods send the
		// selected entry's paybank.
		if (mPayInfo.getPayMethod() == 3) {
			if (isUsingLBMix) {
				mPayInfo.setBank("YLMIX");
			} else {
				if (isUsingLBOther)// 专属炫币
				{
					mPayInfo.setBank("YLZS");
				} else {
					mPayInfo.setBank("YLSDK");
				}
			}
		} else {
			mPayInfo.setBank(selectPayInfo.getPaybank());
		}
		if(mPayControl!=null){
			mPayControl.cancelTask();
		}
		mPayControl = new PayManager(this);
		mPayControl.startPay(mPayInfo, payOverCallBack);
	}
	
	/**
	 * Each terminal callBack method runs in the same order: dismiss the loading dialog, drop the
	 * pay task, finish the page, then notify the CallbackHub pay callback if one is registered.
	 */
	private void callBackSuccess(){
		DialogManager.getInstance().dismissLoadingDialog();
		mPayControl = null;
		finish();
		if(CallbackHub.getInstance().getPayCallBack()!=null){
			CallbackHub.getInstance().getPayCallBack().onPaySuccess();
		}
	}
	
	/**
	 * Reports a pending result through onPayChecking instead of success or failure.
	 */
	private void callBackChecking(){
		DialogManager.getInstance().dismissLoadingDialog();
		mPayControl = null;
		finish();
		if(CallbackHub.getInstance().getPayCallBack()!=null){
			CallbackHub.getInstance().getPayCallBack().onPayChecking();
		}
	}
	
	private void callBackFail(){
		DialogManager.getInstance().dismissLoadingDialog();
		mPayControl = null;
		finish();
		if(CallbackHub.getInstance().getPayCallBack()!=null){
			CallbackHub.getInstance().getPayCallBack().onPayFailed();
		}
	}
	

	private void callBackCancel(){
		DialogManager.getInstance().dismissLoadingDialog();
		mPayControl = null;
		finish();
		if(CallbackHub.getInstance().getPayCallBack()!=null){
			CallbackHub.getInstance().getPayCallBack().onPayCancel();
		}
	}

	/**
	 * Toggles the voucher list. Collapsing shows the chosen voucher's name when a voucher is in
	 * use and the prompt otherwise; expanding always shows the prompt. With no vouchers only a
	 * toast appears.
	 */
	private void clickVoucherLayout() {
		if (payVoucherList == null || payVoucherList.size() == 0) {
			ToastUtil.showToast(this, "(425)没有代金券", Toast.LENGTH_SHORT);
			return;
		} else if (chitList.isShown()) {
			chitList.setVisibility(View.GONE);
			arrowVouchers.setImageDrawable(ReflectResource.getInstance(this)
					.getDrawable("yx425_arrow_down"));
			if (isUsingVoucher) {
				ChooseVouchersText.setText(selectPayVoucher.getType_name());
			} else {
				ChooseVouchersText.setText("选择代金券");
			}
		} else {
			arrowVouchers.setImageDrawable(ReflectResource.getInstance(this)
					.getDrawable("yx425_arrow_up"));
			ChooseVouchersText.setText("选择代金券");
			chitList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the pay type grid and flips the arrow icon to match.
	 */
	private void clickOtherPayLayout() {
		if (gridView.isShown()) {
			arrowPay.setImageDrawable(ReflectResource.getInstance(this)
					.getDrawable("yx425_arrow_down"));
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			arrowPay.setImageDrawable(ReflectResource.getInstance(this)
					.getDrawable("yx425_arrow_up"));
		}
	}
	
	/**
	 * Recomputes which coin options are offered and whether the pay button is enabled.
	 * moneyForZSLB is the amount the balances must cover: the order amount, minus the selected
	 * voucher unless mixing is on. Example: order 100, voucher "10", LB 95 and no ZSLB give 100 -
	 * 10 = 90; 95 ≥ 90, so the button is enabled.
	 */
	private void checkBalance() {
		double moneyForZSLB = mPayOrderInfo.getAmount();
		// 使用普通炫彩币的情况
		if (isLBFreeze || mLBBalance <= 0 || isZSLBFreeze || mZSLBBalance <=0) {
			isUsingLBMix = false;
			cbUseLBMix.setChecked(false);
			cbUseLBMix.setEnabled(false);
			lbMixLayout.setVisibility(View.GONE);
			// 使用代金券的情况
			if (selectPayVoucher != null && payVoucherList != null
					&& payVoucherList.size() > 0) {
				// BigDecimal is built from strings so the subtraction is exact in decimal: 30.0
				// minus "25.5" gives 4.5. The result is not clamped at 0 here.
				BigDecimal vouDecimal = new BigDecimal(selectPayVoucher.getType_amount());
				BigDecimal moneyDecimal = new BigDecimal("" + moneyForZSLB);
				moneyForZSLB = moneyDecimal.subtract(vouDecimal).doubleValue();
			}
		} else {
			lbMixLayout.setVisibility(View.VISIBLE);
			cbUseLBMix.setEnabled(true);
			// 使用代金券的情况
			if (!cbUseLBMix.isChecked() && selectPayVoucher != null
					&& payVoucherList != null && payVoucherList.size() > 0) {
				
				BigDecimal vouDecimal = new BigDecimal(selectPayVoucher.getType_amount());
				BigDecimal moneyDecimal = new BigDecimal("" + moneyForZSLB);
				moneyForZSLB = moneyDecimal.subtract(vouDecimal).doubleValue();
			} else if (cbUseLBMix.isChecked() && selectPayVoucher != null
					&& payVoucherList != null && payVoucherList.size() > 0) { // 选中炫彩币杂币，并且使用代金券的情况
				
				// With mixing checked, the first list entry is forced to be the selected voucher.
				// After refreshPayData that entry is the no-voucher entry with amount "0", so the
				// total shown equals the order amount.
				for(int i=0;i<payVoucherList.size();i++){
					if(i==0){
						payVoucherList.get(i).setIsSelect("1");
					}else{
						payVoucherList.get(i).setIsSelect("0");
					}
				}
				selectPayVoucher = new PayVoucher(payVoucherList.get(0));
				mRechargeVoucherAdapter.notifyDataSetChanged();

				// An empty amount is treated as "0.0" so that the BigDecimal constructor gets a
				// number.
				if (TextUtils.isEmpty(selectPayVoucher.getType_amount())) {
					selectPayVoucher.setType_amount("0.0");
				}
				BigDecimal vouDecimal = new BigDecimal(
						selectPayVoucher.getType_amount());
				BigDecimal orderDecimal = new BigDecimal(""
						+ mPayOrderInfo.getAmount());
				BigDecimal sumDecimal = orderDecimal.subtract(vouDecimal);

				double sum = sumDecimal.doubleValue();
				// The displayed total is clamped at 0. For example, order 3 with voucher 5 shows
				// "0.0".
				if (sum < 0) {
					sum = 0;
				}
				if (TextUtils.isEmpty(selectPayVoucher.getType_name())) {
					isUsingVoucher = false;
					ChooseVouchersText.setText("选择代金券");
				} else {
					isUsingVoucher = true;
					ChooseVouchersText.setText(selectPayVoucher.getType_name());
				}
				sumProcessText.setText(mPayOrderInfo.getAmount() + "-"
						+ vouDecimal + "=");
				sumText.setText("" + sum);
			}
			
			// The voucher section is hidden while mixing is checked and shown otherwise.
			if (cbUseLBMix.isChecked()) {
				chitLayout.setVisibility(View.GONE);
				chitList.setVisibility(View.GONE);
			} else {
				chitLayout.setVisibility(View.VISIBLE);
				chitList.setVisibility(View.VISIBLE);
			}
		}
		
		// A frozen LB account shows the notice and greys the button. The ZSLB branches below then
		// set the button's final state.
		if(isLBFreeze){
			lbStateText.setText("炫币已冻结，详情请联系客服！");
			lbStateText.setVisibility(View.VISIBLE);
			payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
					.getDrawable("yx425__yl_btn_phone_code_gray"));
			payBtn.setEnabled(false);
		}else{
			payBtn.setEnabled(true);
			lbStateText.setText("");
			lbStateText.setVisibility(View.GONE);
		}
		
		// This branch runs only when an exclusive balance above 0 exists and is not frozen. Using
		// the exclusive balance clears mixing, so at most one of the two is in effect.
		if (mZSLBBalance > 0 && !isZSLBFreeze) {
			if (cbUseLBOther.isChecked()) {
				isUsingLBOther = true;
				cbUseLBMix.setChecked(false);
				isUsingLBMix = false;
				if (mZSLBBalance >= moneyForZSLB) {
					payBtn.setEnabled(true);
					payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
							.getDrawable("yx425_recharge_btn"));
					payBtn.setText("立即支付");
				} else {
					payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
							.getDrawable("yx425__yl_btn_phone_code_gray"));
					payBtn.setEnabled(false);
					payBtn.setText("余额不足请充值后再试");
				}
			} else {
				isUsingLBOther = false;
				if (cbUseLBMix.isChecked()) {
					isUsingLBMix = true;// 杂币+普通币
					// Mixed cover adds both unfrozen balances. For example, LB 40 plus ZSLB 70
					// gives 110, which is enough for a total of 100.
					double money=0;
					if (!isLBFreeze) {
						money += mLBBalance;
					}
					if (!isZSLBFreeze) {
						money += mZSLBBalance;
					}
					if (money >= moneyForZSLB) {
						payBtn.setEnabled(true);
						payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
								.getDrawable("yx425_recharge_btn"));
						payBtn.setText("立即支付");
					} else {
						payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
								.getDrawable("yx425__yl_btn_phone_code_gray"));
						payBtn.setEnabled(false);
						payBtn.setText("余额不足请充值后再试");
					}
				} else {
					isUsingLBMix = false;
					// With neither box checked, only the LB balance is compared with the total.
					if (!isLBFreeze && mLBBalance >= moneyForZSLB) {
						payBtn.setEnabled(true);
						payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
								.getDrawable("yx425_recharge_btn"));
						payBtn.setText("立即支付");
					} else {
						payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
								.getDrawable("yx425__yl_btn_phone_code_gray"));
						payBtn.setEnabled(false);
						payBtn.setText("余额不足请充值后再试");
					}
				}
			}

			// The exclusive balance text is coloured orange while that balance is chosen and grey
			// otherwise, with the span covering the whole text.
			SpannableStringBuilder otherExlusiveLB = new SpannableStringBuilder(lbOtherText.getText()
					.toString());
			ForegroundColorSpan orange = new ForegroundColorSpan(Color.rgb(255, 119, 0));// 橙
			ForegroundColorSpan gray = new ForegroundColorSpan(Color.rgb(191, 191, 191));// 灰
			if (isUsingLBOther) {
				otherExlusiveLB.setSpan(orange, 0,
						lbOtherText.getText().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				otherExlusiveLB.setSpan(gray, 0,
						lbOtherText.getText().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			lbOtherText.setText(otherExlusiveLB);

		} else {
			// Without a usable exclusive balance, its row and check box are switched off, and only
			// the LB balance decides the button state.
			isUsingLBOther = false;
			cbUseLBOther.setChecked(false);
			cbUseLBOther.setEnabled(false);
			lbExlusiveLayout.setVisibility(View.GONE);
			if (isLBFreeze || mLBBalance < moneyForZSLB) {
				payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
						.getDrawable("yx425__yl_btn_phone_code_gray"));
				payBtn.setEnabled(false);
				payBtn.setText("余额不足请充值后再试");
			} else {
				payBtn.setEnabled(true);
				payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
						.getDrawable("yx425_recharge_btn"));
				payBtn.setText("立即支付");
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == imgClose.getId()) {
			showCancelDialog();
		} else if (id == refresh.getId()) {
			refreshLB();
		} else if (id == chitLayout.getId()) {
			clickVoucherLayout();
		} else if (id == paymodLayout.getId()) {
			clickOtherPayLayout();
		} else if (id == cbUseLBOther.getId()) {
			// Checking one coin box unchecks the other before checkBalance recalculates.
			cbUseLBMix.setChecked(false);
			checkBalance();
		} else if (id == cbUseLBMix.getId()) {
			cbUseLBOther.setChecked(false);
			checkBalance();
		} else if (id == payBtn.getId()) {
			pay();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int viewId = parent.getId();
		if (viewId == chitList.getId()) // 选择代金券
		{
			// Only an entry not already selected reacts to a tap. If the order is below that
			// entry's minimum, a toast appears and the earlier selection is kept.
			if (payVoucherList.get(position).getIsSelect().equals("0")) {
				if (Double.parseDouble("" + mPayOrderInfo.getAmount()) < Double
						.parseDouble(payVoucherList.get(position)
								.getType_Minimum())) {
					ToastUtil.showToast(
							this,
							"(425)充值金额大于"
									+ payVoucherList.get(position)
											.getType_Minimum() + "元才能使用该代金券",
							Toast.LENGTH_SHORT);
				} else {
					// Selection flags live on the list items for the adapter to draw, while
					// selectPayVoucher holds a copy of the chosen entry.
					isUsingVoucher = true;
					for(int i=0;i<payVoucherList.size();i++){
						if(i==position){
							payVoucherList.get(i).setIsSelect("1");
						}else{
							payVoucherList.get(i).setIsSelect("0");
						}
					}
					selectPayVoucher = new PayVoucher(payVoucherList.get(position));
					mRechargeVoucherAdapter.notifyDataSetChanged();
				}
				
				
				
				// The total is recomputed from selectPayVoucher after both branches above and
				// clamped at 0. For pay method 3, checkBalance then reruns so the button follows
				// the new total.
				BigDecimal vouDecimal = new BigDecimal(selectPayVoucher.getType_amount());
				BigDecimal orderDecimal = new BigDecimal("" + mPayOrderInfo.getAmount());
				BigDecimal sumDecimal = orderDecimal.subtract(vouDecimal);

				double sum = sumDecimal.doubleValue();
				if (sum < 0) {
					sum = 0;
				}
				isUsingVoucher = true;
				ChooseVouchersText.setText(selectPayVoucher.getType_name());
				sumProcessText.setText(mPayOrderInfo.getAmount() + "-" + vouDecimal
						+ "=");
				sumText.setText("" + sum);
				if (selectPayInfo.getId() == 3) {
					checkBalance();
				}
			}
		} else if (viewId == gridView.getId()) {
			// The advert entry only records a click and opens the web page; the current
			// selection is left untouched.
			if (position<currentPayInfoList.size()&&currentPayInfoList.get(position).getId() == 88888) {
				ClickStatisticsTask mStatistics = new ClickStatisticsTask(this);
				mStatistics.sendClick(null, ClickType.PAY_ADVERT);
				PageLauncher.startNoticeWeb(this, currentPayInfoList.get(position).getPaybank());
			}else{
				if(!viewLine.isShown()){
					viewLine.setVisibility(View.VISIBLE);
				}
				payBtn.setBackgroundDrawable(ReflectResource.getInstance(this)
						.getDrawable("yx425_recharge_btn"));
				// Maps the tapped grid position to an index in payInfoList. The grid shows
				// payInfoList without the entry at lastPosition, so positions at or after it shift
				// by one. Example with A,B,C,D: tap 1 picks B and the grid shows A,C,D; tapping 1
				// again picks C at index 2; tapping 0 then picks A at index 0.
				if(lastPosition==-1){
					lastPosition=position;
				}else{
					if(position>=lastPosition){
						lastPosition=position+1;
					}else{
						lastPosition=position;
					}
					
				}
				// The grid list is rebuilt as the full list minus the chosen entry, so the chosen
				// pay type never appears among the alternatives.
				currentPayInfoList.clear();
				currentPayInfoList.addAll(payInfoList);
				selectPayInfo = new PayInfo(payInfoList.get(lastPosition));
				currentPayInfoList.remove(lastPosition);
				mPayTypeAdapter.notifyDataSetChanged();
				refreshCurrentPayType();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog instead of closing the page. Other keys
		// return false without reaching the superclass.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			showCancelDialog();
			break;
		}
		if (handled)
			return true;
		else
			return false;
	}

	/**
	 * Any result from the exit dialog closes the page and reports a cancel.
	 */
	private void showCancelDialog() {
		DialogManager.getInstance().showPayExitDialog(this,
				new ActionCallBack() {

					@Override
					public void onActionResult(int actionResultCode,
							Object data) {
						mPayControl = null;
						finish();
						callBackCancel();
					}
				});
	}
	
	/**
	 * The loading dialog is closed first, and then any result from the cancel-pay dialog reports a
	 * cancel.
	 */
	private void showCancelPayDialog() {
		DialogManager.getInstance().dismissLoadingDialog();
		DialogManager.getInstance().showCancelPayDialog(this,
				new ActionCallBack() {
					@Override
					public void onActionResult(int actionResultCode,
							Object data) {
						callBackCancel();
					}
				});
	}

	/**
	 * Pay method 3 shows the coin section and loads the balances, whose callback reruns
	 * checkBalance; other methods hide that section. The button is enabled here and may be
	 * disabled again once the balances arrive.
	 */
	private void refreshCurrentPayType(){
		payView.setVisibility(View.VISIBLE);
		if (selectPayInfo.getId() == 3) {
			lbLayout.setVisibility(View.VISIBLE);
			chitLayout.setVisibility(View.VISIBLE);
			calculateLayout.setVisibility(View.VISIBLE);
			lbPaymoneyText.setText(""+mPayOrderInfo.getAmount());
			refreshLB();
		}else{
			lbLayout.setVisibility(View.GONE);
			chitLayout.setVisibility(View.VISIBLE);
			calculateLayout.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(selectPayInfo.getPayname());
		payBtn.setEnabled(true);
		payBtn.setText("立即支付");
	}
	
	/**
	 * Cancels any earlier balance request before starting a new one. getLBInfoCallBack closes the
	 * loading dialog opened here.
	 */
	private void refreshLB() {
		DialogManager.getInstance().showLoadingDialog(this,"正在查询炫币余额...");
		if(mGetAllLBInfoControl!=null){
			mGetAllLBInfoControl.cancelRequest();
		}
		mGetAllLBInfoControl = new PersonalInfoLoader(this);
		mGetAllLBInfoControl.loadPersonalInfo(
				mPayOrderInfo.getUserName(), getLBInfoCallBack);
	}
	
	/**
	 * Sorts vouchers by amount in ascending order and preselects the smallest when the order meets
	 * its minimum. It then inserts a no-voucher entry at index 0, which is selected when nothing
	 * else is. Example: vouchers 10 (minimum 100) and 5 (minimum 50) with order 60 sort to 5,10;
	 * voucher 5 is preselected, the list becomes no-voucher,5,10, and the total is 55.0.
	 */
	private void refreshPayData(){
		// The amount is formatted with grouping and two decimals, so 1234.5 becomes "1,234.50".
		DecimalFormat myformat = new DecimalFormat("#,##0.00");
		moneyText.setText(myformat.format(mPayOrderInfo.getAmount()) + "元");
		gameText.setText("游 戏："
				+ LoginManager.getUserInfo().getGameName());
		accountText.setText("帐 号：" + mPayOrderInfo.getUserName());
		if (payVoucherList != null && payVoucherList.size() > 0) {
			Collections.sort(payVoucherList,
					new Comparator<PayVoucher>() {
						@Override
						public int compare(PayVoucher v1,
								PayVoucher v2) {
							double d1 = Double.parseDouble(v1
									.getType_amount());
							double d2 = Double.parseDouble(v2
									.getType_amount());
							if (d1 < d2) {
								return -1;
							} else if (d1 > d2) {
								return 1;
							}
							return 0;
						}
					});
			
			// Only the first, smallest voucher is tested against its minimum. If it fails, no real
			// voucher is preselected.
			if (Double.parseDouble("" + mPayOrderInfo.getAmount()) >= Double.parseDouble(payVoucherList.get(0).getType_Minimum())) {
				payVoucherList.get(0).setIsSelect("1");
				selectPayVoucher = new PayVoucher(payVoucherList.get(0));
			}
			PayVoucher voucher = new PayVoucher();
			voucher.setType_name("未选择代金券");
			voucher.setType_id("-1");
			voucher.setType_Minimum("0");
			voucher.setType_amount("0");
			voucher.setUsing("0");
			if(selectPayVoucher == null){
				voucher.setIsSelect("1");
				selectPayVoucher = new PayVoucher(voucher);
			}
			// The placeholder is inserted after sorting so that it stays at index 0.
			payVoucherList.add(0, voucher);
			mRechargeVoucherAdapter.notifyDataSetChanged();

		} else {
			// Without vouchers the total is the full amount, shown as "amount-0=", and no voucher is sent.
			isUsingVoucher = false;
			sumProcessText.setText(mPayOrderInfo.getAmount()
					+ "-0=");
			sumText.setText("" + mPayOrderInfo.getAmount());
		}
		// With a non-empty list a voucher is always selected by this point, so the totals are
		// rewritten from it.
		if(selectPayVoucher!=null){
			if (TextUtils.isEmpty(selectPayVoucher.getType_amount())) {
				selectPayVoucher.setType_amount("0.0");
			}

			BigDecimal vouDecimal = new BigDecimal(selectPayVoucher.getType_amount());
			BigDecimal orderDecimal = new BigDecimal("" + mPayOrderInfo.getAmount());
			BigDecimal sumDecimal = orderDecimal.subtract(vouDecimal);

			double sum = sumDecimal.doubleValue();
			if (sum < 0) {
				sum = 0;
			}
			if (TextUtils.isEmpty(selectPayVoucher.getType_name())) {
				isUsingVoucher = false;
				ChooseVouchersText.setText("选择代金券");
			} else {
				isUsingVoucher = true;
				ChooseVouchersText.setText(selectPayVoucher.getType_name());
			}
			sumProcessText.setText(mPayOrderInfo.getAmount() + "-"
					+ vouDecimal + "=");
			sumText.setText("" + sum);
		}
		
		mPayTypeAdapter.notifyDataSetChanged();
	}

	
	/**
	 * "9000" leads to success, "8000" to checking, "6001" to the cancel dialog, and "4000" and
	 * "6002" to failure; any other string does nothing. equals is called on the argument, so it
	 * must not be null.
	 */
	public void alipayOver(String reslutCode) {
		if (reslutCode.equals("9000")) {
			callBackSuccess();
		} else if (reslutCode.equals("8000")) {
			callBackChecking();
		} else if (reslutCode.equals("6001")) {
			showCancelPayDialog();
		} else if (reslutCode.equals("4000")) {
			callBackFail();
		} else if (reslutCode.equals("6002")) {
			callBackFail();
		}
	}
	
	/**
	 * Each result is handled 500 ms later through contentView's message queue. Strings other than
	 * the three listed are ignored.
	 */
	public void cardPayOver(String reslutCode) {
		if (reslutCode.equals("card_pay_success")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					callBackSuccess();
				}
			}, 500);
		} else if (reslutCode.equals("card_pay_fail")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					callBackFail();
				}
			}, 500);
		} else if (reslutCode.equals("card_pay_cancel")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					showCancelPayDialog();
				}
			}, 500);
		}
	}

	/**
	 * Matching uses contains, so the result may carry other text around the token. The first match
	 * in the order success, paying, cancel, fail wins.
	 */
	public void h5PayOver(String reslutCode) {
		if (reslutCode.contains("wxgfh5_success")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					callBackSuccess();
				}
			}, 500);
		} else if (reslutCode.contains("wxgfh5_paying")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					callBackChecking();
				}
			}, 500);
		} else if (reslutCode.contains("wxgfh5_cancel")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					showCancelPayDialog();
				}
			}, 500);
		} else if (reslutCode.contains("wxgfh5_fail")) {
			contentView.postDelayed(new Runnable() {
				public void run() {
					callBackFail();
				}
			}, 500);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only request code 99 with result code 1 and non-null data counts as a failure; any
			// other result leaves the page open.
			if (requestCode == 99) {
				if (resultCode == 1) {
					callBackFail();	
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes every dialog this page may have shown, then cancels the pay, voucher, balance and
		// pay-list tasks that are still held.
		DialogManager.getInstance().dismissLoadingDialog();
		DialogManager.getInstance().dismissPayExitDialog();
		DialogManager.getInstance().dismissCancelPayDialog();
		if (mPayControl != null) {
			mPayControl.cancelTask();
		}
		if (mGetVoucherListControl != null) {
			mGetVoucherListControl.cancelTask();
		}
		if (mGetAllLBInfoControl != null) {
			mGetAllLBInfoControl.cancelRequest();
		}
		if (mGetPayInfoControl != null) {
			mGetPayInfoControl.cancelTask();
		}
	}

}

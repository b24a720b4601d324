/*
 * Bottom-sheet picker that chooses a province, city and county from the AddressData tables on
 * three linked WheelViews. Moving the province wheel rebuilds the city wheel and resets it to 0,
 * and moving the city wheel does the same to the county wheel. Each change stores a display string
 * of names and a code string of the three indices joined by "-". Confirm hands both to
 * SelectAddressCallBack and closes through DialogManager, while cancel only closes. show places
 * the window at the screen bottom, and dismiss plays an out animation before the real dismissal.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.SelectAddressCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.widget.selectzoneutils.AddressData;
import com.yd425.layout.widget.selectzoneutils.ArrayWheelAdapter;
import com.yd425.layout.widget.selectzoneutils.ProvinceAdapter;
import com.yd425.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.yd425.layout.widget.selectzoneutils.WheelView;

/**
 * 选择省市区弹出式界面
 */

public class SelectAddressDialog extends BaseNothingDialog {
    private View contentView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    /**
     * These point at AddressData.CITIES and AddressData.COUNTIES, indexed as [province][city] and
     * [province][city][county].
     */
    private String[][] cityData;
    private String[][][] countyData;
    private Button confirmButton;
    private Button cancelButton;
    private String initialValue;
    private SelectAddressCallBack mSelectAddressCallBack;

    private String selectedCode;//选中的code
    private String addressText;//地址
    /**
     * Index code for the current wheel positions, such as "2-0-1"; it is copied to selectedCode
     * only on confirm.
     */
    private String currentCode;

    public SelectAddressDialog(Context mContext, String initialValue, SelectAddressCallBack mSelectAddressCallBack) {
        super(mContext);
        this.mSelectAddressCallBack = mSelectAddressCallBack;
        // The title feature is requested here in the constructor, before onCreate sets the content
        // view, because Android rejects feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.initialValue = initialValue;
    }

    /**
     * 更新市
     */
    private void updateCityWheel(WheelView wheel, String[][] cityData, int provinceIndex) {
        // provinceIndex must be a valid province index into cityData. The selection is reset to 0
        // because the old city index may be past the end of the new province's list.
        ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter<String>(getContext(), cityData[provinceIndex]);
        cityAdapter.setTextSize(18);
        wheel.setViewAdapter(cityAdapter);
        wheel.setCurrentItem(0);
    }

    /**
     * 更新区县
     */
    private void updateCountyWheel(WheelView wheel, String[][][] countyData, int provinceIndex, int cityIndex) {
        // As with cities, the county list is replaced for the given province and city and the
        // selection goes back to 0, which keeps the county index inside the new list.
        ArrayWheelAdapter countyAdapter = new ArrayWheelAdapter<String>(getContext(), countyData[provinceIndex][cityIndex]);
        countyAdapter.setTextSize(18);
        wheel.setViewAdapter(countyAdapter);
        wheel.setCurrentItem(0);
    }

    /**
     * Calls the base dismiss directly. The animation listener in dismiss() uses it, since calling
     * dismiss() there would start the out animation again instead of closing the dialog.
     */
    private void dismissDialog() {
        super.dismiss();
    }

    private void initListener() {

        provinceWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The city wheel gets an adapter only here, so it shows no cities until a province
                // change has been reported.
                updateCityWheel(cityWheel, cityData, newValue);
                // Names are read from AddressData at the current indices. For example, province 2,
                // city 0, county 1 gives PROVINCES[2] + "-" + CITIES[2][0] + "-" +
                // COUNTIES[2][0][1].
                addressText = AddressData.PROVINCES[provinceWheel.getCurrentItem()] + "-" + AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()] + "-" + AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                // The code uses the same index form that initListener parses, so a confirmed code
                // can be passed back in as initialValue.
                currentCode = provinceWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem());
            }
        });

        cityWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The province index is read live from its wheel, while the new city index comes
                // from the event.
                updateCountyWheel(countyWheel, countyData, provinceWheel.getCurrentItem(), newValue);
                addressText = AddressData.PROVINCES[provinceWheel.getCurrentItem()] + "-" + AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()] + "-" + AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                currentCode = provinceWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem());
            }
        });

        countyWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                addressText = AddressData.PROVINCES[provinceWheel.getCurrentItem()] + "-" + AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()] + "-" + AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                currentCode = provinceWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem());
            }
        });

        // An empty value falls back to "1-1-1". Any other value must hold three "-"-separated
        // integers, or parseInt or the split index throws.
        initialValue = TextUtils.isEmpty(initialValue) ? "1-1-1" : initialValue;
        String[] split = initialValue.split("-");

        // An index of 0 is treated as unset. A province of 0 moves every wheel to 1, and a city of
        // 0 moves the city to 1 but keeps the given province and county. For example, "5-0-3"
        // selects 5, 1, 3 and "0-4-4" selects 1, 1, 1.
        if (Integer.parseInt(split[0]) == 0) {
            provinceWheel.setCurrentItem(1);
            cityWheel.setCurrentItem(1);
            countyWheel.setCurrentItem(1);
        } else if (Integer.parseInt(split[1]) == 0) {
            provinceWheel.setCurrentItem(Integer.parseInt(split[0]));
            cityWheel.setCurrentItem(1);
            countyWheel.setCurrentItem(Integer.parseInt(split[2]));
        } else {
            // The province is set before the city and the city before the county: a reported
            // parent change rebuilds its child wheel and resets it to 0, which would undo a child
            // set earlier.
            provinceWheel.setCurrentItem(Integer.parseInt(split[0]));
            cityWheel.setCurrentItem(Integer.parseInt(split[1]));
            countyWheel.setCurrentItem(Integer.parseInt(split[2]));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addressText and selectedCode hold whatever the listeners last stored, and both
                // stay null if no wheel change was reported.
                selectedCode = currentCode;

                if (mSelectAddressCallBack != null)
                    mSelectAddressCallBack.onSelectAddressResult(addressText, selectedCode);

                DialogManager.getInstance().dismissAddressDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissAddressDialog();
            }
        });
    }

    private void initView() {
        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_btn_confirm");
        cancelButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_btn_cancel");

        this.provinceWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_wheelcity_country");
        this.provinceWheel.setVisibleItems(3);
        this.provinceWheel.setViewAdapter(new ProvinceAdapter(getContext()));

        this.cityData = AddressData.CITIES;
        this.countyData = AddressData.COUNTIES;

        this.cityWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_wheelcity_city");
        this.cityWheel.setVisibleItems(5);

        this.countyWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_wheelcity_ccity");
        this.countyWheel.setVisibleItems(5);
    }

    /**
     * Dismiss the Dialog
     */
    public void dismiss() {
        // The out animation runs on the content view, and the window closes only in
        // onAnimationEnd.
        Animation localAnimation = ReflectResource.getInstance(mContext).getAnim(mContext, "yx425_anim_photo_dialog_out");
        localAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissDialog();
            }
        });

        this.contentView.startAnimation(localAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_wheelcity_cities");

        // The content is laid out full width and only as tall as itself, so it forms a strip
        // rather than filling the screen.
        this.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        initListener();
    }

    /**
     * 对话框显示在屏幕底部
     */
    public void show() {
        super.show();
        // The in animation is attached after super.show() because contentView is only inflated in
        // onCreate during the first show.
        this.contentView.setAnimation(ReflectResource.getInstance(mContext).getAnim(mContext, "yx425_anim_photo_dialog_in"));
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.x = 0;
        // Setting y to the display height and the width to match parent pushes the window to the
        // bottom edge as a full-width strip; touching outside it then cancels.
        localLayoutParams.y = localWindow.getWindowManager().getDefaultDisplay().getHeight();
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(localLayoutParams);
        this.setCanceledOnTouchOutside(true);
    }
}

/*
 * Wheel adapter over the AddressData.PROVINCES array, drawn at 18 sp instead of the default 16.
 */
package com.yd425.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * 省份滚轮的数据，取自 AddressData.PROVINCES
 */
public class ProvinceAdapter extends ArrayWheelAdapter<String> {

    public ProvinceAdapter(Context context) {
        super(context, AddressData.PROVINCES);
        setTextSize(18);
    }
}

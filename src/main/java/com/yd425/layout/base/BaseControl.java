/*
 * Base for control classes: it keeps a non-application Context in mContext and throws
 * IllegalArgumentException when given the application context.
 */
package com.yd425.layout.base;

import android.content.Context;

/**
 * 所有Control的基类
 * 
 * 不能使用Application的Context实例化
 */
public class BaseControl {

	public Context mContext;

	public BaseControl(Context context) {

		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException("BaseControl of Context can't be ApplicationContext!!!");
		}

		mContext = context;
	}
}

/*
 * Feeds a fixed list of prebuilt views to a ViewPager. instantiateItem adds the view for a
 * position and returns that same view as the page key, destroyItem removes it, and
 * isViewFromObject matches views by identity.
 */
package com.yd425.layout.voucher;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ylwl.fixpatch.AntilazyLoad;

import java.util.List;

/**
 * 为viewpager提供界面
 */
public class ViewPagerAdapter extends PagerAdapter {
	List<View> views;
	public ViewPagerAdapter(List<View> views){
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
	
}

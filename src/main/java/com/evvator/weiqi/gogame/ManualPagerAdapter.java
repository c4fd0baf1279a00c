/*
 * Serves a list of prebuilt views to a ViewPager: addChild appends one and notifies the pager, and
 * instantiateItem attaches the stored view and returns that same view as the page key, so
 * isViewFromObject is an identity test and destroyItem only detaches it.
 */
package com.evvator.weiqi.gogame;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManualPagerAdapter extends PagerAdapter {

	private final List<View> children = new ArrayList<View>();

	public void addChild(View child) {
		children.add(child);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(children.get(position));
		return children.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

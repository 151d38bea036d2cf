/*
 * Supplies the help screen's pages to a ViewPager, using the activity's prepared views as the page
 * objects themselves.
 */
package com.weltetia.cloud.jbox.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class HelpPagerAdapter extends PagerAdapter {

	final StartHelpActivity activity;
	HelpPagerAdapter(StartHelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// The count comes from pages but the views from pageViews, so pageViews must hold at least
		// that many entries.
		return activity.pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView((View) activity.pageViews.get(position));
		// Returning the view itself lets isViewFromObject match by identity.
		return activity.pageViews.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) activity.pageViews.get(position));
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

/*
 * Builds a swipeable guide from the drawables listed in pages, one full-screen RelativeLayout per
 * drawable, collected in pageViews. Only the last page gets a bottom-centred finish button, whose
 * click goes to SkipHelpClickListener. As soon as the guide is created, the "is_first_use_jbox"
 * preference is set to false, so it is recorded as seen even if the user leaves before finishing.
 * An optional "next_activity" Intent extra is kept in nextIntent; it stays null when absent.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.DpiUtil;

import java.util.ArrayList;

/**
 * Class 利用ViewPager做新手引导。
 */
public class StartHelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	Intent nextIntent;
	ArrayList pages = new ArrayList();
	ArrayList pageViews = new ArrayList();
	private ViewPager viewPager;

	private LinearLayout cursorLayout;

	private ViewPager.LayoutParams pageParams = new ViewPager.LayoutParams();
	private PagerAdapter pagerAdapter = new HelpPagerAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*设置启动首页    引导页*/
		setContentView(R.layout.start_help_activity);
		Intent intent = getIntent();
		if (intent.hasExtra("next_activity")) {
			nextIntent = (Intent) (intent.getParcelableExtra("next_activity"));
		}
		viewPager = (ViewPager) findViewById(R.id.start_help_pager_content);
		// pageParams is one shared instance and must be filled in before buildPageViews, because
		// every page view receives this same object.
		pageParams.width = ViewPager.LayoutParams.MATCH_PARENT;
		pageParams.height = ViewPager.LayoutParams.MATCH_PARENT;
		cursorLayout = (LinearLayout) findViewById(R.id.start_help_cursor_view);
		// With one drawable listed, that page is also the last one, so it carries the finish
		// button.
		pages.add(new PagePosition(this, R.drawable.start_help_1));
		buildPageViews();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		SharedPreferences.Editor editor = BaseActivity.getPrefs().edit();
		editor.putBoolean("is_first_use_jbox", false);
		// commit() writes the preference synchronously, before the activity goes on.
		editor.commit();
	}

	private View createPageView(PagePosition panel, boolean isLast) {
		RelativeLayout r = new RelativeLayout(this);
		r.setLayoutParams(pageParams);
		r.setBackgroundResource(panel.getValue());

		if (isLast) {
			Button btn = new Button(this);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT,
					ViewPager.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			// Leaves a 20 dp gap between the button and the bottom edge of the page.
			p.setMargins(0, 0, 0, DpiUtil.dpToPx(20.0F));
			btn.setLayoutParams(p);
			btn.setBackgroundResource(R.drawable.start_help_over_btn_selector);
			btn.setOnClickListener(new SkipHelpClickListener(this));
			r.addView(btn);
		}
		return r;
	}

	private void buildPageViews() {
		for (int j = 0; j < pages.size(); j++) {
			PagePosition p = (PagePosition) pages.get(j);
			// True only for index size-1. For example, with three pages only j == 2 gets the
			// button.
			boolean isLast = j == (pages.size() - 1) ? true : false;
			View pa = createPageView(p, isLast);
			pageViews.add(pa);
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}

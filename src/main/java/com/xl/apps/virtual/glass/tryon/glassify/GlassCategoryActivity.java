/*
 * Hosts a two-tab pager for browsing glass categories. The pager adapter supplies two category
 * fragments and their titles. The tab bar builds its tabs from those titles, and then each tab
 * gets a custom view with a title and a divider. Selecting a tab moves the pager to that page.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.view.fragments.CategoryFragment;

/**
 * Listens to its own tab bar so that tab taps drive the pager.
 */
public class GlassCategoryActivity extends FragmentActivity
		implements TabLayout.OnTabSelectedListener {

	public ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glass_category);
		
		mViewPager = ((ViewPager) findViewById(R.id.view_pager));
		mViewPager.setAdapter(
				new CategoryPagerAdapter(getSupportFragmentManager()));
		
		TabLayout mTabLayout = ((TabLayout) findViewById(R.id.tab_layout));
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setOnTabSelectedListener(this);

		// The tabs already exist here because setupWithViewPager created one per page from
		// getPageTitle, so this loop only swaps in custom views. It runs twice, for the two pages.
		for (int i=0 ; i<mTabLayout.getTabCount() ; i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.item_tab_spliter, mTabLayout, false);
			TextView txt = (TextView) tabView.findViewById(R.id.category_title);
			txt.setText(tab.getText());
			tab.setCustomView(tabView);
			View divider = tabView.findViewById(R.id.divider);
			// Hides the divider on the last tab only, so only the gap between the two titles shows
			// a separator.
			if (i == mTabLayout.getTabCount() - 1) {
			    divider.setVisibility(View.GONE);
			}
		}
		
		mViewPager.setCurrentItem(0);
		mViewPager.setOnTouchListener(null);
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Keeps the pager in step with the tapped tab, using the tab's zero-based position.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}


	/**
	 * Both fragments are built once in the constructor, and getItem returns the same instances
	 * each time.
	 */
	public class CategoryPagerAdapter extends FragmentPagerAdapter {
		
		public CategoryFragment mEyeGlass;
		public CategoryFragment mSunGlass;
		
		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
			mEyeGlass = CategoryFragment.newInstance(GlassTypes.EYEGLASSES);
			mSunGlass = CategoryFragment.newInstance(GlassTypes.SUNGLASSES);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is eyeglasses and position 1 is sunglasses. Any other position gives
			// null, which getCount keeps out of range.
			switch (position) {
			case 0:
				return mEyeGlass;
			case 1:
				return mSunGlass;
			}
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "EYEGLASSES";
			case 1:
				return "SUNGLASSES";
			}
			return null;
		}
	}
}

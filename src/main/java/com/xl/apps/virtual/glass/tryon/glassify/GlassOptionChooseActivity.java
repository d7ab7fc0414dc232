/*
 * Lets the user pick eyeglasses or sunglasses. The choice is stored in AppManager.mGlassType and
 * persisted under IS_EYE_GLASS_SELECTED, so the screen reopens with the last choice. One click
 * handler serves the back and next buttons and both option containers. onCreate reuses that
 * handler to restore the saved choice. Next logs the choice and opens GlassCategoryActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xl.apps.virtual.glass.tryon.common.utils.CommonUtil;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

public class GlassOptionChooseActivity extends AppBaseActivity implements View.OnClickListener {

	public ImageView mImgEyeGlass, mImgSunGlass;
	public TextView mTxtEyeGlass, mTxtSunGlass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glass_type_option);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);

		View  sunGlassContainer	= findViewById(R.id.sunglass_container);
		sunGlassContainer.setOnClickListener(this);
		View  eyeGlassContainer	= findViewById(R.id.eyeglass_container);
		eyeGlassContainer.setOnClickListener(this);

		mImgSunGlass 	= ((ImageView) findViewById(R.id.sunglass_img));
		mImgSunGlass.setImageResource(R.drawable.glass_category_aviator);
		mImgEyeGlass 	= ((ImageView) findViewById(R.id.eyeglass_img));
		mTxtSunGlass 	= ((TextView) findViewById(R.id.sunglass_text));
		mTxtEyeGlass 	= ((TextView) findViewById(R.id.eyeglass_text));
		// Defaults to true, so a first launch selects eyeglasses.
		boolean eyeGlass = BaseSharedPreference.getBoolean(this, "IS_EYE_GLASS_SELECTED", true);
		AppManager.mGlassType = (eyeGlass) ? GlassTypes.EYEGLASSES : GlassTypes.SUNGLASSES;
		// Calling the click handler directly paints the saved selection and writes it back. This
		// overrides the plain aviator image set above.
		onClick(eyeGlass ? eyeGlassContainer : sunGlassContainer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			onBackPressed();
			break;

		// Every branch sets both images and both label backgrounds, so only one option looks
		// active after any click.
		case R.id.sunglass_container:
			mImgSunGlass.setImageResource(R.drawable.glass_category_aviator_selected);
			mImgEyeGlass.setImageResource(R.drawable.glass_category_pillowed_rectangle);
			mTxtSunGlass.setBackgroundResource(R.drawable.female_btn_active_bg);
			mTxtEyeGlass.setBackgroundResource(R.drawable.female_btn_normal_bg);
			AppManager.mGlassType = GlassTypes.SUNGLASSES;
			BaseSharedPreference.putBoolean(this, "IS_EYE_GLASS_SELECTED", false);
			break;

		case R.id.eyeglass_container:
			mImgEyeGlass.setImageResource(R.drawable.glass_category_pillowed_rectangle_selected);
			mImgSunGlass.setImageResource(R.drawable.glass_category_aviator);
			mTxtEyeGlass.setBackgroundResource(R.drawable.female_btn_active_bg);
			mTxtSunGlass.setBackgroundResource(R.drawable.female_btn_normal_bg);
			AppManager.mGlassType = GlassTypes.EYEGLASSES;
			BaseSharedPreference.putBoolean(this, "IS_EYE_GLASS_SELECTED", true);
			break;

		case R.id.next_btn:
			// Logs the event from the current shared glass type, then persists it again. For
			// example, with sunglasses selected it tracks SUN_GLASSES and stores false.
			GlassUtils.trackEvent((AppManager.mGlassType == GlassTypes.SUNGLASSES) ? GALog.SUN_GLASSES : GALog.EYE_GLASSES);
			BaseSharedPreference.putBoolean(this, "IS_EYE_GLASS_SELECTED",
					(AppManager.mGlassType == GlassTypes.EYEGLASSES) ? true : false);
			Intent categoryIntent = new Intent(this, GlassCategoryActivity.class);
			startActivity(categoryIntent);
			
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ads are refreshed only when the build is neither paid nor watermark-free.
		if(!AppConstants.isPaidVersion && !AppConstants.isWatermarkFree) {
			CommonUtil.refreshAd(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the ad manager before the framework tears down the activity.
		AdManager.onDestroy();
		super.onDestroy();
	}
}

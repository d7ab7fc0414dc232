/*
 * Opens the flow by letting the user pick a gender. The choice sets AppManager.isFemaleSelected
 * and persists it under IS_FEMALE_SELECTED. One click handler both restores the saved choice on
 * start and reacts to taps. Next opens PhotoCaptureActivity and records the chosen gender.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xl.apps.virtual.glass.tryon.common.utils.CommonUtil;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

public class MainActivity extends AppBaseActivity implements View.OnClickListener {

	public ImageView mImgMale, mImgFemale;
	public TextView mTxtMale, mTxtFemale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btn_next).setOnClickListener(this);

		View  male_Container 	= findViewById(R.id.male_container);
		male_Container.setOnClickListener(this);
		View  female_Container  = findViewById(R.id.female_container);
		female_Container.setOnClickListener(this);

		mImgMale 	= ((ImageView) findViewById(R.id.male_img));
		mImgFemale 	= ((ImageView) findViewById(R.id.female_img));
		mTxtMale 	= ((TextView) findViewById(R.id.male_text));
		mTxtFemale 	= ((TextView) findViewById(R.id.female_text));

		// Missing preferences default to female.
		AppManager.isFemaleSelected = BaseSharedPreference.getBoolean(this, "IS_FEMALE_SELECTED", true);
		// Routing through onClick paints the highlight for the restored choice and saves it again.
		onClick(AppManager.isFemaleSelected ? female_Container : male_Container);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_next:
			Intent i = new Intent(this, PhotoCaptureActivity.class);
			// isReset makes PhotoCaptureActivity show the gender's default avatar instead of any
			// stored photo.
			i.putExtra("isReset", true);
			startActivity(i);
			// The event reflects the gender held at tap time, which is the last container clicked
			// or the restored value.
			GlassUtils.trackEvent(AppManager.isFemaleSelected ? GALog.FEMALE : GALog.MALE);
			break;

		case R.id.female_container:
			mImgFemale.setImageResource(R.drawable.gender_f_active);
			mImgMale.setImageResource(R.drawable.gender_m_normal);
			mTxtFemale.setBackgroundResource(R.drawable.female_btn_active_bg);
			mTxtMale.setBackgroundResource(R.drawable.female_btn_normal_bg);
			AppManager.isFemaleSelected = true;
			BaseSharedPreference.putBoolean(this, "IS_FEMALE_SELECTED", true);
			break;

		case R.id.male_container:
			mImgMale.setImageResource(R.drawable.gender_m_active);
			mImgFemale.setImageResource(R.drawable.gender_f_normal);
			mTxtMale.setBackgroundResource(R.drawable.female_btn_active_bg);
			mTxtFemale.setBackgroundResource(R.drawable.female_btn_normal_bg);
			AppManager.isFemaleSelected = false;
			BaseSharedPreference.putBoolean(this, "IS_FEMALE_SELECTED", false);
			break;
		}
	}

	@Override
	public void onResume() {
		// Unlike the glass option screen, this one refreshes ads before calling super.onResume.
		if(!AppConstants.isPaidVersion && !AppConstants.isWatermarkFree) {
			CommonUtil.refreshAd(this);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Any exception from the ad manager is swallowed so that super.onDestroy still runs.
		try {
			AdManager.onDestroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}

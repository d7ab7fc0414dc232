/*
 * Shows either the stored face photo or a default avatar, and offers camera and gallery buttons to
 * replace it. The photo path comes from preferences, written after a successful face detection. A
 * loaded photo is put into AppManager's shared file and bitmap fields. A successful camera or
 * gallery result opens PhotoCaptureDoneActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import java.io.File;

public class PhotoCaptureActivity extends AppBaseActivity implements View.OnClickListener {

	public ImageButton mBtnGallery, mBtnCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_capture);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		mBtnGallery = ((ImageButton) findViewById(R.id.open_gallery_btn));
		mBtnCamera 	= ((ImageButton) findViewById(R.id.capture_image_btn));
		
		mBtnGallery.setOnClickListener(this);
		mBtnCamera.setOnClickListener(this);
		
		// A null default means a first run finds no path and falls through to the avatar branch.
		String photo = BaseSharedPreference.getString(this, "PHOTO_PATH", null);
        boolean reset = false;
        // Failures while reading extras are only logged, and reset then stays false.
        try {
	        Bundle b = getIntent().getExtras();
	        if (b != null) reset = b.getBoolean("isReset", false);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        ImageView yourPhotoImageView = (ImageView) findViewById(R.id.image_view);
		// Shows the default avatar when there is no saved path or the caller asked for a reset.
		// For example, coming from MainActivity with isReset true shows the avatar even if a photo
		// path is stored.
		if(TextUtils.isEmpty(photo) || reset) {
			yourPhotoImageView.setImageResource(!AppManager.isFemaleSelected 
						? R.drawable.default_avatar_men : R.drawable.default_avatar_women);
		} else {
			// The shared file and bitmap are set before checkAndRotateImage runs, and only then is
			// the bitmap shown.
			File f = new File(photo);
			if(f.exists()) {
				AppManager.mPhotoFile = f;
				AppManager.mBitmapPhoto = BitmapFactory.decodeFile(photo);
				GlassUtils.checkAndRotateImage();
				yourPhotoImageView.setImageBitmap(AppManager.mBitmapPhoto);
			} else {
				yourPhotoImageView.setImageResource(!AppManager.isFemaleSelected 
						? R.drawable.default_avatar_men : R.drawable.default_avatar_women);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.capture_image_btn:
			takePhoto();
			break;

		case R.id.open_gallery_btn:
			callGalleryIntent();
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, 
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		// camera permission request
		case 1003:
			// Only an explicit grant counts; a cancelled request delivers an empty array.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			}
			break;
		// gallery permission request
		case 1001:
			// Retries the gallery action only after an explicit grant.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callGalleryIntent();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		AdManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photo picked from gallery or taken with the camera
		if ((requestCode == 1000 
				|| requestCode == 1001)) {
			// The result Intent is not read here. Cancelled results leave the user on this screen.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, PhotoCaptureDoneActivity.class);
				startActivity(intent);
			}
		}
	}
}

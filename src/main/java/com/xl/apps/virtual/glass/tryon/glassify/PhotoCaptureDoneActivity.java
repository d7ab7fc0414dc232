/*
 * Runs face detection on the shared photo and decides where Next leads. FaceOverlayView reports
 * back through the listener callbacks, which set two flags. The click handler reads those flags to
 * choose the glass option screen, the face shape screen or an error toast. A successful detection
 * also persists the photo path for PhotoCaptureActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.components.FaceOverlayView;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

public class PhotoCaptureDoneActivity extends AppBaseActivity implements
		FaceOverlayView.FaceOverlayListener, View.OnClickListener {

	public FaceOverlayView 	mFaceOverlayShapeView;
	public Button 			mNext;
	/**
	 * Both flags start false, so tapping Next before any callback goes to
	 * GlassOptionChooseActivity.
	 */
	public boolean			isVisionApiPresent, isFaceDetectionSuccess;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_capture_done);

		((TextView) findViewById(R.id.photo_capture_description)).setText(
				Html.fromHtml(getString(R.string.photo_capture_view_info_1)));
		((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
		mNext = ((Button) findViewById(R.id.next_btn));
		mNext.setOnClickListener(this);
		mFaceOverlayShapeView = ((FaceOverlayView) findViewById(
				R.id.face_shape_overlay_photo_capture));
		mFaceOverlayShapeView.setListener(this);
		// The bitmap is normalised before it reaches the overlay. When there is no bitmap, no
		// detection runs and the flags keep their defaults.
		GlassUtils.checkAndRotateImage();
		Bitmap bitmap = AppManager.mBitmapPhoto;
		if (bitmap != null) mFaceOverlayShapeView.setBitmap(bitmap, true);
	}

	@Override
	public void onFaceDetectionSuccess(Point pointLeftEye, Point pointRightEye, 
			float degree, boolean moreThanOneFace) {
		isVisionApiPresent = true;
		
		// A missing eye on either side counts as failure. The toast text depends on whether
		// several faces were found.
		if (pointLeftEye == null || pointRightEye == null) {
			Toast.makeText(this, (moreThanOneFace ? 
					R.string.more_than_one_faces_found 
					: R.string.face_detection_failed), 
					Toast.LENGTH_SHORT).show();
			isFaceDetectionSuccess = false;
			return;
		}
		
		isFaceDetectionSuccess = true;
		// The path is persisted only on success, so PhotoCaptureActivity reloads only detected
		// photos.
		BaseSharedPreference.putString(this, "PHOTO_PATH", 
				AppManager.mPhotoFile.getAbsolutePath());
		
		// Several faces still count as success here. The user is only warned.
		if (moreThanOneFace) {
			Toast.makeText(this, R.string.more_than_one_faces_found, 
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onVisionApiNotPresent() {
		isVisionApiPresent = false;
		isFaceDetectionSuccess = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.next_btn:
			// With no vision API, the face step is skipped. With the API present, Next goes to
			// FaceShapeNewActivity only after a successful detection, and otherwise shows a toast.
			if(!isVisionApiPresent) {
				startActivity(new Intent(this, GlassOptionChooseActivity.class));
			} else if(isFaceDetectionSuccess){
				startActivity(new Intent(this, FaceShapeNewActivity.class));
			} else {
				Toast.makeText(this, R.string.face_detection_failed, Toast.LENGTH_SHORT).show();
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
}

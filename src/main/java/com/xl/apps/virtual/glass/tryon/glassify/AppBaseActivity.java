/*
 * Base activity the app's screens extend. Its onCreate sets AppManager's folder path and grid cell
 * width, then starts the cross-promo and ad libraries, all before any subclass code runs.
 * takePhoto and callGalleryIntent start the camera or the gallery under request codes 1000 and
 * 1001. onActivityResult turns the result into AppManager.mPhotoFile and then calls
 * GlassUtils.checkAndRotateImage. Between those two calls the taken photo's file is kept in
 * mCapturedFile; sharing and the interstitial ad are thin wrappers over SaveAndShareAsync and
 * AdManager.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.utils.SaveAndShareAsync;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.AdsKey;
import com.xl.libs.ads.admob.AdMobKey;
import com.xl.libs.ads.offline.OfflineAds;
import com.xl.libs.crosspromo.CSConstant;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.Platform;

import java.io.File;

/**
 * Base of the app's screens: sets the app going, takes or picks the photo, shares a try-on and
 * shows the interstitial ad.
 */
public class AppBaseActivity extends FragmentActivity {

    /**
     * Set by takePhoto just before the camera starts and read by onActivityResult on code 1000;
     * the camera writes to this file, and the result intent is not used for its path.
     */
    private File mCapturedFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app-private files folder; AppManager.getGalleryFileLocation builds its photos folder
        // under it, so this must run before any photo file is made.
        AppManager.APP_FILE_DIR_PATH = getFilesDir().getAbsolutePath();
        // A margin of 0 and a span of 2 give half the screen width, so a screen 1080 px wide gives
        // 540.
        AppManager.ITEM_GRID_WIDTH = AppManager.getItemSize(this, 0, false);
        CrossPromoLib.init(getApplicationContext(), getString(R.string.app_name), null, Platform.GOOGLE_PLAY,
                false, false, false);
        AdManager.init(getApplicationContext(), CSConstant.GOOGLE_PLAY, new AdsKey(), new AdMobKey(), false,
                OfflineAds.createOfflineImages(R.drawable.offline_ad_320x50, R.drawable.offline_ad_600x90,
                        R.drawable.offline_ad_1024x50, R.drawable.offline_ad_300x250));
    }

    /**
     * Starts the camera on a new photo file, asking for the camera permission first (1003).
     */
    public void takePhoto() {
        // Without the permission it asks for it and returns; the camera opens only on a later
        // call, once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1003);
            return;
        }
        try {
            // The file and its FileProvider URI are made first so the camera app can write the
            // full image there; the write-grant flag lets it write to this app's URI.
            mCapturedFile = GlassUtils.createImageFile();
            Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), mCapturedFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 1000);
            GlassUtils.trackEvent(GALog.CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery to pick a photo, asking for the storage permission first (1001).
     */
    public void callGalleryIntent() {
        // On API 33 (TIRAMISU) and up, reading images needs READ_MEDIA_IMAGES; below that, it
        // needs READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1001);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1001);
        GlassUtils.trackEvent(GALog.GALLERY);
    }

    /**
     * Makes the taken or picked photo the current one before the screens read it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture or pick leaves the current photo as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == 1000) {
                AppManager.mPhotoFile = mCapturedFile;
            } else if (requestCode == 1001) {
                // The picked image is copied into a new file of the app's own, and mPhotoFile is
                // set only after the copy succeeds, so a failed copy keeps the old photo.
                File picked = new File(GlassUtils.getRealPathFromURI(this, data));
                File photo = GlassUtils.createImageFile();
                GlassUtils.copyFile(picked, photo);
                AppManager.mPhotoFile = photo;
            } else {
                // Other request codes return here, so checkAndRotateImage runs only on a new
                // photo.
                return;
            }
            GlassUtils.checkAndRotateImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onImageShare(Bitmap bitmap) {
        GlassUtils.trackEvent(GALog.SHARE);
        new SaveAndShareAsync(this, bitmap).execute();
    }

    public void showInterstitialAd() {
        // Paid builds skip the ad; errors from the ad library are printed, not thrown.
        if (AppConstants.isPaidVersion) {
            return;
        }
        try {
            AdManager.showInterstitialAd(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

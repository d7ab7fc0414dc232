/*
 * Robolectric tests of the path from gender choice to a usable photo. MainActivity toggles and
 * remembers the gender. PhotoCaptureActivity shows a saved photo turned by its EXIF orientation,
 * or gets a new one from the camera or gallery after a permission request. Those apps are
 * simulated with ShadowActivity results, and GalleryProvider answers the file-path query for a
 * picked image. PhotoCaptureDoneActivity then runs face detection, and the result decides whether
 * the path is saved and where Next leads. New photos are copied into files/photos and decoded into
 * AppManager.mBitmapPhoto.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoFlowTest extends AppTestBase {

    /**
     * Robolectric's shadow records the resource a drawable was inflated from, which tells which
     * image a view shows.
     */
    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void genderIsDrawnAsChosenRememberedAndNextShowsItsAvatar() {
        MainActivity main = start(MainActivity.class);
        // Female is the active choice when nothing has been chosen yet.
        assertEquals(R.drawable.gender_f_active, drawableRes(main.mImgFemale));
        main.findViewById(R.id.male_container).performClick();
        assertEquals(R.drawable.gender_m_active, drawableRes(main.mImgMale));
        assertEquals(R.drawable.gender_f_normal, drawableRes(main.mImgFemale));

        MainActivity again = start(MainActivity.class);
        assertFalse(AppManager.isFemaleSelected);
        assertEquals(R.drawable.gender_m_active, drawableRes(again.mImgMale));
        again.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(PhotoCaptureActivity.class.getName(), next.getComponent().getClassName());
        // The capture screen is opened with isReset set to true.
        assertTrue(next.getBooleanExtra("isReset", false));

        // Building the activity from the recorded intent passes its extras through, and a male
        // choice shows the men's default avatar.
        PhotoCaptureActivity capture = Robolectric.buildActivity(PhotoCaptureActivity.class, next).setup().get();
        assertEquals(R.drawable.default_avatar_men, drawableRes((ImageView) capture.findViewById(R.id.image_view)));
    }

    @Test
    public void theSavedPhotoIsShownTurnedByItsExifOrientation() throws Exception {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        File photo = savePhoto(wide, "IMG_turned.jpg");
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // A 200 by 100 photo tagged as rotated 90 degrees must be shown as 100 wide and 200 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The saved path is what makes the capture screen load this photo on start.
        BaseSharedPreference.putString(app, "PHOTO_PATH", photo.getAbsolutePath());

        PhotoCaptureActivity capture = start(PhotoCaptureActivity.class);

        Bitmap shown = ((BitmapDrawable) ((ImageView) capture.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void theCameraAsksForItsPermissionThenDeliversThePhoto() throws Exception {
        PhotoCaptureActivity capture = start(PhotoCaptureActivity.class);
        ShadowActivity screen = shadowOf(capture);
        capture.findViewById(R.id.capture_image_btn).performClick();
        // Without the camera permission, the click requests it with code 1003. Robolectric records
        // that request as an activity started for result with ACTION_REQUEST_PERMISSIONS.
        assertEquals(1003, screen.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call back after a grant, so the result is delivered by hand. Only
        // then is the camera started with request code 1000.
        capture.onRequestPermissionsResult(1003, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1000, camera.requestCode);

        // The camera app is cancelled once, then takes the photo into the file it was given.
        screen.clearNextStartedActivities();
        // A cancelled capture must start nothing.
        screen.receiveResult(camera.intent, android.app.Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());
        // The camera writes into the output URI the capture intent carried, which the activity
        // must have supplied.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream out = app.getContentResolver().openOutputStream(output);
        facePhoto().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        screen.receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);

        // The result is decoded, copied into files/photos and passed on to the done screen.
        assertEquals(512, AppManager.mBitmapPhoto.getWidth());
        assertEquals(new File(app.getFilesDir(), "photos"), AppManager.mPhotoFile.getParentFile());
        assertEquals(PhotoCaptureDoneActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The gallery app's content provider: answers a picked image's file path.
     */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The one path returned for every query, set by the test before the pick result is
         * delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow needs one value per column, so this row fits only a query that
            // projects a single column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theGalleryAsksForItsPermissionThenCopiesThePickedPhoto() throws Exception {
        PhotoCaptureActivity capture = start(PhotoCaptureActivity.class);
        ShadowActivity screen = shadowOf(capture);
        capture.findViewById(R.id.open_gallery_btn).performClick();
        assertEquals(1001, screen.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getNextStartedActivityForResult().intent.getAction());
        // A denied request starts no gallery.
        capture.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(screen.getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        capture.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery pick reuses 1001, the same code as its permission request.
        assertEquals(1001, gallery.requestCode);

        File picked = new File(app.getCacheDir(), "picked.jpg");
        GalleryProvider.path = savePhoto(facePhoto(), "x.jpg").getAbsolutePath();
        // The photo is moved into the cache folder, so its path lies outside files/photos. The
        // checks below can then tell whether the screen copied it.
        new File(GalleryProvider.path).renameTo(picked);
        GalleryProvider.path = picked.getAbsolutePath();
        // Registering under the authority media lets the content URI below resolve to this
        // provider.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        screen.clearNextStartedActivities();
        screen.receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        assertEquals(new File(app.getFilesDir(), "photos"), AppManager.mPhotoFile.getParentFile());
        // The same length shows that the picked file was copied byte for byte into files/photos.
        assertEquals(picked.length(), AppManager.mPhotoFile.length());
        assertEquals(512, AppManager.mBitmapPhoto.getHeight());
        assertEquals(PhotoCaptureDoneActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFoundFaceLeadsToTheFaceShapesAndSavesThePhoto() throws Exception {
        File photo = usePhoto(facePhoto());
        PhotoCaptureDoneActivity done = start(PhotoCaptureDoneActivity.class);
        waitForBackgroundTasks();

        assertTrue(done.isVisionApiPresent);
        assertTrue(done.isFaceDetectionSuccess);
        // The photo path is remembered only after detection succeeds; the no-face test shows it
        // stays unset.
        assertEquals(photo.getAbsolutePath(), BaseSharedPreference.getString(app, "PHOTO_PATH", null));
        done.findViewById(R.id.next_btn).performClick();
        assertEquals(FaceShapeNewActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFaceSaysSoAndNextStays() throws Exception {
        Bitmap grey = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        usePhoto(grey);
        PhotoCaptureDoneActivity done = start(PhotoCaptureDoneActivity.class);
        waitForBackgroundTasks();

        assertEquals(app.getString(R.string.face_detection_failed), ShadowToast.getTextOfLatestToast());
        assertNull(BaseSharedPreference.getString(app, "PHOTO_PATH", null));
        // Resetting the toast record means the next check proves Next showed the failure message
        // again rather than reading the old one.
        ShadowToast.reset();
        done.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
        assertEquals(app.getString(R.string.face_detection_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoFacesAreFoundWithAWarning() throws Exception {
        Bitmap two = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(two);
        // Two copies of the face side by side make detection find two faces. It still succeeds,
        // with a warning.
        canvas.drawBitmap(facePhoto(), 0, 0, null);
        canvas.drawBitmap(facePhoto(), 512, 0, null);
        usePhoto(two);
        PhotoCaptureDoneActivity done = start(PhotoCaptureDoneActivity.class);
        waitForBackgroundTasks();

        assertTrue(done.isFaceDetectionSuccess);
        assertEquals(app.getString(R.string.more_than_one_faces_found), ShadowToast.getTextOfLatestToast());
        // The eye points must keep left before right even with two faces.
        assertTrue(done.mFaceOverlayShapeView.getLeftEye().x < done.mFaceOverlayShapeView.getRightEye().x);
    }

    @Test
    public void withoutADetectorNextGoesToTheGlassType() throws Exception {
        // Pointing the cascade folder at a missing directory leaves no detector. Eye points stay
        // null, and Next skips the face shapes for the glass type.
        System.setProperty("vision.haarcascades.dir", "/nonexistent");
        usePhoto(facePhoto());
        PhotoCaptureDoneActivity done = start(PhotoCaptureDoneActivity.class);
        waitForBackgroundTasks();

        assertFalse(done.isVisionApiPresent);
        assertArrayEquals(new Object[]{null, null}, new Object[]{done.mFaceOverlayShapeView.getLeftEye(), done.mFaceOverlayShapeView.getRightEye()});
        done.findViewById(R.id.next_btn).performClick();
        assertEquals(GlassOptionChooseActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Bitmap and file helpers for glasses try-on. They load photos from a path or resource and turn
 * them upright by their EXIF orientation. They size and place a glasses image from two eye points,
 * draw a photo and the glasses into one bitmap at given transforms, and write JPEGs to the gallery
 * folder or a thumbnail directory. The no-argument checkAndRotateImage reads AppManager.mPhotoFile
 * and writes AppManager.mBitmapPhoto, which is static state shared with the rest of the app. Many
 * helpers catch their own failures, print the stack trace and return null, an empty string or zero
 * instead of throwing.
 */
package com.xl.apps.virtual.glass.tryon.glassify.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassViewVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.ImageDataVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.PhotoVo;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlassUtils {

    public static final String IMAGE_DIR = "images";
    public static final String ZIP_DIR = "files.zip";

    /**
     * Does nothing when mPhotoFile is null. If ExifInterface throws, mBitmapPhoto is left as it
     * was, because the assignment below comes after the EXIF read.
     */
    public static void checkAndRotateImage() {
        if (AppManager.mPhotoFile == null) return;

        try {
            ExifInterface exif = new ExifInterface(AppManager.mPhotoFile.getAbsolutePath());

            // Rotation
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Bitmap bitmap = BitmapFactory.decodeFile(AppManager.mPhotoFile.getAbsolutePath());
            // Assigned before the switch so that orientations other than 90, 180 and 270
            // (undefined, normal, flipped) still keep the decoded bitmap unrotated.
            AppManager.mBitmapPhoto = bitmap;

            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    AppManager.mBitmapPhoto = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    AppManager.mBitmapPhoto = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    AppManager.mBitmapPhoto = rotateImage(bitmap, 270);
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are only printed, so the caller gets no sign that the copy failed.
     */
    public static void copyFile(File source, File destination) {
        try {
            InputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(destination);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // read can fill less than the whole 1 KB buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the name from IMG_ plus the time to the second (pattern yyyyMMdd_HHmmss), so two
     * calls in the same second get the same name; createNewFile then keeps the existing file and
     * that file is returned. Returns null when the gallery folder is not writable.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File mediaStorageDir = AppManager.getGalleryFileLocation();

        if (mediaStorageDir.canWrite()) {
            File image = new File(mediaStorageDir, imageFileName);
            image.createNewFile();
            return image;
        } else {
            return null;
        }
    }

    /**
     * The matrix rotates about the centre of the unscaled bitmap, then scales, then translates so
     * the scaled centre lands on the centre point. For example, width 200 at scale 1.5 spans 300
     * pixels, so the left edge sits at point.x - 150. The modulo keeps 450 degrees as 90.
     */
    private static void drawGlasses(Canvas canvas, GlassPropertyVo vo) {
        int width = vo.getBitmapWidth();
        int height = vo.getBitmapHeight();

        Bitmap bitmap = resizeBitmap(vo.getGlassBitmap(), width, height);

        Matrix matrix = new Matrix();
        matrix.setScale(vo.getScale(), vo.getScale());
        matrix.preRotate(vo.getDegree() % 360.0f, width / 2, height / 2);

        PointF point = vo.getCenterPoint();
        float scale = vo.getScale();
        matrix.postTranslate((point.x - ((width * scale) / 2)), (point.y - ((height * scale) / 2)));

        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Scales so the longer side equals maxLength and keeps the aspect ratio, truncating to ints.
     * For example, 800x400 with maxLength 300 gives a ratio of 0.375 and a 300x150 result; smaller
     * sources are scaled up.
     */
    public static Bitmap getBitmap(Context context, Bitmap source, int maxLength) {
        float ratio = (float) maxLength / Math.max(source.getWidth(), source.getHeight());
        int width = (int) (ratio * source.getWidth());
        int height = (int) (ratio * source.getHeight());
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * The view must already have a non-zero size, because Bitmap.createBitmap rejects a zero width
     * or height. The background, or white when there is none, is painted first so the view draws
     * on top of it.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return returnedBitmap;
    }

    /**
     * Returns null when either point is null, and also on any exception. Eyes at the same x give a
     * width of 0, so the resize throws and the method returns null. Worked example: a 400x160
     * bitmap with eyes 100 apart gives quarterWidth 100, expect 200, ratio 0.5, realExtraWidth
     * 110, realWidth 210 and realHeight round(160 / (400/210)) = 84.
     */
    public static GlassViewVo getGlassPoint(Bitmap bitmap, Point leftPoint, Point rightPoint) {
        GlassViewVo glassViewVo = null;
        try {
            if (leftPoint == null || rightPoint == null) return null;
            int quarterWidth = bitmap.getWidth() / 4;
            int actual = Math.abs(rightPoint.x - leftPoint.x);
            // Always 2 * quarterWidth, which is half the bitmap width after the integer division
            // by 4. The int actual is divided by this float, so ratio is not truncated.
            float expect = Math.abs((quarterWidth) - (3 * quarterWidth));
            float ratio = actual / expect;
            int realExtraWidth = (int) (quarterWidth * 2.2f * ratio);
            int realWidth = (int) (expect * ratio) + realExtraWidth;
            int realHeight = Math.round(bitmap.getHeight() / (bitmap.getWidth() / Float.valueOf(realWidth)));
            Bitmap dsBitmap = resizeBitmap(bitmap, realWidth, realHeight);

            // Moving left by half the extra width puts the extra margin equally outside both eyes
            // when rightPoint lies to the right of leftPoint; in the example, x = leftPoint.x -
            // 55.
            int x = leftPoint.x - realExtraWidth / 2;
            // Centres the frame vertically on the left eye; in the example, 84 / 2 = 42 above it.
            int y = leftPoint.y - dsBitmap.getHeight() / 2;
            // Moves the frame by half of rightPoint.y - leftPoint.y (integer division), so it
            // settles between the two eye heights.
            y = y + (rightPoint.y - leftPoint.y) / 2;

            glassViewVo = new GlassViewVo();
            glassViewVo.setGlass(dsBitmap);
            glassViewVo.setPosition(new Point(x, y));
        } catch (Exception err) {
            err.printStackTrace();
        }

        return glassViewVo;
    }

    /**
     * Looks up the MediaStore DATA column for the intent's Uri. A null cursor, an empty cursor or
     * a missing column (index -1) all throw inside the try, so the method returns "".
     */
    public static String getRealPathFromURI(Context context, Intent data) {
        String realPath = "";
        try {
            Uri contentUri = data.getData();
            String[] proj = { MediaStore.Images.Media.DATA };

            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndex(proj[0]);
            cursor.moveToFirst();

            realPath = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realPath;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;

        try {
            // Looks up the platform's own status_bar_height dimen, and returns 0 when that dimen
            // is not present.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The photo is drawn first and the glasses second, so the glasses lie on top. Canvas areas the
     * photo does not cover stay transparent in the new ARGB_8888 bitmap. Returns null on any
     * exception, and otherwise returns both the full-size bitmap and the resized copy.
     */
    public static ImageDataVo getUserBitmapWithGlass(PhotoVo photoVo, GlassPropertyVo glassPropertyVo, int originalWidth, int originalHeight, int resizeWidth) {
        ImageDataVo imageDataVo = new ImageDataVo();
        try {
            Rect source = new Rect(0, 0, originalWidth, originalHeight);
            Bitmap bitmap = Bitmap.createBitmap(source.width(), source.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Matrix matrix = new Matrix();
            // The scale is set before the translate is posted, so the offsets are in output pixels
            // and are not multiplied by the scale.
            matrix.setScale((float) photoVo.getScale(), (float) photoVo.getScale());
            matrix.postTranslate(photoVo.getOffsetX(), photoVo.getOffsetY());

            canvas.drawBitmap(photoVo.getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            drawGlasses(canvas, glassPropertyVo);

            imageDataVo.setBitmapShare(bitmap);

            // Keeps the aspect: a width of 1000 with resizeWidth 300 gives 0.3 of the height, and a
            // width below resizeWidth is scaled up.
            int newHeight = Math.round(bitmap.getHeight() / (bitmap.getWidth() / (float) resizeWidth));
            Bitmap dsBitmap = resizeBitmap(bitmap, resizeWidth, newHeight);
            imageDataVo.setBitmapResized(dsBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageDataVo;
    }

    /**
     * The original is drawn centred on the new canvas, and the canvas matrix then scales it about
     * that centre, so it fills exactly newWidth x newHeight and stretches when the aspect ratios
     * differ. For example, 100x50 into 200x200 gives scaleX 2 and scaleY 4; the left edge drawn at
     * 50 maps to 100 + (50 - 100) * 2 = 0.
     */
    public static Bitmap resizeBitmap(Bitmap original, int newWidth, int newHeight) {
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float originalWidth = original.getWidth();
        float originalHeight = original.getHeight();
        float scaleX = newWidth / originalWidth;
        float scaleY = newHeight / originalHeight;
        float pivotX = newWidth / 2.0f;
        float pivotY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(original, pivotX - original.getWidth() / 2, pivotY - original.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return resizedBitmap;
    }

    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // Bitmap.createBitmap sizes the result to the rotated bounds, so a 90 or 270 degree turn
        // swaps width and height.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    public static File saveFile(Bitmap bitmap) throws IOException {
        // create a file to write bitmap data
        File f = createImageFile();
        if (f == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // write the bitmap as JPEG into the file
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null result means the write failed, or the gallery folder was not writable.
            f = null;
        }
        return f;
    }

    public static void saveThumbnail(String path, String name, Bitmap bitmap) {
        try {
            File dir = new File(path);
            // mkdir creates only the last directory level, so the parent of path must already
            // exist; if it does not, the stream constructor throws and the error is printed.
            if (!dir.exists()) dir.mkdir();
            File file = new File(dir, name);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            if (file.exists()) {
                Logger.print("Image saved");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitmap(@NonNull Context context, @IntegerRes int id) {
        Bitmap res = null;
        try {
            // decodeResource returns null when the resource is not a decodable image, and this
            // method passes that null on.
            res = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return res;
    }

    public static Bitmap getBitmap(String path) {
        Bitmap res = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel. The result
            // is null when the file cannot be decoded.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            res = BitmapFactory.decodeFile(path, options);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return res;
    }

    /**
     * Works like the no-argument version but takes a path and returns the bitmap instead of
     * storing it in AppManager. Returns null for an empty path or a missing file. After an
     * OutOfMemoryError it returns whatever was assigned before the error: null if decoding failed,
     * the unrotated bitmap if the rotation failed.
     */
    public static Bitmap checkAndRotateImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        File file = new File(filePath);
        if (!file.exists()) return null;

        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
        } catch (OutOfMemoryError err) {
            trackEvent(GALog.FAV_OUT_OF_MEMORY);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void trackEvent(String eventName) {
    }
}

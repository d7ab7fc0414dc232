/*
 * Saves a bitmap as a JPEG in a Glassify folder on external storage on a background thread, then
 * opens a share chooser for it on the main thread. Before saving it stamps a watermark in the
 * bottom-right corner unless AppConstants marks the user as watermark-free or on the paid version.
 * doInBackground leaves either the saved path or an error message in fields, and onPostExecute
 * reads them. On failure, onPostExecute shows the message as a toast instead of sharing.
 */
package com.xl.apps.virtual.glass.tryon.glassify.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.xl.apps.virtual.glass.tryon.glassify.AppConstants;
import com.xl.apps.virtual.glass.tryon.glassify.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class SaveAndShareAsync extends AsyncTask<Void, Void, Boolean> {

    /**
     * Set only after a successful write, and read only when the result is true.
     */
    private String mDestinationPath;
    /**
     * Set when there is no bitmap or the save throws; onPostExecute shows it as a toast.
     */
    private String mErrorMessage;

    private Context mContext;
    private Bitmap mBitmap;

    public SaveAndShareAsync(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    private Bitmap getWatermarkBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap resultBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, new Matrix(), null);

        Bitmap watermarkImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark_android);
        // The watermark's longer side is capped at 60% of the photo width and at 300 pixels: a
        // 400-wide photo gives 240, while a 1000-wide photo gives 600, capped to 300.
        int maxWidth = (int) (width * 0.6);
        maxWidth = Math.min(maxWidth, 300);

        // GlassUtils.getBitmap makes the watermark's longer side exactly maxWidth, scaling it up
        // when it is smaller.
        watermarkImage = GlassUtils.getBitmap(mContext, watermarkImage, maxWidth);

        // Places the watermark flush against the right and bottom edges.
        canvas.drawBitmap(watermarkImage, width - watermarkImage.getWidth(), height - watermarkImage.getHeight(), null);
        return resultBitmap;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        Boolean isSaved = false;
        try {
            Bitmap dsBitmap = mBitmap;
            if (dsBitmap != null && !AppConstants.isWatermarkFree && !AppConstants.isPaidVersion) {
                dsBitmap = getWatermarkBitmap(dsBitmap);
            }

            if (dsBitmap != null) {
                String destinationPath = "";
                // On API 10 and above the folder goes under the public DCIM directory; below that
                // it goes under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Glassify";
                } else {
                    destinationPath = Environment.getExternalStorageDirectory().toString() + "/Glassify";
                }

                File dir = new File(destinationPath);
                if (!dir.exists()) dir.mkdirs();

                // A millisecond timestamp in the name keeps saves in different milliseconds from
                // overwriting each other.
                File file = new File(destinationPath, "glassify_" + new Date().getTime() + ".jpeg");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // try-with-resources closes the buffered stream, and with it the file stream, even
                // when compress throws.
                try (BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream)) {
                    dsBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                }

                isSaved = true;
                mDestinationPath = file.getAbsolutePath();
            } else {
                mErrorMessage = "Please choose image";
            }

        } catch (Exception e) {
            e.printStackTrace();
            isSaved = false;
            mErrorMessage = "Unable to save.";
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            isSaved = false;
            mErrorMessage = "Unable to save.";
        }

        return isSaved;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            try {
                String lastPartShareMsg = mContext.getResources().getString(R.string.share_msg);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));

                CharSequence trySuffix = "\n\nhttps://play.google.com/store/apps/details?id=com.xl.apps.virtual.glass.tryon";
                // Html.fromHtml parses the combined text as HTML, where plain newline characters
                // count as whitespace.
                CharSequence shareText = Html.fromHtml(lastPartShareMsg + trySuffix);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                File savedFile = new File(mDestinationPath);
                // If the file is missing or unreadable, the chooser still opens, carrying only the
                // subject and text.
                if (savedFile.exists() && savedFile.canRead()) {
                    // The authority string must match the authority of the app's declared
                    // FileProvider, or getUriForFile throws and the catch below prints it.
                    Uri uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider_authority), savedFile);

                    // Add Image File Uri
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // On API 21 and lower, the ClipData and grant flags give the chosen app access
                    // to the content Uri.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        shareIntent.setClipData(ClipData.newRawUri("", uri));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                String title = mContext.getString(R.string.share_title);
                mContext.startActivity(Intent.createChooser(shareIntent, title));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(mErrorMessage)) {
            Toast.makeText(mContext, mErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}

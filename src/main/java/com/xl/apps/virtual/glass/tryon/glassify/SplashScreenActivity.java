/*
 * Decides on each launch whether the bundled zip of assets still has to be unpacked, then routes
 * to the next screen. On a first run, or after a failed extraction, onCreate starts UnZipAssets,
 * whose worker thread hands the asset stream to Decompress. Decompress writes each entry under the
 * app files directory, moves the database entry to the database path, and sends progress to the UI
 * through publish and onProgressUpdate. The EXTRACT_FINISHED preference is the shared state that
 * skips all of this later, after which startMainActivity restores the last saved photo and
 * selection into AppManager and opens MainActivity or PreviewActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.DBManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.GlassDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the bundled asset files on first launch, then opens the main or preview screen.
 */
public class SplashScreenActivity extends Activity {

    /**
     * Set only on the extraction path in onCreate and read by onProgressUpdate; both stay null
     * when extraction had already finished.
     */
    private ProgressBar progressBar;
    private TextView mExtractStatus;

    /**
     * Copies sourceFile into destinationFile and then deletes the source. Any failure is logged
     * and swallowed; the result tells the caller whether the move happened.
     */
    private boolean moveFile(File sourceFile, File destinationFile) {
        try {
            // The parent directory is created only when missing, and the empty destination file
            // only in that same case; otherwise FileOutputStream creates or truncates the file.
            if (!destinationFile.getParentFile().exists()) {
                destinationFile.getParentFile().mkdir();
                destinationFile.createNewFile();
            }

            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(destinationFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; each chunk of up to 1024 bytes is written with its
            // real length, so the last partial buffer adds no stale bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // The source is deleted only after the copy is flushed and closed, so a failure
            // mid-copy leaves the original in place and returns false.
            sourceFile.delete();
            return true;
        } catch (FileNotFoundException fnfe1) {
            Logger.print(fnfe1);
        } catch (Exception e) {
            Logger.print(e);
        }
        return false;
    }

    /**
     * Streams the zip in inputStream into destDirectory, reporting progress through unzipTask.
     * Extraction is marked finished only when every entry landed; either way the next screen
     * opens, and a failed extraction runs again on the next launch.
     */
    public class Decompress {
        /**
         * The zip stream from UnZipAssets; unzip wraps it in a ZipInputStream and closes it
         * through that wrapper on success.
         */
        private InputStream inputStream;
        private File destDirectory;

        /**
         * Receives progress through publish: once per entry, and once more with 100 at the end.
         */
        public UnZipAssets unzipTask;

        public Decompress(InputStream inputStream, File destDirectory, UnZipAssets unzipTask) {
            this.inputStream = inputStream;
            this.destDirectory = destDirectory;
            this.unzipTask = unzipTask;
        }

        public void unzip() throws SecurityException {
            try {

                if (!destDirectory.exists()) {
                    destDirectory.mkdir();
                }

                ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                ZipEntry zipEntry = zipInputStream.getNextEntry();

                // Read after the first entry header, available() estimates the bytes still
                // readable from the asset and is the denominator for the progress percentage.
                int totalZipSize = inputStream.available();
                int totalDecompressedSize = 0;

                while (zipEntry != null) {
                    // Progress counts compressed bytes, so it follows how far the reader is
                    // through the zip rather than how much has been written.
                    totalDecompressedSize += zipEntry.getCompressedSize();
                    File entryDestination = new File(destDirectory, zipEntry.getName());

                    // Each entry path is resolved against the canonical target directory; a name
                    // such as ../x resolves outside it and throws SecurityException, which the
                    // catch below logs, leaving EXTRACT_FINISHED unset.
                    String canonicalPath = destDirectory.getCanonicalPath();
                    if (!entryDestination.getCanonicalPath().startsWith(canonicalPath)) {
                        Log.d("SplashScreenActivity", "Security Exception");
                        throw new SecurityException("Entry is out side of the target dir:" + zipEntry.getName());
                    }

                    // For example, 250 compressed bytes seen against an available() of 1000 gives
                    // ceil(25.0) = 25 percent.
                    int decompressPercentage = (int) Math.ceil(((float) totalDecompressedSize / totalZipSize) * 100);
                    unzipTask.publish(decompressPercentage, entryDestination.getName());

                    if (!zipEntry.isDirectory()) {
                        FileOutputStream out = new FileOutputStream(entryDestination);
                        byte[] buffer = new byte[1024];
                        int len;
                        // read on a ZipInputStream returns data for the current entry only and
                        // stops at its end, so this loop writes exactly one entry.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.close();

                        // Move database file to database folder
                        if (zipEntry.getName().equals(DBManager.DB_NAME)) {
                            // SQLiteOpenHelper opens a named database at getDatabasePath, so the
                            // extracted glasses.db must land there for DBManager to find it; a
                            // failed move throws, skipping the flag so extraction runs again next
                            // launch.
                            File dbFile = getDatabasePath(DBManager.DB_NAME);
                            if (!moveFile(entryDestination, dbFile)) {
                                throw new IOException("Database not moved to " + dbFile);
                            }
                        }
                    } else {
                        // File entries above are written without creating parent directories, so
                        // each one's directory must already exist, for example from an earlier
                        // directory entry.
                        if (!entryDestination.exists()) {
                            entryDestination.mkdirs();
                        }
                    }
                    zipEntry = zipInputStream.getNextEntry();
                }

                zipInputStream.closeEntry();
                zipInputStream.close();
                // Reached only when every entry was written and the database moved; onCreate reads
                // this flag to skip extraction on later launches.
                BaseSharedPreference.putBoolean(SplashScreenActivity.this, "EXTRACT_FINISHED", true);

            } catch (Exception e) {
                Logger.print(e);
            } finally {
                // The finally block runs on the task's worker thread whether or not extraction
                // succeeded, filling the bar and leaving the splash screen.
                unzipTask.publish(100, "");
                startMainActivity();
            }
        }
    }

    public class UnZipAssets extends AsyncTask<Void, Object[], Void> {

        /**
         * Private, so instances come only from onCreate in this activity.
         */
        private UnZipAssets() {
        }

        /**
         * Packs both values into one Object[] because that is the task's progress type;
         * publishProgress can be called from the worker thread and delivers to onProgressUpdate on
         * the UI thread.
         */
        public void publish(int decompressPercentage, String filename) {
            publishProgress(new Object[]{decompressPercentage, filename});
        }

        @Override
        public Void doInBackground(Void... voids) {
            //unzip files
            try {
                // The asset is opened before unzip is entered, so an IOException here is logged
                // without reaching unzip's finally block.
                new Decompress(getAssets().open(GlassUtils.ZIP_DIR), getFilesDir(), this).unzip();
            } catch (IOException e) {
                Logger.print(e);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object[]... values) {
            // values holds the arrays passed to publishProgress; the first one is used, with the
            // percentage at index 0 as packed by publish.
            Object[] array = values[0];
            int decompressPercentage = (int) array[0];
            progressBar.setProgress(decompressPercentage);
            String text = getString(R.string.extract_db_message, "");
            mExtractStatus.setText(text);
        }
    }

    private void startMainActivity() {
        // The analytics event follows the cross-promo library's first-launch flag: INSTALL on a
        // first launch, LAUNCH otherwise.
        if (CrossPromoLib.IS_FIRST_LAUNCH) {
            GlassUtils.trackEvent(GALog.INSTALL);
        } else {
            GlassUtils.trackEvent(GALog.LAUNCH);
        }

        Class cls = MainActivity.class;


        //Get last saved data
        String photoFilePath = BaseSharedPreference.getString(this, "PHOTO_PATH", null);
        // State is restored, and PreviewActivity chosen, only when a saved photo path exists and
        // its file is still on disk; otherwise MainActivity opens with nothing restored.
        if (!TextUtils.isEmpty(photoFilePath)) {
            File file = new File(photoFilePath);
            if (file.exists()) {
                AppManager.mPhotoFile = file;
                AppManager.mBitmapPhoto = BitmapFactory.decodeFile(photoFilePath);
                AppManager.isFemaleSelected = BaseSharedPreference.getBoolean(this, "IS_FEMALE_SELECTED", true);
                boolean isEyeGlassSelected = BaseSharedPreference.getBoolean(this, "IS_EYE_GLASS_SELECTED", false);
                AppManager.mGlassType = isEyeGlassSelected ? GlassTypes.EYEGLASSES : GlassTypes.SUNGLASSES;

                GlassDAO glassDAO = GlassDAO.getInstance(this);
                // The categories offered depend on both the glass type and the gender read just
                // above, so those two must be set before this query.
                AppManager.mFilterCategoryByGlassType = glassDAO.getUniqueCategory(AppManager.mGlassType, AppManager.isFemaleSelected);

                //Get last saved category
                try {
                    String categoryName = BaseSharedPreference.getString(this, "CATEGORY_NAME", null);
                    Category savedCategory = Category.getCategory(categoryName);
                    // A saved category missing from the current list resets the selection to the
                    // first category and clears the saved indexes and glass property.
                    boolean isExists = Category.isPresent(AppManager.mFilterCategoryByGlassType, savedCategory);
                    //if true, no need to update record
                    if (!isExists) {
                        //reset saved selection to the first category
                        AppManager.mSelectedCategory = AppManager.mFilterCategoryByGlassType.get(0);
                        BaseSharedPreference.putString(this, "CATEGORY_NAME", AppManager.mSelectedCategory.getCategoryName());
                        BaseSharedPreference.putInt(this, "CATEGORY_INDEX", 0);
                        BaseSharedPreference.putInt(this, "GLASS_INDEX", 0);
                        BaseSharedPreference.putString(this, "GLASS_PROPERTY", null);
                    } else {
                        AppManager.mSelectedCategory = savedCategory;
                    }

                } catch (Exception e) {
				    // Any exception in the category restore is printed, and the rest of the state
				    // still loads.
				    e.printStackTrace();
				}

                //Get last saved index
                AppManager.mCategoryCurrentIndex = BaseSharedPreference.getInt(this, "CATEGORY_INDEX", 0);
                // Both indexes are read after the category check, so a reset there yields 0 here.
                AppManager.mGlassIndex = BaseSharedPreference.getInt(this, "GLASS_INDEX", 0);

                // GLASS_PROPERTY holds the Gson JSON of a GlassPropertyVo; an empty value leaves
                // AppManager.mGlassPropertyVo as it was.
                String dataStr = BaseSharedPreference.getString(this, "GLASS_PROPERTY", null);
                if (!TextUtils.isEmpty(dataStr)) {
                    AppManager.mGlassPropertyVo = new Gson().fromJson(dataStr, GlassPropertyVo.class);
                }

                cls = PreviewActivity.class;
            }
        }

        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // finish removes the splash screen from the back stack, so Back from the next screen does
        // not return to it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // EXTRACT_FINISHED is set only by a complete unzip, so a first launch, or one after an
        // interrupted or failed extraction, extracts again.
        boolean isExtractFinished = BaseSharedPreference.getBoolean(this, "EXTRACT_FINISHED", false);
        if (!isExtractFinished) {
            progressBar = (ProgressBar) findViewById(R.id.progres_bar);
            mExtractStatus = (TextView) findViewById(R.id.extract_filename);
            progressBar.setIndeterminate(false);
            // Runs on the thread pool executor, in parallel with other AsyncTasks, instead of
            // queuing behind them on the default serial executor.
            new UnZipAssets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            findViewById(R.id.info_view).setVisibility(View.GONE);
            findViewById(R.id.logo_container).setVisibility(View.VISIBLE);
            // Already extracted: the logo is shown and the next screen opens after 500 ms; the
            // Handler posts to the main thread's looper because onCreate runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 500);
        }
    }
}

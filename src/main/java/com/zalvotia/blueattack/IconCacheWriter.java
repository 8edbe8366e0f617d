/*
 * Background thread that copies the promo icon from the app's assets into a file in the cached
 * images directory. It creates the directory if needed and refuses to overwrite an existing file.
 * Every failure is logged rather than thrown, so the caller gets no signal either way.
 */
package com.zalvotia.blueattack;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Writes promo icon file to cache.
 */
public final class IconCacheWriter extends Thread {
    public final MainActivity activity;
    public final File cacheFile;

    public IconCacheWriter(MainActivity mainActivity, File file) {
        super();
        activity = mainActivity;
        cacheFile = file;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        File file = this.cacheFile;
        try {
            File imagesDir = mainActivity.getCachedImagesDir();
            // If the directory is missing and mkdir fails, the copy is skipped and the error log
            // below runs.
            if (imagesDir.exists() || imagesDir.mkdir()) {
                // createNewFile returns false when the file already exists, so an existing cached
                // icon is left untouched and reported as an error.
                if (!file.createNewFile()) {
                    Log.e("BlueAttack", "Unable to create cache file " + file
                            .getAbsolutePath());
                    return;
                }
                try {
                    // The asset path is relative to the APK's assets folder.
                    InputStream open = mainActivity.getApplicationContext().getAssets().open(
                            "Textures/promo_size_icon.jpg");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            // Copies in 1024-byte chunks, writing only the count read each time. A
                            // 2500-byte asset is written as 1024, 1024 and then 452 bytes, and
                            // read returns -1 at the end.
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = open.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                            // On success the output stream is closed before the input stream, and
                            // the method returns before the directory error log.
                            fileOutputStream.close();
                            open.close();
                            return;
                        } catch (Throwable th) {
                            try {
                                fileOutputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    } catch (Throwable th3) {
                        if (open != null) {
                            try {
                                open.close();
                            } catch (Throwable th4) {
                                th3.addSuppressed(th4);
                            }
                        }
                        throw th3;
                    }
                } catch (Exception e) {
                    Log.e("BlueAttack", "Unable to cache image "
                            + e.getMessage(), e);
                    return;
                }
            }
            Log.e("BlueAttack", "Unable to create directory " + imagesDir.getAbsolutePath());
        } catch (Exception e2) {
            Log.e("BlueAttack", "Unable to create file to cache icon", e2);
        }
    }
}

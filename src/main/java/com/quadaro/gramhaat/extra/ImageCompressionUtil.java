package com.quadaro.gramhaat.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file a camera photo is written to, and reading it back at a size fit for the screen.
 */
public class ImageCompressionUtil {
    /**
     * Longest side, in pixels, of the bitmaps this class reads and saves.
     */
    private static final int MAX_SIZE = 1280;

    private final Context context;
    private String filePath;

    public ImageCompressionUtil(Context context) {
        this.context = context;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Path of a new, not yet existing JPEG file in the app's pictures folder (a FileProvider
     * path).
     */
    public String getFilename(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The image at path, subsampled so that its longer side is near MAX_SIZE.
     */
    public Bitmap getImageBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads the image at uri, subsampled like getImageBitmap, and saves it as a JPEG at filePath
     * (a new file from getFilename when filePath is not set).
     */
    public void resampleImageAndSave(Uri uri, Context context) {
        Context owner = context != null ? context : this.context;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream input = owner.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, options);
            }
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream input = owner.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(input, null, options);
            }
            if (bitmap == null) {
                return;
            }
            if (filePath == null) {
                filePath = getFilename(owner);
            }
            try (OutputStream output = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}

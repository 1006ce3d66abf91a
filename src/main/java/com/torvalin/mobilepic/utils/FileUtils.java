/*
 * Small file helpers for deleting, checking, naming, copying and saving image files. Failures are
 * reported through the return value (false, null or an empty string), not by throwing. Only
 * getOutputMediaFilePath touches the directory on external storage, and only to create it.
 */
package com.torvalin.mobilepic.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    /**
     * A null path makes the File constructor throw; the catch turns that into false.
     */
    public static boolean deleteFile(String filePath) {
        boolean isDeleted = false;
        try {
            File fdelete = new File(filePath);
            isDeleted = fdelete.delete();

        } catch (Exception e) {
        }
        return isDeleted;
    }

    public static boolean isFileAvailable(String filePath) {
        boolean isFileExist = false;
        // Null or empty paths return false without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null) {
                isFileExist = file.exists();
            }
        }
        return isFileExist;
    }

    /**
     * Builds a timestamped .jpg path but does not create the file. Two calls in the same second
     * give the same path. Returns null if the directory cannot be created.
     */
    public static String getOutputMediaFilePath() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                "mobilePIC");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile.getPath();
    }

    public static String copyFile(String sourcePath) {
        String path = "";
        try {
            // The copy goes next to the source with "_tmp" appended, overwriting any earlier copy
            // of that name.
            path = sourcePath + "_tmp";
            org.apache.commons.io.FileUtils.copyFile(new File(sourcePath), new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string signals failure, so callers must check it before using the path.
            path = "";
        }
        return path;
    }

    public static boolean saveFile(String filePath, Bitmap bitmap) {
        boolean aFile = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // PNG is lossless, so the quality argument of 100 has no effect. The result is false
            // if the bitmap could not be written.
            aFile = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e("FileUtils", "saveFile: errr " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // a failed close counts as a failed save
                return false;
            }
        }
        return aFile;
    }
}

/*
 * Chooses a writable place for a download and writes image bytes to a timestamped file.
 */
package com.torvizo.wkremote.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Falls back from the public downloads directory to the app's external files directory, then
     * to its internal files directory when that is null or fails isWritableDir;
     * getExternalFilesDir exceptions are swallowed.
     */
    public static File getDownloadFile(String fileName, Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, fileName);
        if (!isWritableDir(file)) {
            try {
                dir = context.getExternalFilesDir(null);
                file = new File(dir, fileName);
            } catch (Exception e) {
            }
            if (dir == null || !isWritableDir(file)) {
                file = context.getFilesDir();
            }
        }
        return file;
    }

    //保存图片，返回文件路径
    public static String saveImage(byte[] data, File dir) {
        String path = "";
        if (data != null && data.length > 0 && dir != null) {
            if (!dir.exists()) {
                dir.mkdir();
            }
            File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
            path = imageFile.getAbsolutePath();
            InputStream is;
            OutputStream os;
            try {
                is = new ByteArrayInputStream(data);
                os = new FileOutputStream(imageFile);
                byte[] b = new byte[2048];
                int length;

                while ((length = is.read(b)) != -1) {
                    os.write(b, 0, length);
                }
                os.flush();

                os.close();
                is.close();
            } catch (IOException e) {
            }
        }
        return path;
    }

    /**
     * False for null or an existing non-directory; a missing path is created with mkdirs and must
     * then be writable.
     */
    public static boolean isWritableDir(File dir) {
        return !(dir == null || (dir.exists() ? !dir.isDirectory() : !dir.mkdirs()))
                && dir.canWrite();
    }

}

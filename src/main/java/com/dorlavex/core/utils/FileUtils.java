/*
 * Static file helpers for writing a bitmap as PNG, copying streams, naming cached image files,
 * running chmod in a shell process and turning a key into a hex MD5 file name. The shorter
 * grantPermission overload passes true, so the parent directory is changed too.
 */
package com.dorlavex.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    public static final String TAG = "FileUtils";


    /**
     * Writes a lossless PNG, for which the quality value 100 has no effect. Returns false when the
     * image was not saved; the stream is closed either way.
     */
    public static boolean saveBitmap(Bitmap croppedImage, File croppedImageFile) {
        try (FileOutputStream out = new FileOutputStream(croppedImageFile)) {
            boolean saved = croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return saved;
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
     * so the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    public static File getFileForImage(Context context, String pictureId, int width, int height) {
        // For pictureId "42" at 100 by 200 the name is "PIC42_100_200", which
        // CacheUtils.getDiskCacheDir turns into a file.
        return CacheUtils.getDiskCacheDir(context, "PIC" + pictureId + "_" + width + "_" + height);
    }

    public static boolean grantPermission(File file, String permissions) {
        return grantPermission(file, permissions, true);
    }

    public static boolean grantPermission(File file, String permissions, boolean withFileParent) {
        try {
            String cmd = "chmod -R " + permissions + " " + file.getAbsolutePath();

            // exec only starts the process and its exit status is not awaited, so true means the
            // command launched, not that chmod succeeded.
            Runtime.getRuntime().exec(cmd);
            if (withFileParent) {
                cmd = "chmod -R " + permissions + " " + file.getParentFile();
                Runtime.getRuntime().exec(cmd);
            }
            return true;
        } catch (IOException e) {
            L.printStackTrace(e);
        }
        return false;
    }

    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Fallback is the decimal String.hashCode, which can be negative, e.g. "-1234", and is
            // shorter than the 32-character MD5 form.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0-255: -1 gives "ff" and 10 gives "a",
            // padded below to "0a", so 16 MD5 bytes always yield 32 characters.
            String s = Integer.toHexString(0xFF & b);
            if (s.length() == 1)
                builder.append('0');
            builder.append(s);
        }
        return builder.toString();
    }

}

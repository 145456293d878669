/*
 * Two file helpers. One resolves a Uri to a filesystem path; the other copies a photo into the
 * app's own external files folder.
 */
package com.belderel.backgroundverification.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Any other scheme is asked for the DATA column. The result is null when the provider
        // returns no cursor or no rows, and getColumnIndexOrThrow throws if the provider lacks
        // that column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Copies the captured photo byte for byte (so its EXIF stays) into the app's "images" folder
     * and returns the copy's path, or null if the copy fails.
     */
    public static String saveProfilePicture(Context context, File file) {
        // The name is PROFILE_ plus epoch milliseconds, inside the "images" folder under
        // getExternalFilesDir.
        File copy = new File(context.getExternalFilesDir("images"), "PROFILE_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            // The 8 KB buffer is reused each round. Writing only `read` bytes keeps short final
            // reads from copying stale data, and -1 marks the end of the input.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any bytes already written stay in the copy; the caller sees only null.
            return null;
        }
        return copy.getAbsolutePath();
    }
}

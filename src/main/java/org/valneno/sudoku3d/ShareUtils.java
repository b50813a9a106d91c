/*
 * Writes a bitmap to a fixed cache file and turns it into a content URI with FileProvider, using
 * the authority from Constants. It then opens an ACTION_SEND chooser that grants the receiver read
 * access. sharePrepare takes an existing URI instead. On Android Q and above it copies the content
 * into a new MediaStore image entry and shares that entry. On older versions it shares the given
 * URI unchanged. Every save with the same format overwrites the same cache file, so an earlier URI
 * shows the newest image.
 */
package org.valneno.sudoku3d;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareUtils {
    private final static String TAG = ShareUtils.class.getSimpleName();
    public final static int REQUEST_CODE_FOR_CREATE_FILE = 100;

    public void share(Context context, Bitmap bitmap) {
        // PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
        Uri path = saveImage(context, bitmap, Bitmap.CompressFormat.PNG, 100);
        if (path != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // The URI is sent both as the intent data and as EXTRA_STREAM. The read-permission
            // flag applies to the data URI, which gives the receiving app access.
            sharingIntent.setDataAndType(path, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_and_print)));
        }
    }

    public void share(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        // The fixed quality of 85 only matters for lossy formats such as JPEG or WEBP.
        Uri path = saveImage(context, bitmap, format, 85);
        if (path != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setDataAndType(path, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_and_print)));
        }
    }

    /**
     * Shares an existing URI directly, without writing any file.
     */
    public void share(Context context, Uri path) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setDataAndType(path, "image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_and_print)));
    }

    public Uri saveImage(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // The file name follows the format, so JPEG becomes "shareImage.jpeg". Because the name is
        // fixed, each call replaces the previous file of that format.
        File imageFile = new File(context.getCacheDir(), "shareImage." + format.name().toLowerCase());
        // If opening fails the URI is still returned for a file that may be missing or stale.
        try (OutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // FileProvider.getUriForFile needs a provider registered under this authority whose paths
        // include the cache directory; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, Constants.FILE_CONTENT_FILE_PROVIDER, imageFile);
        // The URI is granted to this app's own package, for both read and write.
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri;
    }

    public Uri saveImage(Context context, Bitmap bitmap) {
        // Uses the same "shareImage.png" name as saveImage with PNG, so the two overwrite each
        // other's file.
        File imageFile = new File(context.getCacheDir(), "shareImage.png");
        try (OutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri uri = FileProvider.getUriForFile(context, Constants.FILE_CONTENT_FILE_PROVIDER, imageFile);
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri;
    }

    public void sharePrepare(Activity context, Uri path, String fileName, String type) {
        // The MediaStore copy is made only on Q and above; RELATIVE_PATH is only available from
        // that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "share");
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            // The new entry is placed under Pictures/CalcPractice in shared storage.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/CalcPractice");
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri tableUri = context.getContentResolver().insert(contentUri, values);
            // insert returns null when no entry can be made; then nothing is copied or shared.
            if (tableUri == null) return;
            Log.d(TAG, tableUri.toString());
            // The content is copied into the new entry before sharing, so the receiving app gets
            // the filled entry rather than an empty one.
            exportFileFromUri(context, path, tableUri);
            goShare(context, tableUri);
        } else {
            // Below Q the original URI is shared as it is, without a MediaStore entry.
            goShare(context, path);
        }
    }

    public void goShare(Context context, Uri path) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setDataAndType(path, "image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Same intent as the share methods, but the chooser title uses R.string.share instead of
        // share_and_print.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share)));
    }

    public void exportFileFromUri(Context context, Uri inputFileUri, Uri outputFileUri) {

        try (InputStream inputStream = context.getContentResolver().openInputStream(inputFileUri);
             OutputStream outputStream = context.getContentResolver().openOutputStream(outputFileUri)) {
            // Copies up to 4 KB per read until read returns no more bytes.
            byte[] buf = new byte[4 * 1024]; // 4K buffer
            int bytesRead;
            // If either stream cannot be opened as null, nothing is copied and no error is raised,
            // so the output entry stays empty.
            if (inputStream != null && outputStream != null) {
                while ((bytesRead = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            // The IOException is only printed, so callers such as sharePrepare go on to share even
            // when the copy failed.
            e.printStackTrace();
        }
    }
}

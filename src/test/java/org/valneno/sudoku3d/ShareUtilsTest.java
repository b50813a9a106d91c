/*
 * Robolectric test of ShareUtils' sharing paths. A bitmap is saved to the cache as PNG or JPEG and
 * shared through FileProvider, an existing Uri is shared directly under two chooser titles, and a
 * Uri is copied into a new MediaStore entry before sharing. Each path starts a chooser whose
 * wrapped ACTION_SEND intent sent() unpacks and checks. read() pulls bytes back through the
 * content resolver so contents can be compared. All steps share one activity and one ShareUtils,
 * and order matters: the MediaStore copy reads the PNG written in the first step.
 */
package org.valneno.sudoku3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    /**
     * The ACTION_SEND intent of the chooser that the activity started, checked against its title.
     */
    private Intent sent(Activity activity, int title) {
        // Each call consumes one started intent, so sent() must be called exactly once per share,
        // in the order the shares happened.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The receiving app can open the content Uri only if read permission is granted on the
        // intent.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(send.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    private byte[] read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * One test: FileProvider keeps the paths of its first context for the whole class loader.
     */
    @Test
    public void sharesSavedImagesGivenUrisAndMediaStoreCopies() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShareUtils shareUtils = new ShareUtils();

        shareUtils.share(activity, bitmap);
        Uri png = sent(activity, R.string.share_and_print).getData();
        assertEquals(Constants.FILE_CONTENT_FILE_PROVIDER, png.getAuthority());
        // A length above zero shows that compressing the bitmap actually wrote data to the cache
        // file.
        File pngFile = new File(activity.getCacheDir(), "shareImage.png");
        assertTrue(pngFile.length() > 0);
        // Reading through the Uri must yield the file's bytes, which shows the provider maps the
        // Uri onto that cache file.
        assertArrayEquals(Files.readAllBytes(pngFile.toPath()), read(activity, png));
        // saveImage on its own must return the same Uri that share used for the PNG.
        assertEquals(png, shareUtils.saveImage(activity, bitmap));

        shareUtils.share(activity, bitmap, Bitmap.CompressFormat.JPEG);
        Uri jpeg = sent(activity, R.string.share_and_print).getData();
        assertTrue(jpeg.getPath().endsWith("shareImage.jpeg"));
        assertTrue(new File(activity.getCacheDir(), "shareImage.jpeg").length() > 0);

        // An existing Uri passes through unchanged: share titles the chooser with share_and_print,
        // and goShare with share.
        shareUtils.share(activity, jpeg);
        assertEquals(jpeg, sent(activity, R.string.share_and_print).getData());
        shareUtils.goShare(activity, jpeg);
        assertEquals(jpeg, sent(activity, R.string.share).getData());

        Uri entry = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Robolectric's resolver has no real storage; its first insert gets id 1, so writes to
        // that entry are captured in copy.
        shadowOf(activity.getContentResolver()).registerOutputStream(entry, copy);

        shareUtils.sharePrepare(activity, png, "board.png", "image/png");

        // The first recorded insert must carry the display name passed to sharePrepare.
        assertEquals("board.png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertArrayEquals(read(activity, png), copy.toByteArray());
        // The chooser shares the new MediaStore entry, not the source Uri.
        assertEquals(entry, sent(activity, R.string.share).getData());
    }
}

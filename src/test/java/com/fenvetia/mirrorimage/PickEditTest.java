/*
 * Robolectric tests of the pick, crop, mirror and save path. The bar's PICK item opens a chooser
 * for images with request code 200, and its result sets CropPipActivity.imageUri. Each screen is
 * then built from the intent the one before it started, down to the JPEG saved in the album. Other
 * tests cover a cancelled pick, a denied storage permission answered with request code 57, and an
 * undecodable file. started is shared with AlbumTest and ViewerTest.
 */
package com.fenvetia.mirrorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickEditTest {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh home screen each call and taps the bar item whose text is PICK.
     */
    private MainActivity tapCentreButton() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeScreenTest.barItem(home, "PICK").performClick();
        return home;
    }

    /** 60x40: green, red and blue bands of 10, 20 and 20 columns, then green again. */
    private File bandedPicture() throws Exception {
        // Columns 0-9 are green, 10-29 red, 30-49 blue and 50-59 green. The crop keeps columns
        // 10-49, which become red 0-19 and blue 20-39.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(10, 0, 30, 40, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(30, 0, 50, 40, paint);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the band colours exact before the crop, so only the final JPEG save can
            // shift them.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The next screen the activity started, after the chooser it started for a result. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A start with no explicit component would throw here on getComponent, and a different
        // screen fails on its class name.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertRed(int pixel) {
        // The loose bounds allow for JPEG colour drift, and the pixel's hex is the failure
        // message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void pickedPictureEndsCroppedAndMirroredInTheAlbum() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity home = tapCentreButton();
        IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        Uri picked = Uri.fromFile(bandedPicture());
        // Delivers the banded file's URI as the chooser's result, as a picker app would.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, CropPipActivity.imageUri);
        CropPipActivity crop = Robolectric.buildActivity(CropPipActivity.class,
                started(home, CropPipActivity.class)).setup().get();
        crop.findViewById(R.id.btn_mirror).performClick();
        MirrorEditActivity mirror = Robolectric.buildActivity(MirrorEditActivity.class,
                started(crop, MirrorEditActivity.class)).setup().get();
        mirror.findViewById(R.id.btn_save).performClick();

        Intent viewer = started(mirror, ImageViewerFirst.class);
        File saved = new File(viewer.getStringExtra("galaryImage"));
        assertEquals(MultiPhotoSelectActivity.albumFolder(app), saved.getParentFile());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // The side is min(60, 40) = 40, and the mirror keeps that size.
        assertEquals(40, result.getWidth());
        assertEquals(40, result.getHeight());
        // The centred crop drops both green bands, and the mirror turns the blue right half red.
        assertRed(result.getPixel(1, 20));
        // Pixel 38 is mirrored from column 40 - 1 - 38 = 1, which lies in the red band.
        assertRed(result.getPixel(38, 20));
    }

    @Test
    public void cancelledPickOrDeniedPermissionDoesNothing() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity home = tapCentreButton();
        IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // After a cancel, the chooser itself is the only start recorded; nothing comes after it.
        assertEquals(chooser.intent, shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(app).denyPermissions(STORAGE);
        home = tapCentreButton();
        // Without the permission, the tap asks for it with code 57 instead of opening the chooser.
        assertEquals(57, shadowOf(home).getLastRequestedPermission().requestCode);
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // Drops the permission requests, which Robolectric records as started activities.
        }
        // Answering denied must start no chooser.
        home.onRequestPermissionsResult(57, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void undecodablePictureShowsToastAndClosesCrop() throws Exception {
        File text = new File(app.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // Set directly, as MainActivity would, to a file whose bytes do not decode as a picture.
        CropPipActivity.imageUri = Uri.fromFile(text);
        CropPipActivity crop = Robolectric.buildActivity(CropPipActivity.class).setup().get();
        assertEquals(app.getString(R.string.picture_unreadable), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}

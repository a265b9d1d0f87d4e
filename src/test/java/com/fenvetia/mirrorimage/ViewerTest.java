/*
 * Robolectric tests of ImageViewerFirst and ImageViewerSecond, each opened on a JPEG in the album
 * folder passed by path in the "galaryImage" extra. They check that the picture shows and that
 * shares send ACTION_SEND with a FileProvider content URI, to a named package or to any app. They
 * also check the toast and store link when a share target is missing, and delete with its yes/no
 * dialog. sourceMode decides which screens a delete or the album menu item closes, and back and
 * home close the viewers. setUp clears FileProvider's cached roots and saves a fresh picture
 * before each test.
 */
package com.fenvetia.mirrorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * Set in setUp and replaced once a test deletes it, since later steps need the file to exist
     * again.
     */
    private File picture;

    /** Saves a picture into the album folder, as MirrorEditActivity does. */
    static File savePicture(String name) throws Exception {
        File file = new File(MultiPhotoSelectActivity.albumFolder(RuntimeEnvironment.getApplication()), name);
        // A plain 20x20 red JPEG; tests only need it to exist and to decode.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it found, but each test has a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        picture = savePicture("saved.jpg");
    }

    private <T extends Activity> T open(Class<T> viewer) {
        // Each call builds a new viewer on the same file, so several viewers of one picture can be
        // open at once.
        return Robolectric.buildActivity(viewer, new Intent().putExtra("galaryImage", picture.getPath())).setup().get();
    }

    /** Taps a button; its action runs once its fade has ended. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Advances the main looper's clock by one second, so the delayed action runs within this
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void answerDelete(Activity viewer, int button) {
        // Delete is a faded button too, so the dialog only exists after tap has idled.
        tap(viewer, R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the dialog's click handler, such as the delete and the finishing, before the
        // caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the share that the viewer sent last, unwrapping a chooser. */
    private static void sent(Activity viewer, String pkg) {
        Intent next = HomeScreenTest.sent(viewer);
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals(pkg, next.getPackage());
        Uri stream = next.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is com.fenvetia.mirrorimage.provider and the album folder maps to the path
        // album, followed by the file name.
        assertEquals("content://com.fenvetia.mirrorimage.provider/album/saved.jpg", stream.toString());
    }

    @Test
    public void viewersShowThePictureShareItAndPlusOpensTheSecond() {
        ImageViewerFirst first = open(ImageViewerFirst.class);
        assertNotNull(((ImageView) first.findViewById(R.id.user_img)).getDrawable());
        ImageViewerSecond second = open(ImageViewerSecond.class);
        assertNotNull(((ImageView) second.findViewById(R.id.viewer)).getDrawable());
        for (Activity viewer : new Activity[]{first, second}) {
            tap(viewer, R.id.btn_whatsapp);
            sent(viewer, "com.whatsapp");
            tap(viewer, R.id.btn_instagram);
            sent(viewer, "com.instagram.android");
            // The general share button is btn_share in the first viewer and btn_more in the
            // second.
            tap(viewer, viewer == first ? R.id.btn_share : R.id.btn_more);
            // A null package means the share is left to whichever app the user picks.
            sent(viewer, null);
        }

        first.findViewById(R.id.plus_img).performClick();
        Intent plus = PickEditTest.started(first, ImageViewerSecond.class);
        // The plus button passes the same path on to the second viewer.
        assertEquals(picture.getPath(), plus.getStringExtra("galaryImage"));
    }

    @Test
    public void missingShareTargetShowsToastThenItsStorePage() {
        // Neither app is installed. First only a browser answers, for the listings' web pages;
        // then a store answers too, for their market: links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // One ResolveInfo answers every registered link; only links added below resolve.
        ResolveInfo answer = new ResolveInfo();
        answer.activityInfo = new ActivityInfo();
        answer.activityInfo.packageName = "browser.or.store";
        ImageViewerFirst first = open(ImageViewerFirst.class);
        ImageViewerSecond second = open(ImageViewerSecond.class);
        for (String link : new String[]{"http://play.google.com/store/apps/details?id=", "market://details?id="}) {
            for (String pkg : new String[]{"com.whatsapp", "com.instagram.android"}) {
                // The first round registers only the web pages, so market: starts fail and the
                // viewer falls back to the page. The second round adds the market: links, which
                // are then used.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link + pkg)), answer);
            }
            tap(first, R.id.btn_whatsapp);
            // The com.whatsapp toast comes from a string resource, while the com.instagram.android
            // one is a fixed text.
            assertEquals(first.getString(R.string.newshare_whatsapp), ShadowToast.getTextOfLatestToast());
            assertEquals(link + "com.whatsapp", shadowOf(first).getNextStartedActivity().getDataString());

            tap(second, R.id.btn_instagram);
            assertEquals("Please install Instagram to continue", ShadowToast.getTextOfLatestToast());
            assertEquals(link + "com.instagram.android", shadowOf(second).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void firstViewerDeletesOnlyOnYesAndClosesOnHomeOrBack() {
        ImageViewerFirst viewer = open(ImageViewerFirst.class);
        // No keeps the file and the viewer open; yes deletes it and closes the viewer.
        answerDelete(viewer, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(picture.exists());
        assertFalse(viewer.isFinishing());
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(picture.exists());
        assertTrue(viewer.isFinishing());

        // Home and back each close a fresh first viewer.
        viewer = open(ImageViewerFirst.class);
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(viewer.isFinishing());
        viewer = open(ImageViewerFirst.class);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void secondViewerDeleteClosesBySourceMode() throws Exception {
        ImageViewerFirst first = open(ImageViewerFirst.class);
        ImageViewerSecond second = open(ImageViewerSecond.class);
        // With sourceMode 2, a delete closes only the second viewer and leaves the first running.
        MainActivity.sourceMode = 2;
        answerDelete(second, DialogInterface.BUTTON_POSITIVE);
        assertFalse(picture.exists());
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        // The first round deleted the file, so it is saved again under the same name.
        picture = savePicture("saved.jpg");
        second = open(ImageViewerSecond.class);
        // With sourceMode 1, the same delete also closes the open ImageViewerFirst.
        MainActivity.sourceMode = 1;
        answerDelete(second, DialogInterface.BUTTON_POSITIVE);
        assertFalse(picture.exists());
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void albumItemInPickModeClosesTheEditingScreensAndOpensTheAlbum() {
        // Both editing screens read their static input in onCreate, so it is set before each is
        // built.
        CropPipActivity.imageUri = Uri.fromFile(picture);
        CropPipActivity crop = Robolectric.buildActivity(CropPipActivity.class).setup().get();
        MirrorEditActivity.sourceImage = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MirrorEditActivity mirror = Robolectric.buildActivity(MirrorEditActivity.class).setup().get();
        ImageViewerFirst first = open(ImageViewerFirst.class);
        ImageViewerSecond second = open(ImageViewerSecond.class);
        MainActivity.sourceMode = 1;
        // With sourceMode 1, the album item finishes crop and mirror, which are reached through
        // their currentActivity fields, and both viewers. It then starts the album.
        shadowOf(second).clickMenuItem(R.id.menu_album);
        for (Activity screen : new Activity[]{crop, mirror, first, second}) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        PickEditTest.started(second, MultiPhotoSelectActivity.class);

        second = open(ImageViewerSecond.class);
        // Home closes a fresh second viewer.
        assertTrue(second.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(second.isFinishing());
    }
}

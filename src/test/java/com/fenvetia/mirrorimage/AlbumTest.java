/*
 * Robolectric tests of the album. With two saved pictures, the home bar's ALBUM item opens
 * MultiPhotoSelectActivity and the grid shows both. A tap opens the older one in
 * ImageViewerSecond, and deleting it there leaves one picture once the album resumes. With none
 * saved, the empty view shows. Native graphics mode lets the saved JPEGs really decode.
 */
package com.fenvetia.mirrorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    @Test
    public void albumItemListsSavedPicturesAndOpensOneAndForgetsADeletedOne() throws Exception {
        File older = ViewerTest.savePicture("mirror_1.jpg");
        ViewerTest.savePicture("mirror_2.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts from 0. After two taps on ALBUM it must be 2, the value ImageViewerSecond reads
        // to decide which screens a delete closes.
        MainActivity.sourceMode = 0;
        HomeScreenTest.barItem(home, "ALBUM").performClick();
        PickEditTest.started(home, MultiPhotoSelectActivity.class);
        HomeScreenTest.barItem(home, "ALBUM").performClick();
        // Only the second start's intent is kept; it builds the album activity below.
        Intent reselected = PickEditTest.started(home, MultiPhotoSelectActivity.class);
        assertEquals(2, MainActivity.sourceMode);

        ActivityController<MultiPhotoSelectActivity> album =
                Robolectric.buildActivity(MultiPhotoSelectActivity.class, reselected).setup();
        GridView grid = album.get().findViewById(R.id.album_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, album.get().findViewById(R.id.album_empty).getVisibility());
        // getView with no recycled cell decodes the file, so a non-null drawable shows the saved
        // JPEG is readable.
        assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
        grid.performItemClick(null, 0, 0);
        Intent opened = PickEditTest.started(album.get(), ImageViewerSecond.class);
        // Position 0 is mirror_1.jpg because the list is sorted by name.
        assertEquals(older.getPath(), opened.getStringExtra("galaryImage"));

        // Pausing first lets the later resume run onResume's reload, which is what drops the
        // deleted file from the count.
        album.pause();
        ImageViewerSecond viewer = Robolectric.buildActivity(ImageViewerSecond.class, opened).setup().get();
        ViewerTest.answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        album.resume();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void emptyAlbumSaysSo() {
        MultiPhotoSelectActivity album = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        assertEquals(0, ((GridView) album.findViewById(R.id.album_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_empty).getVisibility());
    }
}

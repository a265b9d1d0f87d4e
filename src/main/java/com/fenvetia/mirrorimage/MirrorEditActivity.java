/*
 * Takes the bitmap in the static sourceImage and builds a copy whose right half reflects its left
 * half, then shows that copy. The save button writes the copy as a JPEG into
 * MultiPhotoSelectActivity.albumFolder. It then starts ImageViewerFirst with the file path in the
 * "galaryImage" extra. sourceImage must be set before this screen is created, because onCreate
 * mirrors it at once.
 */
package com.fenvetia.mirrorimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the crop with its left half reflected onto its right half, and saves that picture as a
 * JPEG into the album folder before opening it in ImageViewerFirst.
 */
public class MirrorEditActivity extends BaseActivity {
    /** Last created instance, so ImageViewerSecond can close this screen on its album jump. */
    public static Activity currentActivity;
    /** Set by CropPipActivity before this screen starts. */
    static Bitmap sourceImage;
    private Bitmap mirroredImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_edit);
        currentActivity = this;
        mirroredImage = mirrorLeftHalf(sourceImage);
        ((ImageView) findViewById(R.id.mirror_image)).setImageBitmap(mirroredImage);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Works on a copy of the pixels, so source itself is left unchanged; the result is always
     * ARGB_8888.
     */
    private static Bitmap mirrorLeftHalf(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        // Uses stride width, so pixel (x, y) sits at index y * width + x, the layout the loop
        // indexes by.
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // For width 4, x runs over 2..3 and takes columns 1 and 0. For width 5, x runs over 2..4
        // and column 2 maps onto itself, so the middle column stays as it was.
        for (int y = 0; y < height; y++) {
            for (int x = width / 2; x < width; x++) {
                // The source column width - 1 - x is never one this row has already overwritten,
                // so every copy reads an original left-half pixel.
                pixels[y * width + x] = pixels[y * width + width - 1 - x];
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private void save() {
        // The millisecond name lets the album's sort put saves in time order, and the .jpg ending
        // is what the album lists.
        File file = new File(MultiPhotoSelectActivity.albumFolder(this),
                "mirror_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            mirroredImage.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On a failed open or write, the exception message is toasted and the viewer is not
            // started.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ImageViewerFirst.class);
        intent.putExtra("galaryImage", file.getPath());
        startActivity(intent);
    }
}

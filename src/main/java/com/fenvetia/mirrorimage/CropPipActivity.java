/*
 * Reads the picture at the static imageUri, cuts the largest centred square out of it and shows
 * that square. The mirror button hands the square to MirrorEditActivity through its static
 * sourceImage field, then starts that screen. imageUri must be set before this activity is
 * created. If the picture cannot be opened or decoded, a toast is shown and the screen closes
 * before any view is wired.
 */
package com.fenvetia.mirrorimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.common.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture picked on the home screen, cut to its largest centred square, and hands that
 * square on to MirrorEditActivity.
 */
public class CropPipActivity extends BaseActivity {
    /** Set by MainActivity before this screen starts. */
    public static Uri imageUri;
    /** Last created instance, so ImageViewerSecond can close this screen on its album jump. */
    public static Activity currentActivity;
    private Bitmap croppedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pip);
        currentActivity = this;
        Bitmap picture = null;
        // Any exception from opening or decoding leaves picture null, as does decodeStream
        // returning null for bytes it cannot read, so both cases take the toast-and-finish path
        // below.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // Left null: the picture cannot be read.
        }
        if (picture == null) {
            Toast.makeText(this, R.string.picture_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // For a 60x40 picture, side is 40 and the crop starts at x = (60 - 40) / 2 = 10, y = 0.
        // For width 61, integer division still gives 10, so the spare column goes to the right
        // edge.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        croppedImage = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(croppedImage);
        findViewById(R.id.btn_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop reaches MirrorEditActivity through a static field set before it starts.
                MirrorEditActivity.sourceImage = croppedImage;
                startActivity(new Intent(CropPipActivity.this, MirrorEditActivity.class));
            }
        });
    }
}

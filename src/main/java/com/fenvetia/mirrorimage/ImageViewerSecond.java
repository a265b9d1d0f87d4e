/*
 * A second, fuller viewer for an image file whose path arrives in the "galaryImage" extra. It
 * decodes the file into a bitmap and loads a banner ad. It offers targeted sharing, chooser
 * sharing and deletion, using the same fade-then-act button pattern as ImageViewerFirst. What a
 * delete or the album menu item closes depends on MainActivity.sourceMode: 1 means the image came
 * from the single-pick edit flow, and 2 means it came from the album. Other screens are closed
 * through their static currentActivity fields.
 */
package com.fenvetia.mirrorimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.common.BaseActivity;

import java.io.File;

public class ImageViewerSecond extends BaseActivity implements View.OnClickListener{
    /**
     * Kept from getIntent() in onCreate. Only the path extra is read from it.
     */
    private Intent launchIntent;
    private String imagePath;
    private Uri imageUri;
    private ImageView viewerImage = null;
    /**
     * Each button is bound in onCreate with this activity as its click listener and is matched by
     * id in onClick.
     */
    private ImageView whatsappButton,instagramButton,moreButton,deleteButton;
    private String shareText;
    /**
     * Assigned in onCreate. confirmDelete and the album menu item finish this screen through it.
     */
    public static Activity currentActivity;
    /**
     * After the user confirms, deletes the file and closes screens according to sourceMode. If
     * File.delete returns false, or sourceMode is still 0, nothing is closed and no message is
     * shown.
     */
    private void confirmDelete() {
        showAlertDialog(ImageViewerSecond.this,
                getString(R.string.alert_confirm_delete),
                getString(R.string.alert_delete),
                getString(R.string.alert_positive_yes),
                getString(R.string.alert_negative_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        File imageFile;
                        // In album mode (2), only this viewer is finished after a successful
                        // delete.
                        if (MainActivity.sourceMode==2)
                        {
                            imageFile = new File(imagePath);
                            boolean deleted = imageFile.delete();
                            if (deleted)
                                currentActivity.finish();
                        }
                        else if (MainActivity.sourceMode==1)
                        {
                            // The first viewer is still open below this one
                            imageFile = new File(imagePath);
                            // Both viewers show the deleted file, so a successful delete finishes
                            // both of them and reveals whatever screen lies beneath.
                            boolean deleted = imageFile.delete();
                            if (deleted) {
                                ImageViewerFirst.currentActivity.finish();
                                ImageViewerSecond.currentActivity.finish();
                            }
                        }
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }
        );
    }

    /**
     * Matches ImageViewerFirst's version. It sends a package-targeted ACTION_SEND with the caption
     * and a FileProvider content URI. If the package is missing it opens the store listing, and if
     * the store is also missing it opens the web page.
     */
    private void shareToWhatsapp() {

        Intent shareIntent1 = new Intent();
        shareIntent1.setAction(Intent.ACTION_SEND);
        shareIntent1.setPackage("com.whatsapp");
        shareIntent1.putExtra(Intent.EXTRA_TEXT,shareText);
        shareIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,"com.fenvetia.mirrorimage.provider",new File(imagePath)));
        shareIntent1.setType("image/*");
        shareIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent1);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),R.string.newshare_whatsapp,Toast.LENGTH_SHORT).show();
            Intent intent= new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no store either, the listing opens as a web page.
                startActivity(intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
            }

        }

    }

    /**
     * Like shareToWhatsapp but without EXTRA_TEXT, so only the image is sent.
     */
    private void shareToInstagram() {

        Intent shareIntent2 = new Intent();
        shareIntent2.setAction(Intent.ACTION_SEND);
        shareIntent2.setPackage("com.instagram.android");
        shareIntent2.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(this,"com.fenvetia.mirrorimage.provider", new File(imagePath)));
        shareIntent2.setType("image/*");
        shareIntent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            startActivity(shareIntent2);
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(getApplicationContext(),"Please install Instagram to continue",Toast.LENGTH_SHORT).show();
            Intent intent= new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no store either, the listing opens as a web page.
                startActivity(intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.instagram.android")));
            }
        }
    }

    /**
     * Public, unlike the other share helpers, but in this file it is called only from onClick. The
     * chooser lists the apps that accept an image/jpg ACTION_SEND.
     */
    public void shareWithChooser()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri photoURI = FileProvider.getUriForFile(this,"com.fenvetia.mirrorimage.provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent,"Share Image using"));

    }

    /**
     * Adds nothing to the inherited behaviour. The up arrow in onOptionsItemSelected also routes
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shared by the four buttons bound in onCreate. Each action waits for the fade animation to
     * end, and btn_more here does the job that btn_share does in ImageViewerFirst.
     */
    @Override
    public void onClick(final View view) {
        Animation btnAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);

        // The button action runs once its fade animation has finished
        btnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (view.getId())
                {
                    case R.id.btn_whatsapp:
                        shareToWhatsapp();
                        break;
                    case R.id.btn_instagram:
                        shareToInstagram();
                        break;
                    case R.id.btn_more:
                        shareWithChooser();
                        break;
                    case R.id.btn_delete:
                        confirmDelete();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(btnAnim);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The same caption as in ImageViewerFirst. Only shareToWhatsapp attaches it.
        shareText="Created with the App "+getResources().getString(R.string.all_app_name)+". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        viewerImage = findViewById(R.id.viewer);
        launchIntent=getIntent();
        imagePath = launchIntent.getStringExtra("galaryImage");
        // decodeFile is given no options, so it decodes the whole file at full size. It returns
        // null if the file is missing or unreadable, and setImageBitmap(null) then leaves the view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageUri = Uri.parse(imagePath);
        viewerImage.setImageBitmap(bitmap);
        // Set before the buttons are wired, so any later delete or album action can finish this
        // instance through the static field.
        currentActivity=this;
        whatsappButton=findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);

        instagramButton=findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);

        moreButton=findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        deleteButton=findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        // A fresh banner request is built and loaded every time this screen is created.
        AdView adView=findViewById(R.id.adview);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_viewer, which supplies the menu_album item handled below.
        getMenuInflater().inflate(R.menu.menu_viewer,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id)
        {
            // Only the single-pick flow (sourceMode 1) reacts. In album mode (2) the item reaches
            // break and the superclass call, so nothing closes.
            case R.id.menu_album:
                // Close the editing screens and go back to the album
                if (MainActivity.sourceMode==1)
                {
                    // Each static reference is checked because a screen not yet created leaves its
                    // field null. For example, if both edit screens and both viewers exist, all
                    // four are finished and MultiPhotoSelectActivity is started fresh.
                    if(CropPipActivity.currentActivity!=null)
                    {
                        CropPipActivity.currentActivity.finish();
                    }
                    if (MirrorEditActivity.currentActivity!=null)
                    {
                        MirrorEditActivity.currentActivity.finish();
                    }
                    if (ImageViewerFirst.currentActivity!=null)
                    {
                        ImageViewerFirst.currentActivity.finish();
                    }
                    if (ImageViewerSecond.currentActivity!=null)
                    {
                        ImageViewerSecond.currentActivity.finish();
                    }
                    // Starting an activity after calling finish() on this one still works, because
                    // finish only schedules the close.
                    Intent intent=new Intent(this,MultiPhotoSelectActivity.class);
                    startActivity(intent);
                }
                break;
            case android.R.id.home:
                // The up arrow is treated as back and consumed, so the superclass never sees it.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows one saved image, taken from the file path in the "galaryImage" extra, with buttons to
 * delete it, send it to one of two fixed app packages, share it through the system chooser, or
 * open it in ImageViewerSecond. Each action button first plays a fade animation and acts only when
 * the animation ends. All three share paths wrap the same file in a FileProvider content URI. The
 * static currentActivity lets other screens, such as ImageViewerSecond after a delete or from its
 * album menu item, finish this screen from outside.
 */
package com.fenvetia.mirrorimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.common.BaseActivity;

import java.io.File;

public class ImageViewerFirst extends BaseActivity
{
    private String imagePath;
    private Uri imageUri;
    private ImageView userImage;
    public String logTag="ImageViewerFirst";
    /**
     * Set to this instance at the end of onCreate and not cleared in the code shown.
     * ImageViewerSecond calls finish() through it, so it points at the most recently created
     * instance of this screen.
     */
    public static Activity currentActivity;
    /**
     * Caption built in onCreate from the app name and the package name. Of this file's share
     * paths, only shareToWhatsapp attaches it, as EXTRA_TEXT.
     */
    private String shareText;
    
    /**
     * One listener serves all four action buttons and tells them apart by view id. plus_img gets
     * its own listener because it opens another screen instead of acting on the file.
     */
    private View.OnClickListener buttonClickListener=new View.OnClickListener(){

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
                    // An id with no case falls through the switch and does nothing.
                    switch (view.getId())
                    {
                        case R.id.btn_delete:
                            confirmDelete();
                            break;
                        case R.id.btn_instagram:
                            shareToInstagram();
                            break;
                        case R.id.btn_whatsapp:
                            shareToWhatsapp();
                            break;
                        case R.id.btn_share:
                            shareImage();
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(btnAnim);

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The up arrow finishes the screen directly instead of going through onBackPressed.
            // The screen below gets no enter animation, and this one fades out.
            case android.R.id.home:
                    this.overridePendingTransition( 0,android.R.anim.fade_out);
                    finish();
                    return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated, and setOnClickListener would then throw.
     */
    private void bindClickListeners()
    {
        findViewById(R.id.btn_delete).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_instagram).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_whatsapp).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_share).setOnClickListener(buttonClickListener);
        findViewById(R.id.plus_img).setOnClickListener(plusClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the inherited back handling, the default exit transition is replaced with a
        // fade-out.
        this.overridePendingTransition( 0,android.R.anim.fade_out);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share);
        // getSupportActionBar() is assumed non-null here, so the theme must give this activity an
        // action bar. The up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shareText="Created with the App "+getResources().getString(R.string.all_app_name)+". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        // The extra holds a plain file path, not a content URI, because the delete and share paths
        // wrap it in a File. If the extra is missing, imagePath is null and Uri.parse throws
        // before the screen is shown.
        imagePath = this.getIntent().getStringExtra("galaryImage");
        imageUri = Uri.parse(imagePath);
        userImage=findViewById(R.id.user_img);
        userImage.setImageURI(imageUri);
        bindClickListeners();

        currentActivity=this;
    }

    /**
     * Asks for confirmation through the inherited dialog helper, then removes the file with
     * File.delete. The screen closes only when delete returns true, so a failed delete leaves the
     * viewer open and shows no message.
     */
    private void confirmDelete() {
        showAlertDialog(ImageViewerFirst.this,
                getString(R.string.alert_confirm_delete),
                getString(R.string.alert_delete),
                getString(R.string.alert_positive_yes),
                getString(R.string.alert_negative_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        File imageFile = new File(imagePath);
                        boolean deleted = imageFile.delete();
                        if (deleted) {
                            // The transition override comes right after finish so that it applies
                            // to this closing screen.
                            ImageViewerFirst.this.finish();
                            ImageViewerFirst.this.overridePendingTransition( 0,android.R.anim.fade_out);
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
     * Aims ACTION_SEND at one package. If that package is not installed, startActivity throws
     * ActivityNotFoundException, and the catch shows a toast and opens that package's store
     * listing instead.
     */
    private void shareToWhatsapp() {

        Intent shareIntent1 = new Intent();
        shareIntent1.setAction(Intent.ACTION_SEND);
        shareIntent1.setPackage("com.whatsapp");
        shareIntent1.putExtra(Intent.EXTRA_TEXT,shareText);
        // getUriForFile throws IllegalArgumentException unless the authority matches a provider
        // declared in the manifest and the file lies under one of its configured paths. The
        // read-grant flag below lets the receiving app open the content URI.
        shareIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,"com.fenvetia.mirrorimage.provider",new File(imagePath)));
        shareIntent1.setType("image/*");
        shareIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent1);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),R.string.newshare_whatsapp,Toast.LENGTH_SHORT).show();
            Intent intent= new Intent(Intent.ACTION_VIEW);
            // NEW_TASK opens the store listing in its own task instead of on top of this screen.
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
     * Follows the same flow as shareToWhatsapp, but sends only the image stream with no caption,
     * and the toast text is written inline instead of coming from a string resource.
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
            Toast.makeText(getApplicationContext()," Please install Instagram to continue.", Toast.LENGTH_SHORT).show();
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
     * Lets the user pick any app that accepts ACTION_SEND. The declared type is always image/jpg,
     * whatever the file's real format.
     */
    private void shareImage()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri photoURI = FileProvider.getUriForFile(this,"com.fenvetia.mirrorimage.provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent,"Share Image using"));

    }

    /**
     * Opens the same file in ImageViewerSecond under the same extra key. userImage is animated
     * into the next screen through a shared-element transition keyed by its transition name.
     */
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ImageViewerFirst.this, ImageViewerSecond.class);
            intent.putExtra("galaryImage", imagePath);
            intent.putExtra("EXTRA_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(userImage));
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(ImageViewerFirst.this, userImage, ViewCompat.getTransitionName(userImage));
            startActivity(intent, options.toBundle());
        }
    };
}

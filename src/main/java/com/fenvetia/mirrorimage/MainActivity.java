/*
 * Home screen that leads into two image flows and hosts the drawer links and two kinds of
 * interstitial ad. The bottom bar's centre button runs openAlbum: it may show an interstitial,
 * sets sourceMode to 1, and lets the user pick one picture, whose URI onActivityResult hands to
 * CropPipActivity. The ALBUM item runs openMultiSelect, which sets sourceMode to 2 and opens
 * MultiPhotoSelectActivity. On Android M and later, storage permission is requested at startup and
 * again before each flow. The viewer screens read sourceMode to decide which screens to close.
 */
package com.fenvetia.mirrorimage;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.fenvetia.customexitdialog.ExitManager;
import com.fenvetia.interstitialad.SCPInterstitialAd;

import permission.runtime.helper.base.PermissionActivity;
import permission.runtime.helper.base.PermissionCallback;

public class MainActivity extends PermissionActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    /**
     * Static copy of the app's package name, filled in onCreate.
     */
    public static String packageName;
    public static String logTag = "MainActivity";
    /**
     * Created and loaded once, in loadInterstitial from onCreate. openAlbum and openMultiSelect
     * call isLoaded() on it, so they rely on onCreate having run first.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout adLayout;
    View adContainer;
    /**
     * A second interstitial, rebuilt on every onResume. It is shown only from the footer ad
     * button, and only when isReady() is true.
     */
    private SCPInterstitialAd interstitial;
    FirebaseAnalytics analytics = null;
    private RecyclerView recyclerView,mainRecyclerView;
    // 1 when a single picture is picked for editing, 2 when the album is opened
    public static int sourceMode = 0;
    /**
     * Loaded in onCreate and played on the footer ad button.
     */
    private Animation zoomInAnimation = null;

    //Footer menu buttons
    public ImageView adButton,drawerButton;
    private SpaceNavigationView navigationView;

    /**
     * Launches the system content picker for any image type with request code 200, which
     * onActivityResult checks. On M and later it first asks for storage write permission with
     * request code 57 and launches only if granted; a denial does nothing.
     */
    private void pickImage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE").setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent i=new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    Intent chooser=Intent.createChooser(i,"Choose a Picture ");
                    startActivityForResult(chooser,200);
                }

                @Override
                public void onDenied() {
                }
            }).request(57);
        } else {
            // Below M the permission is granted at install time, so the picker opens directly.
            Intent i=new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            Intent chooser=Intent.createChooser(i,"Choose a Picture ");
            startActivityForResult(chooser,200);
        }
    }

    /**
     * sourceMode is set to 2 right before MultiPhotoSelectActivity starts, on every path. When
     * isLoaded() returns true, the ad is shown and the start waits for the listener's onAdClosed();
     * otherwise it starts at once.
     */
    private void openMultiSelect()
    {
        // The same ad-or-direct logic appears twice: inside the grant callback on M and later, and
        // inline below M, where no runtime request is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE").setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                sourceMode = 2;
                                Intent i = new Intent(MainActivity.this, MultiPhotoSelectActivity.class);
                                startActivity(i);

                            }
                        });
                    }
                    else {
                        sourceMode = 2;
                        Intent i = new Intent(MainActivity.this, MultiPhotoSelectActivity.class);
                        startActivity(i);
                    }
                }

                // A denial leaves the user on this screen with sourceMode unchanged.
                @Override
                public void onDenied() {

                }
            }).request(57);
        }
        else
        {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        sourceMode = 2;
                        Intent i = new Intent(MainActivity.this, MultiPhotoSelectActivity.class);
                        startActivity(i);

                    }
                });
            }
            else
            {
                sourceMode = 2;
                Intent i = new Intent(this, MultiPhotoSelectActivity.class);
                startActivity(i);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each known drawer id launches one external action. Whatever was tapped, the drawer
        // closes afterwards.
        int id = item.getItemId();
        item.setChecked(true);
        if (id == R.id.nav_rate_us) {
            rateApp();
        } else if (id == R.id.nav_more_apps) {
            openMoreApps();
        } else if (id == R.id.nav_share_app) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The share is a fixed promotional message plus a store link built from this app's
            // package name, sent as plain text through a chooser.
            String shareText = "Checkout Christmas Card, The best app to create Christmas Greetings. Download it from Android Playstore.\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Card");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, "Share With"));
        } else if (id == R.id.nav_web_page_app) {
            openWebsite();
        } else if (id == R.id.nav_email_app) {
            sendFeedback();
        } else if (id == R.id.nav_policy_app) {
            openPrivacyPolicy();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Opens this app's store listing through the market: scheme. NO_HISTORY drops the store from
     * the back stack once the user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
     * separate task. If nothing handles market: links, the web listing opens instead.
     */
    private void rateApp() {
        Uri webpage = Uri.parse("market://details?id=" + getPackageName());
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);

        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(webIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Single-image path: sourceMode 1 is set just before pickImage, either at once or in the
     * listener's onAdClosed() after the interstitial.
     */
    public void openAlbum() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    sourceMode = 1;
                    pickImage();
                }
            });
        }
        else {
            sourceMode = 1;
            pickImage();
        }
    }

    /**
     * Entry point for the ALBUM bottom-bar item; it only forwards to openMultiSelect.
     */
    public void openGallery() {
        openMultiSelect();
    }

    /**
     * Must run before openAlbum or openMultiSelect, which call isLoaded() on the object created
     * here. The ad unit id comes from a string resource.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * On M and later, asks for storage write permission at startup with the same request code 57
     * that the flows use. Both callbacks are empty, so the result matters only when pickImage or
     * openMultiSelect ask again.
     */
    public void requestStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE").setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {

                }
            }).request(57);
        }
    }

    /**
     * Searches the store for the publisher's apps. The MORE(AD) bottom-bar item also calls it.
     */
    public void openMoreApps()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:AppMaker"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Without a market: handler, the same search opens as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:AppMaker")));
        }
    }

    public void openWebsite()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.appmaker.example"));
        startActivity(intent);
    }

    public void openPrivacyPolicy()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.appmaker.example/privacypolicy.html"));
        startActivity(intent);
    }

    public void sendFeedback()
    {
        // SENDTO with a mailto URI limits the chooser to email apps, and the subject is prefilled.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","feedback@appmaker.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(email,
                "Choose an Email client :"));

    }

    /**
     * Called once from onCreate. It logs a custom "Activity" event carrying the screen name as a
     * parameter.
     */
    public void logScreenView() {
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", "MainActivity");
        analytics.logEvent("Activity", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from pickImage (request 200) continues. The chosen content URI is
        // stored in CropPipActivity's static imageUri before that activity starts, because it is
        // not put in the intent. Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == 200) {
                CropPipActivity.imageUri=data.getData();
                startActivity(new Intent(this, CropPipActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the fragment back stack depth at error level on every back press.
        Log.e(logTag, String.valueOf(getFragmentManager().getBackStackEntryCount()));
        // Each press pops one fragment back stack entry. Only when the stack is empty does the
        // exit dialog appear, and the activity finishes only when the dialog invokes the listener
        // passed here.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            ExitManager.show(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, ExitManager.TYPE.GRID);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        // The first footer button opens the drawer from the start edge. The second shows the
        // interstitial built in onResume only if it is ready; otherwise the tap does nothing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        switch (v.getId()) {
            case R.id.ft_menu_img1:
                drawer.openDrawer(GravityCompat.START);
            break;

            case R.id.ft_menu_img2:
                if (interstitial.isReady()) {
                    interstitial.show();
                }
            break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        packageName = getApplicationContext().getPackageName();
        recyclerView=findViewById(R.id.recyclerview);
        mainRecyclerView=findViewById(R.id.main_recyclerview);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        adLayout= findViewById(R.id.ad_layout);
        adContainer=findViewById(R.id.ad_layout1);
        adButton=findViewById(R.id.ft_menu_img2);
        adButton.setOnClickListener(this);
        adButton.startAnimation(zoomInAnimation);


        drawerButton=findViewById(R.id.ft_menu_img1);
        drawerButton.setOnClickListener(this);

        // loadInterstitial must create interstitialAd before the bottom bar can trigger openAlbum
        // or openMultiSelect, and it runs here, before the bar's listener is set.
        requestStoragePermission();
        logScreenView();
        adLayout.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);

        loadInterstitial();

        navigationView = findViewById(R.id.space);
        // Lets the bar restore its state from savedInstanceState; the items are added after this
        // call.
        navigationView.initWithSaveInstanceState(savedInstanceState);
        navigationView.addSpaceItem(new SpaceItem("ALBUM", R.drawable.ic_photo_album));
        navigationView.addSpaceItem(new SpaceItem("MORE(AD)", R.drawable.ic_dot_horizontal));

        // The centre button starts non-selectable and becomes selectable after its first tap.
        navigationView.setCentreButtonSelectable(false);
        navigationView.setCentreButtonIconColorFilterEnabled(false);
        navigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                navigationView.setCentreButtonSelectable(true);
                openAlbum();
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Items are matched by name, ignoring case, against the labels added above, so
                // renaming a label means changing it in both places. Reselecting an item repeats
                // the same action.
                if (itemName.equalsIgnoreCase("ALBUM"))
                {
                    openGallery();
                }
                else if (itemName.equalsIgnoreCase("MORE(AD)"))
                {
                    openMoreApps();
                }

            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                if (itemName.equalsIgnoreCase("ALBUM")) {
                    openGallery();
                }
                else if (itemName.equalsIgnoreCase("MORE(AD)"))
                {
                    openMoreApps();
                }
            }
        });

        // This local drawer view shadows the bottom-bar field of the same name; the field still
        // refers to the SpaceNavigationView.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt and reloaded every time the screen returns to the foreground, replacing the
        // earlier instance. The load call takes the string resource apps_store_link.
        interstitial = new SCPInterstitialAd(this);
        interstitial.loadAd(getResources().getString(R.string.apps_store_link));
    }
}

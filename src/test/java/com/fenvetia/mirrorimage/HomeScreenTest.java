/*
 * Robolectric tests of MainActivity's home screen. They cover the bottom bar items, the drawer
 * items and the intent each one sends, and the MORE(AD) item and ad button links. They also check
 * the storage permission requested at start, and back, which first pops fragments and then asks
 * before closing. barItem and sent are shared with the other tests. settle draws frames so drawer
 * slides finish before the drawer's state is checked.
 */
package com.fenvetia.mirrorimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Matches the exact text, case included. Every child of the bar with id space is cast to
     * TextView, so a child of another kind there would throw ClassCastException.
     */
    static TextView barItem(MainActivity home, String text) {
        ViewGroup bar = home.findViewById(R.id.space);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView item = (TextView) bar.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                return item;
            }
        }
        // A missing item fails the test with its text, rather than returning null for the caller
        // to trip on.
        throw new AssertionError("no bar item " + text);
    }

    @Test
    public void homeScreenShowsBarAndDrawerAndAsksForStorage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        barItem(home, "ALBUM");
        barItem(home, "MORE(AD)");
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_rate_us, R.id.nav_more_apps, R.id.nav_share_app,
                R.id.nav_web_page_app, R.id.nav_email_app, R.id.nav_policy_app};
        // Checks exact size and order, so adding, removing or moving a drawer item breaks this
        // test.
        assertEquals(items.length, drawer.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], drawer.getItem(i).getItemId());
        }
        // The permission is requested during setup alone, without any tap.
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The ad button must already have an animation attached once setup ends.
        assertNotNull(home.adButton.getAnimation());
    }

    /** The next intent the activity sent, taken out of its chooser. */
    static Intent sent(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes each intent off Robolectric's queue, so repeated calls walk
        // through the starts in order. A chooser's real intent is unwrapped from EXTRA_INTENT.
        return Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    /** Draws the screen frame by frame, since DrawerLayout moves its drawer only while it is drawn. */
    private static void settle(MainActivity home) {
        View screen = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms give the drawer 800 ms of clock time, with a draw after each step.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    @Test
    public void drawerOpensAndEachItemSendsItsIntent() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        Object[][] items = {
                {R.id.nav_rate_us, Intent.ACTION_VIEW, "market://details?id=com.fenvetia.mirrorimage"},
                {R.id.nav_more_apps, Intent.ACTION_VIEW, "market://search?q=pub:AppMaker"},
                {R.id.nav_share_app, Intent.ACTION_SEND, null},
                {R.id.nav_web_page_app, Intent.ACTION_VIEW, "http://www.appmaker.example"},
                {R.id.nav_email_app, Intent.ACTION_SENDTO, "mailto:feedback%40appmaker.example"},
                {R.id.nav_policy_app, Intent.ACTION_VIEW, "http://www.appmaker.example/privacypolicy.html"}};
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        for (Object[] item : items) {
            // Reopened every round, because each item's action closes the drawer again.
            home.drawerButton.performClick();
            settle(home);
            assertTrue(layout.isDrawerOpen(GravityCompat.START));
            drawer.performIdentifierAction((Integer) item[0], 0);
            settle(home);
            assertFalse(layout.isDrawerOpen(GravityCompat.START));
            Intent intent = sent(home);
            assertEquals(item[1], intent.getAction());
            // The share item sends ACTION_SEND with no data URI, hence the null expected for it.
            assertEquals(item[2], intent.getDataString());
        }

        // With no app for market: links, rating and more apps open their store pages on the web.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // checkActivities makes a start with no resolving activity fail. Only the web page intents
        // get a resolver below, so the market: links fail and the web page must be sent instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Object[][] pages = {
                {R.id.nav_rate_us, "http://play.google.com/store/apps/details?id=com.fenvetia.mirrorimage"},
                {R.id.nav_more_apps, "http://play.google.com/store/search?q=pub:AppMaker"}};
        for (Object[] page : pages) {
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse((String) page[1])), browser);
            drawer.performIdentifierAction((Integer) page[0], 0);
            assertEquals(page[1], sent(home).getDataString());
        }
    }

    @Test
    public void moreAdItemAndAdButtonOpenTheirLinks() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        barItem(home, "MORE(AD)").performClick();
        // Each tap must send its own intent, so two identical store search links are expected in
        // turn.
        barItem(home, "MORE(AD)").performClick();
        assertEquals("market://search?q=pub:AppMaker", sent(home).getDataString());
        assertEquals("market://search?q=pub:AppMaker", sent(home).getDataString());

        home.adButton.performClick();
        Intent ad = sent(home);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // The ad button's link comes from the apps_store_link string, not from a fixed text.
        assertEquals(home.getString(R.string.apps_store_link), ad.getDataString());
    }

    @Test
    public void backPopsFragmentsThenAsksBeforeExit() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One fragment on the back stack means the first back pops it and shows no dialog.
        home.getFragmentManager().beginTransaction().add(new Fragment(), "page").addToBackStack(null).commit();
        home.getFragmentManager().executePendingTransactions();
        home.onBackPressed();
        home.getFragmentManager().executePendingTransactions();
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        assertNull(ShadowDialog.getLatestDialog());

        // With the stack empty, back shows an AlertDialog. The negative button leaves the activity
        // running, and the positive one finishes it.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted dialog work before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}

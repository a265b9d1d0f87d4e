package com.fenvetia.mirrorimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static TextView barItem(MainActivity home, String text) {
        ViewGroup bar = home.findViewById(R.id.space);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView item = (TextView) bar.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                return item;
            }
        }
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
        assertEquals(items.length, drawer.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], drawer.getItem(i).getItemId());
        }
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNotNull(home.adButton.getAnimation());
    }
}

/*
 * Start-up tests: each launches the app through the base class's host, after setting store config,
 * logging in or passing a deep link, and checks which activity ends on top and what it shows.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlalor.lanlalor.activities.LoginActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.SplashActivity;

import org.junit.Test;

import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void withNoStoredUserTheStartReachesLogin() {
        Activity top = host.launch();
        assertEquals(LoginActivity.class, top.getClass());
    }

    @Test
    public void aMinimumVersionAboveTheAppsForcesTheUpdate() {
        // A min_version above the app's own keeps the splash screen up, with a dialog whose text
        // sends the user to the market to update.
        store().config.put("min_version", "1.4.0");
        Activity top = host.launch();
        assertEquals(SplashActivity.class, top.getClass());
        assertNotNull(AppHost.dialog());
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.error_message_for_go_to_market)));
    }

    @Test
    public void aLoggedInUserReachesTheMainScreenWithItsTabs() {
        logIn();
        Activity top = host.launch();
        assertEquals(MainActivity.class, top.getClass());
        BottomNavigationView tabs = top.findViewById(R.id.bottom_navigation_view);
        assertEquals(5, tabs.getMenu().size());
        assertTrue(screen(top), screen(top).contains("12가3456"));
    }

    @Test
    public void aDeepLinkOpensThePost() {
        logIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lanlalor://link?type=post&id=8rmlb8a3gq"));
        Activity top = host.start(link);
        assertEquals(PostDetailActivity.class, top.getClass());
        assertTrue(screen(top), screen(top).contains("제휴 문의 안내"));
    }
}

/*
 * Provides the shared setup for Robolectric tests that run the app against the server. The server
 * is started once per class, and before each test its data is reset, a new AppHost is created, the
 * app's stored data is cleared and the EventProvider singleton's listener maps are emptied, so no
 * test sees another's state. Subclasses log in through logIn and then drive screens with find,
 * more and touch; each of these settles the host and returns the activity now on top. Assertions
 * read the server's state through store and me.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.AppHelper;
import com.leo.commonlib.controller.EventProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.host.AppHost;
import stubs.server.StandInServer;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;

/** Runs the app from its manifest under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Credentials of the user the server's data holds; logIn and me both depend on this address
     * matching that user.
     */
    protected static final String EMAIL = "driver@example.com";
    protected static final String PASSWORD = "pass1234";

    /**
     * Static so one server instance serves every test of the class; resetServer restores its data
     * instead of replacing it.
     */
    protected static StandInServer server;
    protected AppHost host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    /** Fresh seed data on the server, and the app as a fresh process finds it. */
    @Before
    public void resetServer() throws Exception {
        server.reset();
        host = new AppHost();
        AppHelper.resetAllData();
        // the listeners of screens that earlier tests left open
        for (String name : new String[]{"listenersByEvent", "listenersByClass"}) {
            // Both maps are private, so they are reached by reflection; if either field is
            // renamed, getDeclaredField throws and every test fails in setup.
            Field field = EventProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(EventProvider.getInstance())).clear();
        }
    }

    protected Store store() {
        return server.store;
    }

    /** Logs the seeded driver in as the login screen does, through AccountRepository. */
    protected void logIn() {
        // A one-element array lets the anonymous callback set a flag this method reads afterwards.
        // settle has to run the callback before the assertion; a failure callback leaves the flag
        // false, so the assertion fails.
        boolean[] done = new boolean[1];
        AccountRepository.getInstance().requestLogin(AppHost.app(), EMAIL, PASSWORD, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(com.lanlalor.lanlalor.apis.ErrorResponse errorResponse) {
            }

            @Override
            public void onSuccess(Boolean ok) {
                done[0] = true;
            }
        });
        host.settle();
        assertTrue("logged in", done[0]);
    }

    protected Store.User me() {
        return store().byEmail(EMAIL);
    }

    /** The visible view that shows exactly this text. */
    protected static View find(View root, String text) {
        // Hidden and gone subtrees are skipped whole, so text in an invisible view never matches.
        // The search is depth-first and returns the first match in child order, or null.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** the More tab's menu entry; returns the screen on top after it */
    protected Activity more(Activity main, int menu) {
        // Opens the fifth bottom tab first, and settles before searching for the menu id, so that
        // tab's views exist when findViewById runs.
        main.findViewById(R.id.action_bottom_navigation_menu5).performClick();
        host.settle();
        main.findViewById(menu).performClick();
        return host.settle();
    }

    /** A finger's tap, down then up, for the views that act on touches; returns the screen on top after it. */
    protected Activity touch(View v) {
        // Both events share the down time t, and the up event is 10 ms later at point (1,1) inside
        // the view. A view that reacts to a completed gesture therefore sees one short tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        return host.settle();
    }

    protected static String dialogText() {
        return AppHost.texts(AppHost.dialog().getWindow().getDecorView());
    }

    protected static String screen(Activity activity) {
        return AppHost.describe(activity);
    }
}

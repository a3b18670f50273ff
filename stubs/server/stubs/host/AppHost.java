// Stand-in for the Android system that hosts the app: under Robolectric it starts the activities
// that the app asks for, runs the main looper and waits for the app's background work, as a
// device would. The start command and the tests drive the app through it.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    private static final AtomicInteger running = new AtomicInteger();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** prints each screen that the app reaches */
    public boolean print;

    public AppHost() {
        // counts the app's background work, so that settle() can wait for it
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            running.incrementAndGet();
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The launcher intent of the manifest, as a home screen sends it. */
    public Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity that the intent names, then follows the app until it rests. */
    public Activity start(Intent intent) {
        open(intent);
        return settle();
    }

    private void open(Intent intent) {
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until nothing is left to do, starting what it starts; returns the screen on top. */
    public Activity settle() {
        for (int step = 0; step < 40; step++) {
            waitForBackground();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            waitForBackground();
            // Robolectric hands the newest intent first; a device stacks them in the order started
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    started.add(0, next);
                }
            }
            if (!started.isEmpty()) {
                show();
                for (Intent intent : started.subList(0, started.size() - 1)) {
                    open(intent);
                }
                return start(started.get(started.size() - 1));
            }
            dropFinished();
        }
        show();
        return current();
    }

    private void show() {
        if (print && !screens.isEmpty()) {
            System.out.println(describe(screens.get(screens.size() - 1).get()));
        }
    }

    public Activity current() {
        dropFinished();
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Back out of the screen on top. */
    public Activity back() {
        current().onBackPressed();
        return settle();
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The screen as a person sees it: its activity, its visible texts and any dialog's. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append(" [dialog:");
            texts(dialog.getWindow().getDecorView(), out);
            out.append(" ]");
        }
        return out.toString();
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void dropFinished() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
            if (screen.get().isDestroyed()) {
                screens.remove(i);
            }
        }
    }

    /** Waits until no background task of the app's runs, running the main looper meanwhile. */
    private static void waitForBackground() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running.get() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

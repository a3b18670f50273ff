// Stand-in for the Android system that hosts the app: under Robolectric it starts the activities
// that the app asks for, as their flags and launch modes ask, hands a finished screen's result to
// the screen that asked for it, runs the main looper and waits for the app's background work, as
// a device would. The start command and the tests drive the app through it.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    private static final AtomicInteger running = new AtomicInteger();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** for each screen started for a result, the screen that asked for it */
    private final Map<Activity, Activity> openers = new IdentityHashMap<>();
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
        open(intent, null);
        return settle();
    }

    private void open(Intent intent, Activity opener) {
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        try {
            int mode = app().getPackageManager().getActivityInfo(component, 0).launchMode;
            // Only the launch mode and the SINGLE_TOP and CLEAR_TOP flags count here, and all
            // screens share one stack, so flags such as FLAG_ACTIVITY_NEW_TASK or
            // FLAG_ACTIVITY_CLEAR_TASK change nothing; on Android, FLAG_ACTIVITY_CLEAR_TASK
            // finishes every activity already in the task.
            boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            int found = screens.size() - 1;
            while (found >= 0 && !(screens.get(found).get().getComponentName().equals(component) && !screens.get(found).get().isFinishing())) {
                found--;
            }
            if (found >= 0 && (clearTop || (singleTop && found == screens.size() - 1))) {
                // the screens above the one found close, and the intent goes to it or to a new one
                for (int i = screens.size() - 1; i > found; i--) {
                    screens.get(i).get().finish();
                }
                if (singleTop) {
                    dropFinished();
                    screens.get(screens.size() - 1).newIntent(intent);
                    return;
                }
                screens.get(found).get().finish();
                dropFinished();
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            // setup() brings only the new screen up to resumed, and the screen beneath is left as
            // it was; Android pauses the previous top activity and stops it once it is covered, so
            // ON_STOP observers of a covered screen fire there but not here.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            if (opener != null) {
                // the request code that the system kept for the intent: none (-1) for a plain start
                Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                        "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
                if (ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
                    openers.put(screen.get(), opener);
                }
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until nothing is left to do, starting what it starts; returns the screen on top. */
    public Activity settle() {
        for (int step = 0; step < 40; step++) {
            waitForBackground();
            // The main looper's clock moves 50 ms per step, so a message posted further ahead than
            // the steps left runs only in a later settle(), not on time as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            waitForBackground();
            // Robolectric hands the newest intent first; a device stacks them in the order started
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as an ACTION_VIEW link, are dropped and the
                // current screen stays on top, where Android would hand them to an app that
                // handles them.
                if (next.getComponent() != null) {
                    started.add(0, next);
                }
            }
            if (!started.isEmpty()) {
                show();
                Activity opener = current();
                for (Intent intent : started) {
                    open(intent, opener);
                }
                return settle();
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

    /** The screens open, the bottom one first. */
    public List<Activity> screens() {
        dropFinished();
        List<Activity> open = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : screens) {
            open.add(screen.get());
        }
        return open;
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
                Activity opener = openers.remove(screen.get());
                if (opener != null && !opener.isDestroyed()) {
                    // to the fragment or activity that asked, with the request code that it gave
                    shadowOf(opener).receiveResult(screen.get().getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
                }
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

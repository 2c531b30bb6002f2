package com.pelsalio.qbox_ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.pelsalio.qbox_ble.ble.QboxService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone of the job tests and of the start command: Robolectric has created AppContext; the phone starts the
 * app from its launcher intent and does what Android would do with the screens the app opens: it starts each
 * activity the app asks for, hands results back to the caller, brings a singleTask activity forward with
 * onNewIntent, closes finished ones, and runs the services the app starts. Intents for other apps (browser,
 * market) are kept in {@link #outside}.
 */
public class Phone {

    /** static singletons of the app, cleared so that each test starts as a fresh install */
    private static final String[][] SINGLETONS = {
            {"com.pelsalio.qbox_ble.db.DBHelper", "instance"}, {"com.pelsalio.qbox_ble.db.TbBleDevice", "instance"},
            {"com.pelsalio.qbox_ble.db.TbBoxStatus", "instance"}, {"com.pelsalio.qbox_ble.db.TbInjectRecord", "instance"},
            {"com.pelsalio.qbox_ble.db.TbInjectRemind", "instance"}, {"com.pelsalio.qbox_ble.db.TbMedicine", "instance"},
            {"com.pelsalio.qbox_ble.db.TbTempOver", "instance"}, {"com.pelsalio.qbox_ble.AppHelper", "instance"},
            {"com.pelsalio.qbox_ble.AppDataHepler", "instance"}, {"com.pelsalio.qbox_ble.AppManager", "instance"},
            {"com.pelsalio.qbox_ble.cloud.CloudHelper", "instance"}, {"com.pelsalio.qbox_ble.ble.QboxManager", "mInstance"},
            {"com.pelsalio.qbox_ble.bluettooth.BLEHelper", "instance"}, {"com.pelsalio.qbox_ble.bluettooth.BleMessage", "instance"},
            {"com.pelsalio.common.network.RequestUtil", "mQueue"}, {"de.greenrobot.event.EventBus", "defaultInstance"}};

    public final Application app = RuntimeEnvironment.getApplication();
    /** intents the app sent to other apps */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * The back stack of screens, bottom first and top last.
     */
    private final List<Screen> stack = new ArrayList<>();
    private QboxService service;
    private Activity shown;
    /** the phone launched last, ended by the next reset */
    private static Phone current;
    /** an activity of this phone, whose shadow reads the log of started activities */
    private Activity any;

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /**
         * The screen that was on top when this one started. A result goes back only if that screen
         * is on top again.
         */
        final Screen caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** the app's static state cleared (a fresh process); the previous test's app ends, its service threads too */
    public static void reset() {
        // The old service ends first, so its threads stop before the singletons they use are
        // cleared.
        if (current != null) {
            current.endService();
            current = null;
        }
        for (String[] s : SINGLETONS) {
            try {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                // Volley's queue is cancelled and stopped before it is dropped, so its threads
                // deliver nothing into the next test.
                if (f.get(null) instanceof RequestQueue) { // the old process's requests are not answered any more
                    RequestQueue queue = (RequestQueue) f.get(null);
                    queue.cancelAll(request -> true);
                    queue.stop();
                }
                // A class or field missing from SINGLETONS throws here, naming the class, instead
                // of leaving stale state behind.
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(s[0], e);
            }
        }
    }

    /** taps the app's icon: the activity of the manifest's MAIN/LAUNCHER intent */
    public Phone launch() {
        // Android creates the bound QboxService; Robolectric leaves that to the phone
        current = this;
        // The app's bindService receives this service's binder.
        service = Robolectric.buildService(QboxService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QboxService.class),
                service.onBind(new Intent(app, QboxService.class)));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // requestCode -1 and no caller: the launcher expects no result.
        start(intent, -1, null);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        if (!cls.isInstance(top)) {
            throw new AssertionError("top screen is " + (top == null ? "none" : top.getClass().getSimpleName())
                    + ", not " + cls.getSimpleName());
        }
        return (T) top;
    }

    public List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (Screen s : stack) {
            list.add(s.controller.get());
        }
        return list;
    }

    /** presses back on the top screen */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** runs the main looper and follows the screens and services the app starts until nothing changes */
    public void settle() {
        // At most 100 rounds, so an app that keeps starting screens cannot loop forever. The loop
        // stops after the first round in which nothing starts, closes or runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The || short-circuits, so each round handles one kind of change and then idles the
            // looper again.
            if (!startRequested() && !closeFinished() && !runServices()) {
                break;
            }
        }
        Activity top = top();
        if (top != shown && top != null) {
            shown = top;
            System.out.println("screen: " + top.getClass().getSimpleName());
        }
    }

    /** waits (network, box) until the condition holds, following the app meanwhile */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Settles before the first check, and again after each 20 ms pause that gives network and
        // box threads time to run.
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
            settle();
        }
        return true;
    }

    /** writes a PNG of the top screen (needs @GraphicsMode(NATIVE) to show pixels) */
    public File png(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a root that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private boolean startRequested() {
        // every start is logged app-wide, newest last; any activity's shadow reads that log
        if (any == null) {
            return false;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Each call pops the newest start. Inserting at index 0 restores the app's own order, so
        // the last one started ends up on top.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(any).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        // Every start in one round gets the same caller: the screen that was on top before any of
        // them.
        Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (ShadowActivity.IntentForResult next : started) {
            start(next.intent, next.requestCode, caller);
        }
        return !started.isEmpty();
    }

    private void start(Intent intent, int requestCode, Screen caller) {
        ComponentName component = intent.getComponent();
        // Implicit intents, and intents naming another package, count as this app's only if they
        // resolve into its own package. Anything else goes to outside.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            ActivityInfo info = resolve(intent);
            if (info == null) {
                outside.add(intent);
                return;
            }
            component = new ComponentName(info.packageName, info.name);
        }
        Class<? extends Activity> cls;
        try {
            // A class that cannot be loaded is treated as another app's screen.
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            outside.add(intent);
            return;
        }
        // CLEAR_TASK empties the whole stack before the new screen starts.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
        }
        Screen existing = find(cls);
        // With singleTask, or with CLEAR_TOP, an existing instance is reused. The screens above it
        // close, and it receives onNewIntent.
        if (existing != null && (launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            while (stack.get(stack.size() - 1) != existing) {
                close(stack.get(stack.size() - 1));
            }
            existing.controller.pause().newIntent(intent).resume();
            return;
        }
        if (!stack.isEmpty()) {
            // The screen being covered is paused and stopped before the new one is set up.
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Screen(controller, intent, requestCode, caller));
        any = controller.get();
        controller.setup();
    }

    private boolean closeFinished() {
        // Searches from the top down and closes one screen per call. Returning true makes settle
        // run another round.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing() || screen.controller.get().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                close(screen);
                if (wasTop && !stack.isEmpty()) {
                    Screen top = stack.get(stack.size() - 1);
                    // A result goes back only to a screen started for a result (requestCode >= 0)
                    // whose caller is the screen now on top.
                    if (screen.requestCode >= 0 && screen.caller == top) {
                        ShadowActivity child = shadowOf(screen.controller.get());
                        shadowOf(top.controller.get()).receiveResult(screen.intent, child.getResultCode(),
                                child.getResultIntent());
                    }
                    // The uncovered screen restarts and resumes, as it would after being stopped.
                    top.controller.restart().resume();
                }
                return true;
            }
        }
        return false;
    }

    private void close(Screen screen) {
        stack.remove(screen);
        Activity activity = screen.controller.get();
        // A screen that is already destroyed is only taken off the stack.
        if (!activity.isDestroyed()) {
            screen.controller.pause().stop().destroy();
        }
    }

    private boolean runServices() {
        // One started service per call. settle keeps calling until none are left.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = new ComponentName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            // Only IntentServices run here: each is created, handles its one intent and is
            // destroyed. Other started services are consumed without running. QboxService is bound
            // in launch instead.
            if (android.app.IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls.asSubclass(android.app.IntentService.class), intent)
                        .create().handleIntent().destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private Screen find(Class<? extends Activity> cls) {
        for (Screen s : stack) {
            // A finishing instance does not count, so a fresh one gets started.
            if (s.controller.get().getClass() == cls && !s.controller.get().isFinishing()) {
                return s;
            }
        }
        return null;
    }

    private ActivityInfo resolve(Intent intent) {
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves into another package yields null, and the caller then treats it
        // as going outside.
        return info == null || !app.getPackageName().equals(info.activityInfo.packageName) ? null : info.activityInfo;
    }

    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // A component unknown to the package manager is treated as standard launch mode.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** the app's process ends: its screens close, Android unbinds and destroys QboxService (its scan and poll threads stop) */
    public void close() {
        // Screens close from the top down, and then the service ends.
        while (!stack.isEmpty()) {
            close(stack.get(stack.size() - 1));
        }
        endService();
    }

    private void endService() {
        if (service != null) {
            // The service is unbound first and then destroyed, the order Android uses when a
            // process ends.
            service.onUnbind(new Intent(app, QboxService.class));
            service.onDestroy();
            service = null;
        }
    }
}

package com.vallelia.shadow.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.vallelia.shadow.App;

import standin.tv.TvStandIn;

/**
 * Starts the app the way Android does, with Robolectric as its host, and lets a person use it from
 * a terminal. Only the host's part is here: the app runs as it is.
 *
 * <pre>
 * MAVEN_OPTS=--add-opens=java.base/java.io=ALL-UNNAMED mvn -q test-compile \
 *     org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=com.vallelia.shadow.host.Launcher \
 *     -Dexec.classpathScope=test -Drobolectric.usePreinstrumentedJars=false -Dmedia=/path/to/media -Dtv=true \
 *     -Ddata=/path/to/data
 * </pre>
 *
 * The --add-opens is for native graphics: Robolectric's BitmapFactory.decodeFile reaches into
 * java.io.FileDescriptor, which Java 17 keeps closed otherwise.
 *
 * -Dmedia (or the first argument) is the folder the host's MediaStore serves ({@link MediaFolder});
 * -Dtv=true starts the TV stand-in on loopback before the app, so discovery finds it. The phone is
 * on a Wi-Fi network named loopback. -Ddata is the app's data folder, kept between starts
 * ({@link DataFolder}). Commands are read from standard input, one a line (type help). The main
 * looper's clock follows real time, waits included, so the app's timers and its own clock
 * (System.currentTimeMillis, which Robolectric leaves real in the app's classes) run as on a phone.
 * Videos play through {@link HostVideoView}.
 *
 * Robolectric runs only through JUnit, so main() runs the nested class with JUnitCore; the nested
 * class's name keeps surefire from taking it for a test.
 */
public class Launcher {

    /**
     * Printed once at startup and again on "help". The verbs listed here are the ones command()
     * dispatches on; command() also accepts "exit" as a synonym for quit.
     */
    static final String HELP = String.join("\n",
            "Commands:",
            "  tap NAME        tap the view with that id name, else with that text (the topmost window)",
            "  row [LIST] N    tap row N (from 0) of the list or grid on screen (LIST: its id name)",
            "  drag NAME FROM TO  drag a finger across the view with that id name, FROM to TO per cent of its width",
            "  back            press the back key",
            "  show            print the screen: activity, windows, visible views with ids and texts",
            "  shot FILE       write a PNG of the screen",
            "  allow | deny    answer the app's permission request",
            "  background      send the whole app to the background (home)",
            "  foreground      bring it back (hot start)",
            "  wait MS         let the app run that many milliseconds",
            "  quit            end the session");

    /**
     * Exits the JVM with status 0 when the session's test passes and 1 otherwise. Failures are
     * printed to standard error first.
     */
    public static void main(String[] args) {
        // Object's module is java.base. Launcher sits on the class path in the unnamed module, so
        // this check passes only when java.io is opened to ALL-UNNAMED. A closed java.io only
        // prints a warning and the session still starts.
        if (!Object.class.getModule().isOpen("java.io", Launcher.class.getModule())) {
            System.out.println("host: java.io is not opened (MAVEN_OPTS=--add-opens=java.base/java.io=ALL-UNNAMED):"
                    + " decoding image files will fail");
        }
        // The RobolectricTestRunner named on Session builds the Android sandbox and runs Session's
        // single @Test, run(). The whole interactive session happens inside that one test call.
        Result result = new JUnitCore().run(Request.aClass(Session.class));
        // A failure here includes any exception that escaped run() itself. Exceptions thrown by
        // the app while commands run are caught and printed by crash() instead, so they do not
        // fail the test.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LazyApplication(LazyApplication.LazyLoad.ON) // created in run(), after the data folder is in place
    @Config(shadows = HostVideoView.class)
    public static class Session {
        /**
         * This is a distinct String object, so loop() tests for it by identity. A line that reads
         * "EOF" arrives from readLine as a different object and is still treated as a command, not
         * as end of input.
         */
        private static final String EOF = new String("EOF");
        /**
         * After each command, and once at startup, settle() gives the app this much real time with
         * the looper ticking. During it, work posted from background threads gets to run and its
         * results reach the screen.
         */
        private static final long SETTLE_MS = 400;

        /**
         * Measures real time. Robolectric's SystemClock.uptimeMillis moves only when the main
         * looper is idled forward, so tick() uses this clock to decide how far to advance the
         * looper.
         */
        private final Clock realClock = Clock.systemUTC();
        /**
         * The reader thread fills this queue and the test thread drains it. It is unbounded, so
         * lines typed while a command runs wait here in order.
         */
        private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
        /**
         * Activities from bottom to top, and the last one is on screen. launch() appends and
         * close() removes; the session ends once this list is empty after a command.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /**
         * Identity-based set. getLastRequestedPermission keeps returning the same request object
         * until the activity asks again, and this set makes sure each request object is shown or
         * answered only once.
         */
        private final Set<ShadowActivity.PermissionsRequest> seenRequests =
                Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * System.console() is null when standard input or output is not a terminal, for example a
         * piped script. Each command is then echoed after "> " so the output reads as a
         * transcript.
         */
        private final boolean echo = System.console() == null;
        private Application app;
        private TvStandIn tv;
        /**
         * Real-clock time of the previous tick(). The difference to the current time is how far
         * the main looper moves next.
         */
        private long lastTick;
        /**
         * Running total of toasts already reported, compared against ShadowToast's cumulative
         * count.
         */
        private int toastsSeen;
        /**
         * follow() prints "screen is now" only when screenName() differs from this value, so an
         * unchanged screen stays quiet.
         */
        private String lastScreen = "";
        /**
         * Set by background(), cleared by foreground() and launch(). While it is set, windows() is
         * empty and lifecycle steps for the activity below or on top are skipped, because those
         * activities are already stopped.
         */
        private boolean inBackground;
        /**
         * At most one permission request is open at a time. While it is non-null, command()
         * refuses every verb except the state-free ones and "back".
         */
        private Pending pending;
        /**
         * The drawing target for render(), reallocated only when the display size changes. Its
         * pixels are not read anywhere; the draw call is what matters.
         */
        private Bitmap frame;
        /**
         * Null unless -Ddata names a folder, and then saveData() does nothing.
         */
        private DataFolder data;

        /** A permission request the user has not answered yet. */
        private static final class Pending {
            /**
             * The activity that gets the answer and is resumed afterwards; request supplies the
             * permission names and the request code.
             */
            final ActivityController<? extends Activity> controller;
            final ShadowActivity.PermissionsRequest request;

            Pending(ActivityController<? extends Activity> controller, ShadowActivity.PermissionsRequest request) {
                this.controller = controller;
                this.request = request;
            }
        }

        /**
         * The order here matters. The preference files must be restored before getApplication()
         * creates the app, so its SharedPreferences read them. The TV target and the
         * bindRealServices property must be set before the app looks for devices or binds. The
         * finally block saves data and stops the TV even when the loop throws.
         */
        @Test
        public void run() throws Exception {
            String dataDir = System.getProperty("data");
            if (dataDir != null && !dataDir.isEmpty()) {
                data = new DataFolder(new File(dataDir).getAbsoluteFile());
                System.out.println("host: app data from " + data + " (" + data.restore(App.class.getPackageName())
                        + " preference files)");
            }
            // With lazy loading on, this call creates the Application and runs its onCreate. That
            // is why it comes after the restore.
            app = RuntimeEnvironment.getApplication();
            // restore() copies into the folder appDataDir computes. This compares it with the
            // app's real data folder and only warns on a mismatch; the session goes on either way.
            if (data != null && !app.getDataDir().equals(DataFolder.appDataDir(app.getPackageName()))) {
                System.out.println("host: the app's data folder is " + app.getDataDir() + ", not where the data went");
            }
            String media = System.getProperty("media");
            if (media != null && !media.isEmpty()) {
                File folder = new File(media).getAbsoluteFile();
                if (!folder.isDirectory()) {
                    System.out.println("host: media folder " + folder + " is not a folder");
                }
                // The MediaStore is installed on the folder even when the check above found it is
                // not a directory. Only a message marks the problem.
                MediaFolder.install(folder);
                System.out.println("host: MediaStore serves " + folder);
            } else {
                System.out.println("host: no media folder (-Dmedia=FOLDER): the MediaStore is empty");
            }
            // Boolean.getBoolean is true only when the system property "tv" equals "true",
            // ignoring case.
            if (Boolean.getBoolean("tv")) {
                tv = TvStandIn.start();
                System.out.println("host: TV stand-in started on loopback (cling.ssdp.target="
                        + System.getProperty("cling.ssdp.target") + ")");
            } else {
                // no TV: the app's search stays on this machine, where nothing answers
                System.setProperty("cling.ssdp.target", "127.0.0.1:9");
            }
            AndroidHost.startProcessLifecycle();
            // Bound services answer with their real binders, created from the manifest when bound,
            // as Android does.
            System.setProperty("robolectric.bindRealServices", "true");
            // Started before the help text and the launch, so anything typed during startup is
            // already queued when the loop begins.
            startReader();
            System.out.println(HELP);

            Intent launch = launcherIntent();
            if (launch == null) {
                System.out.println("host: the manifest has no launcher activity");
                return;
            }
            // Set just before launching so the first tick() advances the looper only by the time
            // since now. Left at its default 0, the first elapsed value would be the whole epoch
            // time in milliseconds.
            lastTick = realClock.millis();
            // launch() sets up the launcher activity synchronously. settle() then runs what it
            // posted and lets follow() pick up any activity it started at once, before the first
            // prompt.
            launch(launch);
            settle();
            prompt();
            try {
                loop();
            } finally {
                // Runs after "quit", end of input, or the app closing its last activity. In the
                // last case saveData() already ran in close(), and this second save copies the
                // files again over the first.
                saveData();
                if (tv != null) {
                    tv.stop();
                }
            }
        }

        /**
         * Copies the app's preference files back to the -Ddata folder. Errors are printed rather
         * than thrown, so callers such as the finally block in run() and close() continue.
         */
        private void saveData() {
            if (data == null) {
                return;
            }
            // DataFolder.save waits for queued SharedPreferences writes, so values saved with
            // apply() are on disk before the copy.
            try {
                System.out.println("host: saved " + data.save(app) + " preference files to " + data);
            } catch (Exception e) {
                System.out.println("host: cannot save the app's data to " + data + ": " + e);
            }
        }

        // ---- the session loop --------------------------------------------------------------

        private void startReader() {
            // readLine blocks, so it runs on its own thread. That keeps the test thread free to
            // tick the looper while nobody types.
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    String line;
                    // Each line is queued untrimmed; loop() trims it and skips blank lines.
                    while ((line = in.readLine()) != null) {
                        input.add(line);
                    }
                } catch (Exception ignored) {
                    // end of input
                }
                // Queued both on normal end of input and after a read error, so loop() always
                // learns that no more lines will come.
                input.add(EOF);
            }, "launcher-stdin");
            // A daemon thread does not keep the JVM alive after run() returns.
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * Returns on end of input, on "quit"/"exit", or when no activity is left. Exceptions from
         * a command are printed and the loop goes on.
         */
        private void loop() throws InterruptedException {
            while (true) {
                // The 50 ms timeout keeps tick() running about twenty times a second while no
                // input arrives, so timers, animations and background results keep moving.
                String line = input.poll(50, TimeUnit.MILLISECONDS);
                tick();
                if (line == null) {
                    continue;
                }
                // An identity comparison: only the marker object queued by the reader matches, not
                // a typed "EOF".
                if (line == EOF) {
                    System.out.println("host: end of input");
                    return;
                }
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (echo) {
                    System.out.println("> " + line);
                }
                // A Throwable from the app during a command is printed by crash(), and the session
                // continues with settle() as usual.
                try {
                    if (!command(line)) {
                        return;
                    }
                } catch (Throwable t) {
                    crash(t);
                }
                // Settling after each command lets the effects of a tap or key, such as new
                // activities, dialogs or loaded data, show up before the prompt names the screen.
                settle();
                // Checked after settle(), so an activity that finished because of this command has
                // already been closed by follow().
                if (stack.isEmpty()) {
                    System.out.println("host: no activity is left; the app has closed");
                    return;
                }
                prompt();
            }
        }

        /**
         * Returns false only for quit/exit, which ends the loop. The verb is lower-cased but the
         * rest keeps its case, so "TAP Play" taps a view named "Play".
         */
        private boolean command(String line) throws InterruptedException {
            // Splits at the first whitespace run only. For example "tap  Play all" gives verb
            // "tap" and rest "Play all", so names and texts may contain spaces.
            String[] words = line.split("\\s+", 2);
            String verb = words[0].toLowerCase(Locale.ROOT);
            String rest = words.length > 1 ? words[1].trim() : "";
            // The commands in this first switch work in any state, including while the app is in
            // the background or a permission request is open.
            switch (verb) {
                case "quit":
                case "exit":
                    return false;
                case "help":
                    System.out.println(HELP);
                    return true;
                case "show":
                    show();
                    return true;
                case "shot":
                    shot(rest.isEmpty() ? "screen.png" : rest);
                    return true;
                case "wait":
                    // Accepts digits only, so "wait 1.5" and "wait -3" print the usage line
                    // instead of waiting.
                    if (!rest.matches("\\d+")) {
                        System.out.println("host: wait MS, MS a number of milliseconds");
                        return true;
                    }
                    waitFor(Long.parseLong(rest));
                    return true;
                case "allow":
                case "deny":
                    answer(verb.equals("allow"));
                    return true;
                default:
                    break;
            }
            // This check comes before the permission check, so in the background even "back" is
            // refused until "foreground".
            if (inBackground && !verb.equals("foreground")) {
                System.out.println("host: the app is in the background (say foreground)");
                return true;
            }
            // While a request is open, "back" is let through because it answers the request, like
            // dismissing the system's permission dialog.
            if (pending != null && !verb.equals("back")) {
                System.out.println("host: the permission request is open: allow or deny");
                return true;
            }
            switch (verb) {
                case "tap":
                    tap(rest);
                    break;
                case "row":
                    row(rest);
                    break;
                case "drag":
                    drag(rest);
                    break;
                case "back":
                    // With a request open, back denies it instead of reaching the activity.
                    if (pending != null) {
                        answer(false);
                    } else {
                        back();
                    }
                    break;
                case "background":
                    background();
                    break;
                case "foreground":
                    foreground();
                    break;
                default:
                    System.out.println("host: unknown command '" + verb + "' (help lists them)");
            }
            return true;
        }

        /**
         * Shown after each settled command, such as "[MainActivity + dialog AlertDialog]".
         */
        private void prompt() {
            System.out.println("[" + screenName() + "]");
        }

        /**
         * Prints to standard output, so stack traces interleave in order with the host's other
         * messages.
         */
        private static void crash(Throwable t) {
            System.out.println("host: the app threw " + t);
            t.printStackTrace(System.out);
        }

        // ---- time ---------------------------------------------------------------------------

        /** Advances the main looper by the real time that has passed, then follows the app. */
        private void tick() {
            // Elapsed time is measured on the real clock. A clock that stepped backwards gives a
            // negative value, which idle() receives as 0.
            long now = realClock.millis();
            long elapsed = now - lastTick;
            lastTick = now;
            // For example, lastTick 1000 and now 1050 moves the looper 50 ms forward and runs
            // everything that became due in that span.
            idle(Math.max(elapsed, 0));
            render();
            follow();
        }

        /**
         * The display's part: draws the windows that changed, as a frame on the phone would.
         * Robolectric's windows have no surface, so nothing else draws them, and what moves only
         * while drawn (a ViewPager's page scroll, a view animation) would stand still.
         */
        private void render() {
            // Only dirty roots are drawn. Drawing clears a view's dirty state, so a still screen
            // costs nothing on later ticks until something invalidates it again.
            for (View root : windows()) {
                if (!root.isDirty()) {
                    continue;
                }
                DisplayMetrics metrics = app.getResources().getDisplayMetrics();
                // All windows draw into the same reused bitmap. It is replaced only when the
                // display's pixel size differs from the bitmap's.
                if (frame == null || frame.getWidth() != metrics.widthPixels || frame.getHeight() != metrics.heightPixels) {
                    frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
                }
                try {
                    // A crash while drawing one window is printed and the other windows are still
                    // drawn.
                    root.draw(new Canvas(frame));
                } catch (Throwable t) {
                    crash(t);
                }
            }
        }

        /**
         * With ms > 0, the looper's clock moves forward by ms and every task due up to then runs.
         * With 0, only tasks already due run and the clock stays where it is. Exceptions from the
         * app's tasks are printed, not thrown.
         */
        private void idle(long ms) {
            try {
                // tick() passes the real elapsed time here, which is how posted delays and timers
                // fire on real time.
                if (ms > 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
                } else {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (Throwable t) {
                crash(t);
            }
        }

        /** Runs what is due now, then lets background threads finish a moment. */
        private void settle() throws InterruptedException {
            // Runs due tasks, mirrors activity changes, then waits SETTLE_MS of real time with
            // ticks in between.
            idle(0);
            follow();
            waitFor(SETTLE_MS);
        }

        /** Lets the app run for ms, in real time as on a phone, following what it starts. */
        private void waitFor(long ms) throws InterruptedException {
            // The deadline is fixed up front and the time left is recomputed from the real clock
            // after each sleep, so oversleeping does not stretch the wait. For example, ms 120
            // sleeps about 50, 50 and 20 ms, ticking after each; ms 0 does nothing.
            long end = realClock.millis() + ms;
            // Sleeping in slices of at most 50 ms keeps tick() running during long waits, as the
            // loop does between commands.
            for (long left = ms; left > 0; left = end - realClock.millis()) {
                Thread.sleep(Math.min(left, 50));
                tick();
            }
        }

        // ---- activities -----------------------------------------------------------------------

        private Intent launcherIntent() {
            // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest and
            // returns null when there is none. NEW_TASK is added, as a home screen's launch does.
            PackageManager pm = app.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
            return intent == null ? null : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        /**
         * Null when the stack is empty. Commands reach here only from loop(), which ends once the
         * stack is empty after a command.
         */
        private ActivityController<? extends Activity> top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** Starts the activities the app asked for and closes the ones it finished, as Android does. */
        private void follow() {
            // Each pass makes at most one change, either starting one activity or closing one, and
            // then scans again. A newly started activity may start or finish others, so the loop
            // runs until a pass changes nothing.
            boolean changed = true;
            while (changed) {
                changed = false;
                try {
                    // Takes the oldest intent from Robolectric's queue of started activities, so
                    // each startActivity call is handled once.
                    Intent next = shadowOf(app).getNextStartedActivity();
                    if (next != null) {
                        launch(next);
                        changed = true;
                        continue;
                    }
                    // Scans from the top down and closes one finished activity per pass, because
                    // close() removes an entry and shifts the indexes above it.
                    for (int i = stack.size() - 1; i >= 0; i--) {
                        if (stack.get(i).get().isFinishing()) {
                            close(i);
                            changed = true;
                            break;
                        }
                    }
                } catch (Throwable t) {
                    crash(t);
                }
            }
            // Checked after the stack is settled, so a request made by an activity started in this
            // pass is seen now.
            checkPermissionRequest();
            reportToasts();
            String screen = screenName();
            if (!screen.equals(lastScreen)) {
                lastScreen = screen;
                System.out.println("host: screen is now " + screen);
            }
        }

        private void launch(Intent intent) throws ClassNotFoundException {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return; // the system's permission screen: checkPermissionRequest stands in for it
            }
            // An implicit intent is resolved through the package manager to its activity. Without
            // a match, only a message is printed and nothing is started.
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || info.activityInfo == null) {
                    System.out.println("host: the app asked to open " + intent + "; nothing here handles it");
                    return;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            // Loaded through Session's class loader, the sandbox loader Robolectric runs this test
            // in, so the activity class matches the app's other classes.
            Class<? extends Activity> cls = Class.forName(component.getClassName(), true,
                    Session.class.getClassLoader()).asSubclass(Activity.class);
            // Follows Android's order: the old top is paused before the new activity is created
            // and stopped only after the new one is resumed. In the background the old top is
            // already stopped, so both steps are skipped.
            ActivityController<? extends Activity> below = top();
            if (below != null && !inBackground) {
                below.pause();
            }
            // onWifi runs before setup(), so the activity's own WifiManager already reports the
            // loopback network in onCreate.
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
            onWifi(started.get());
            // The activity is on the stack before setup() runs its lifecycle. If setup throws, it
            // stays there, and a finish() called during setup is closed by the next follow() pass.
            stack.add(started);
            // shownBefore counts the dialogs already shown, so only the entries after it are named
            // as having come up with this activity.
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            int shownBefore = dialogs.size();
            // setup() runs create, start, postCreate, resume and makes the window visible.
            started.setup();
            if (started.get().isFinishing()) {
                // it finished before it was ever drawn: say what came up
                StringBuilder seen = new StringBuilder(cls.getSimpleName());
                for (Dialog dialog : dialogs.subList(shownBefore, dialogs.size())) {
                    seen.append(" + dialog ").append(dialog.getClass().getSimpleName());
                }
                System.out.println("host: " + seen + " came up and closed at once");
            }
            // below is still the activity that was on top before this launch, because the new one
            // was appended above it.
            if (below != null && !inBackground) {
                below.stop();
            }
            // Starting an activity brings the app to the foreground, as a start from a
            // notification or another app would.
            inBackground = false;
        }

        /** The phone is on a Wi-Fi network named loopback: each context has its own WifiManager. */
        private static void onWifi(Context context) {
            // A fresh WifiInfo whose SSID is set. It is installed as the connection info of this
            // context's WifiManager shadow.
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("loopback");
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }

        /** The activity at index i has finished: the one below comes back if it was on top. */
        private void close(int i) {
            // wasTop is computed after the removal. For example, with three activities close(2)
            // leaves size 2, so index 2 was the top. close(0) leaves size 2 and is not top.
            ActivityController<? extends Activity> closing = stack.remove(i);
            Activity activity = closing.get();
            // Only a closing top in the foreground goes through Android's order: pause it, bring
            // the one below back with restart and resume, then stop it. An activity below the top
            // is already stopped and goes straight to destroy.
            boolean wasTop = i == stack.size();
            if (wasTop && !inBackground) {
                closing.pause();
                ActivityController<? extends Activity> below = top();
                if (below != null) {
                    below.restart();
                    below.resume();
                }
                closing.stop();
            }
            // Skips destroy for an activity that is already destroyed, so its lifecycle is never
            // driven past its end twice.
            if (!activity.isDestroyed()) {
                if (stack.isEmpty()) {
                    System.out.println("host: " + activity.getClass().getSimpleName()
                            + " finished, the last activity: the app closes");
                    saveData(); // MainActivity ends the process in onDestroy
                }
                closing.destroy();
            }
        }

        /**
         * command() blocks this verb while the app is in the background, so the top activity is
         * resumed here when it is paused and stopped.
         */
        private void background() {
            ActivityController<? extends Activity> top = top();
            // Activities below the top were stopped when they were covered, so pausing and
            // stopping the top leaves every activity stopped.
            top.pause();
            top.stop();
            inBackground = true;
            // ProcessLifecycleOwner reports the stop 700 ms after the last activity stops.
            idle(800);
            System.out.println("host: the app is in the background");
        }

        /**
         * Brings the top activity back through onRestart, onStart and onResume. Activities below
         * stay stopped.
         */
        private void foreground() {
            if (!inBackground) {
                System.out.println("host: the app is already in the foreground");
                return;
            }
            inBackground = false;
            // Any permission request still open stays open; command() keeps asking for allow or
            // deny.
            ActivityController<? extends Activity> top = top();
            top.restart();
            top.resume();
        }

        // ---- permissions ----------------------------------------------------------------------

        /** Shows a new runtime permission request as the system dialog would, or answers it at once. */
        private void checkPermissionRequest() {
            // Handles at most one request at a time and returns while one is open. A request whose
            // permissions are all granted already is answered at once without showing anything,
            // and the scan then continues to the next activity.
            if (pending != null) {
                return;
            }
            // Scans from the bottom of the stack up, so an activity lower down that asked is
            // handled before the top one.
            for (ActivityController<? extends Activity> controller : stack) {
                ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
                // add() is false for a request object already handled, which skips a request that
                // was answered before.
                if (request == null || !seenRequests.add(request)) {
                    continue;
                }
                // The &= keeps false once any permission is not granted. For example, [CAMERA,
                // RECORD_AUDIO] with only CAMERA granted gives false, so the request is shown to
                // the user.
                boolean allGranted = true;
                for (String permission : request.requestedPermissions) {
                    allGranted &= app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
                // It is set before the automatic answer too, because answer() takes and clears
                // pending.
                pending = new Pending(controller, request);
                // Like Android, when everything asked for is held, the result comes back at once
                // and no dialog is shown.
                if (allGranted) {
                    answer(true);
                    continue;
                }
                // Only a resumed activity is paused. An activity further down the stack is already
                // stopped and is left as it is.
                if (controller.get().isResumed()) {
                    controller.pause(); // the system's dialog comes over the activity
                }
                System.out.println("host: " + controller.get().getClass().getSimpleName()
                        + " asks for permissions (answer allow or deny):");
                for (String permission : request.requestedPermissions) {
                    System.out.println("host:   " + permission);
                }
                return;
            }
        }

        /**
         * With no request open, only a message is printed. Otherwise, allow grants every
         * permission asked for, while deny grants nothing.
         */
        private void answer(boolean allow) {
            if (pending == null) {
                System.out.println("host: no permission request is open");
                return;
            }
            Pending answered = pending;
            // Cleared before the result is delivered, so a new request made from the result
            // callback is seen as a fresh one by the next checkPermissionRequest.
            pending = null;
            String[] permissions = answered.request.requestedPermissions;
            if (allow) {
                shadowOf(app).grantPermissions(permissions);
            }
            // Results are read back from the app rather than assumed. A denied request still
            // reports permissions granted earlier as granted; for example, deny on [CAMERA,
            // RECORD_AUDIO] with CAMERA held gives [GRANTED, DENIED].
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = app.checkSelfPermission(permissions[i]);
            }
            Activity activity = answered.controller.get();
            // As the system's permission screen does: a result to the requester, named as its own.
            Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            try {
                // Activity.dispatchActivityResult treats a "who" starting with
                // "@android:requestPermissions:" as a permission result and passes the names and
                // results on to onRequestPermissionsResult with the request's code.
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                        ClassParameter.from(String.class, "@android:requestPermissions:"),
                        ClassParameter.from(int.class, answered.request.requestCode),
                        ClassParameter.from(int.class, Activity.RESULT_OK),
                        ClassParameter.from(Intent.class, data),
                        ClassParameter.from(String.class, "permission result"));
            } catch (Throwable t) {
                crash(t);
            }
            // The activity is resumed again only when it is still on top, the app is in the
            // foreground, and it is not already resumed. An automatic answer never paused it, so
            // nothing happens in that case.
            if (answered.controller == top() && !inBackground && !activity.isResumed()) {
                answered.controller.resume();
            }
        }

        /**
         * shownToastCount is cumulative. When several toasts appear between two follow() calls,
         * for example the count going from 2 to 4, only one line with the latest toast's text is
         * printed.
         */
        private void reportToasts() {
            // Only the count is compared, so a toast whose text repeats the previous one is still
            // reported.
            int shown = ShadowToast.shownToastCount();
            if (shown > toastsSeen) {
                toastsSeen = shown;
                System.out.println("host: toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        // ---- windows --------------------------------------------------------------------------

        private static Activity activityOf(Context context) {
            // Unwraps ContextWrapper layers, such as a theme wrapper around an activity, until an
            // Activity is found. Reaching a context that is not a wrapper gives null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        /**
         * The windows on screen, bottom to top: the top activity's own window, then the dialogs and
         * popups it opened in the order they were added (the window manager keeps an activity's
         * base window below the others of its token, even when a dialog was added first).
         */
        private List<View> windows() {
            // Empty while there is no activity or the app is in the background, so taps, rows,
            // drags, back and screenshots then find nothing on screen.
            List<View> out = new ArrayList<>();
            ActivityController<? extends Activity> top = top();
            if (top == null || inBackground) {
                return out;
            }
            Activity activity = top.get();
            // peekDecorView does not create a decor view. Before the window is set up it returns
            // null, and null is not in the window list.
            View decor = activity.getWindow().peekDecorView();
            List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
            if (all.contains(decor) && decor.getVisibility() == View.VISIBLE) {
                out.add(decor);
            }
            // Walks the window manager's roots in the order they were added. It skips the decor
            // views of activities on the stack, which includes covered activities, and any
            // invisible root.
            for (View root : all) {
                if (root == decor || root.getVisibility() != View.VISIBLE || stackActivity(root) != null) {
                    continue;
                }
                Activity owner = activityOf(root.getContext());
                // Keeps windows owned by the top activity or by no activity at all. Dialogs and
                // popups of covered activities are left out.
                if (owner == activity || owner == null) {
                    out.add(root);
                }
            }
            return out;
        }

        /** The window on top, the one a touch or a key goes to; null when nothing is on screen. */
        private View topWindow() {
            // Touches, keys and lists are looked up in this window only.
            List<View> windows = windows();
            return windows.isEmpty() ? null : windows.get(windows.size() - 1);
        }

        /** The activity of the stack whose own window root is, or null. */
        private Activity stackActivity(View root) {
            // Matches by identity of the activity's decor view. Windows of dialogs and popups are
            // not activity windows, so they return null.
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getWindow().peekDecorView() == root) {
                    return c.get();
                }
            }
            return null;
        }

        /**
         * Tries, in order, a stack activity, then a shown dialog, then a popup, then falls back to
         * the root view's class name.
         */
        private String windowName(View root) {
            Activity activity = stackActivity(root);
            if (activity != null) {
                return activity.getClass().getSimpleName();
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                    return "dialog " + dialog.getClass().getSimpleName();
                }
            }
            PopupWindow popup = popupOf(root);
            if (popup != null) {
                return "popup " + popup.getClass().getSimpleName();
            }
            return "window " + root.getClass().getSimpleName();
        }

        /** PopupWindow's root view is its inner PopupDecorView, which holds the window. */
        private static PopupWindow popupOf(View root) {
            // javac gives a non-static inner class a hidden "this$0" field that holds its
            // enclosing instance. A root whose enclosing instance is not a PopupWindow, or that
            // has no such field, gives null.
            try {
                // getDeclaredField looks only at the root's own class, not at its superclasses.
                java.lang.reflect.Field outer = root.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object value = outer.get(root);
                return value instanceof PopupWindow ? (PopupWindow) value : null;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        /**
         * Joins the names of the windows from bottom to top, for example "MainActivity + dialog
         * AlertDialog + permission request".
         */
        private String screenName() {
            if (stack.isEmpty()) {
                return "no activity";
            }
            if (inBackground) {
                return "home (the app is in the background)";
            }
            StringBuilder name = new StringBuilder();
            for (View root : windows()) {
                name.append(name.length() == 0 ? "" : " + ").append(windowName(root));
            }
            // With no window on screen yet, for example before the decor is attached, the top
            // activity's class name stands in.
            if (name.length() == 0) {
                name.append(top().get().getClass().getSimpleName());
            }
            if (pending != null) {
                name.append(" + permission request");
            }
            return name.toString();
        }

        // ---- show -----------------------------------------------------------------------------

        private void show() {
            // Prints each window, bottom to top, with its tree of views, followed by any open
            // permission request.
            List<View> windows = windows();
            System.out.println("== " + screenName());
            for (View root : windows) {
                System.out.println("-- " + windowName(root));
                print(root, 1);
            }
            if (pending != null) {
                System.out.println("-- permission request (allow / deny):");
                for (String permission : pending.request.requestedPermissions) {
                    System.out.println("   " + permission);
                }
            }
        }

        /**
         * isShown requires the view and all its ancestors to be visible and attached.
         * getGlobalVisibleRect is false when no part of it is visible, so zero-size, clipped or
         * scrolled-off views count as off screen.
         */
        private static boolean onScreen(View view) {
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }

        /**
         * Returns the resource entry name of the view's id, or null.
         */
        private String idName(View view) {
            int id = view.getId();
            // Resource ids carry the package id in their top byte, such as 0x7f0a0012 >>> 24 =
            // 0x7f. Ids whose top byte is 0, like those from View.generateViewId, have no entry
            // name, so they are skipped instead of looked up.
            if (id == View.NO_ID || (id >>> 24) == 0) {
                return null;
            }
            try {
                return view.getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * A TextView shows its text, or its hint when the text is empty. Other views show their
         * content description. Newlines become " / " so each view stays on one line; for example
         * "Song\nArtist" becomes "Song / Artist".
         */
        private static String textOf(View view) {
            CharSequence text = null;
            if (view instanceof TextView) {
                text = ((TextView) view).getText();
                if (text == null || text.length() == 0) {
                    text = ((TextView) view).getHint();
                }
            } else if (view.getContentDescription() != null) {
                text = view.getContentDescription();
            }
            return text == null || text.length() == 0 ? null : text.toString().replace("\n", " / ");
        }

        /**
         * Prints only views worth naming: lists, views with an id, text or click handler. Others
         * add no indentation and their children print at the same depth.
         */
        private void print(View view, int depth) {
            if (!onScreen(view)) {
                // A view that is shown but has no width or height is listed as [empty] when it has
                // an id, so a view that exists but got no space is still visible in the output.
                if (view.isShown() && (view.getWidth() == 0 || view.getHeight() == 0) && idName(view) != null) {
                    System.out.println("  ".repeat(depth) + idName(view) + " " + view.getClass().getSimpleName() + " [empty]");
                }
                return;
            }
            // Lists print one line per visible row instead of their child trees, so rows can be
            // tapped by number with "row".
            boolean list = view instanceof AdapterView || view instanceof RecyclerView;
            String id = idName(view);
            String text = textOf(view);
            // Views that are not worth printing are still walked, so their named children appear.
            boolean worth = list || id != null || text != null || view.isClickable();
            if (worth) {
                StringBuilder line = new StringBuilder("  ".repeat(depth));
                line.append(id != null ? id : "-").append(' ').append(view.getClass().getSimpleName());
                if (text != null) {
                    line.append(" \"").append(text).append('"');
                }
                if (view.isClickable()) {
                    line.append(" [tap]");
                }
                if (!view.isEnabled()) {
                    line.append(" [disabled]");
                }
                if (view instanceof ImageView && ((ImageView) view).getDrawable() == null && view.getBackground() == null) {
                    line.append(" [no image]");
                }
                if (list) {
                    line.append(" (").append(rowCount(view)).append(" rows)");
                }
                System.out.println(line);
            }
            // Each row line joins the texts found in that row, for example "row 3: Title | 4:05".
            // The row number is the adapter position, not the child index.
            if (list) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (!onScreen(child)) {
                        continue;
                    }
                    List<String> texts = new ArrayList<>();
                    collectTexts(child, texts);
                    System.out.println("  ".repeat(depth + 1) + "row " + rowPosition(view, child) + ": "
                            + String.join(" | ", texts));
                }
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // A worth-printing parent indents its children by one more step; a transparent
                    // parent passes its own depth on.
                    print(group.getChildAt(i), worth ? depth + 1 : depth);
                }
            }
        }

        /**
         * Collects texts depth first in child order, skipping views that are not shown.
         */
        private static void collectTexts(View view, List<String> out) {
            if (!view.isShown()) {
                return;
            }
            String text = textOf(view);
            if (text != null) {
                out.add(text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), out);
                }
            }
        }

        /**
         * Counts every row in the adapter, not only the ones laid out. A RecyclerView without an
         * adapter counts 0.
         */
        private static int rowCount(View list) {
            if (list instanceof AdapterView) {
                return ((AdapterView<?>) list).getCount();
            }
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        /**
         * Both kinds return -1 for a child that is not a row of the list.
         */
        private static int rowPosition(View list, View child) {
            if (list instanceof AdapterView) {
                return ((AdapterView<?>) list).getPositionForView(child);
            }
            return ((RecyclerView) list).getChildAdapterPosition(child);
        }

        // ---- input ----------------------------------------------------------------------------

        /** The views under root, in drawing order, that are on screen and match. */
        private void find(View view, String what, boolean byId, boolean exact, List<View> out) {
            // A view that is off screen is dropped together with its whole subtree.
            if (!onScreen(view)) {
                return;
            }
            if (byId) {
                if (what.equals(idName(view))) {
                    out.add(view);
                }
            } else {
                String text = textOf(view);
                if (text != null && (exact ? text.trim().equalsIgnoreCase(what)
                        : text.toLowerCase(Locale.ROOT).contains(what.toLowerCase(Locale.ROOT)))) {
                    out.add(view);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    find(group.getChildAt(i), what, byId, exact, out);
                }
            }
        }

        /**
         * Tries three tiers and stops at the first one with any match: exact id name, then the
         * whole text ignoring case, then text containing the name ignoring case. For example,
         * "play" matches the id play, else the text "Play", else "Play all".
         */
        private List<View> find(View root, String what) {
            List<View> out = new ArrayList<>();
            find(root, what, true, true, out);
            if (out.isEmpty()) {
                find(root, what, false, true, out);
            }
            if (out.isEmpty()) {
                find(root, what, false, false, out);
            }
            return out;
        }

        /**
         * Looks only in the top window. A name found only in a lower window is reported as covered
         * by the top window instead of being tapped.
         */
        private void tap(String what) {
            if (what.isEmpty()) {
                System.out.println("host: tap what? (an id name or a text; show lists them)");
                return;
            }
            List<View> windows = windows();
            if (windows.isEmpty()) {
                System.out.println("host: nothing is on screen");
                return;
            }
            // The touch goes to this root, the window that would receive it on a phone.
            View root = windows.get(windows.size() - 1);
            List<View> found = find(root, what);
            if (found.isEmpty()) {
                // Checks the lower windows from top to bottom just to explain the miss; nothing
                // there is touched.
                for (int i = windows.size() - 2; i >= 0; i--) {
                    if (!find(windows.get(i), what).isEmpty()) {
                        System.out.println("host: '" + what + "' is covered by " + windowName(root));
                        return;
                    }
                }
                System.out.println("host: no view '" + what + "' on screen (show lists them)");
                return;
            }
            // Takes the first match in tree order, where a parent comes before its children. The
            // total number of matches is printed, so the user knows when a name is ambiguous.
            View view = found.get(0);
            System.out.println("host: tap " + describe(view) + (found.size() > 1 ? " (first of " + found.size() + ")" : ""));
            touch(root, view);
        }

        /**
         * The last word is the row number and an earlier first word names the list. "3" gives no
         * list name and row 3; "songs 3" gives list "songs" and row 3.
         */
        private void row(String args) {
            // An empty argument splits to a single empty word, which fails to parse and prints the
            // usage line.
            String[] parts = args.split("\\s+");
            String listId = parts.length > 1 ? parts[0] : null;
            int position;
            try {
                position = Integer.parseInt(parts[parts.length - 1]);
            } catch (NumberFormatException e) {
                System.out.println("host: row [LIST] N, N a number from 0");
                return;
            }
            View root = topWindow();
            if (root == null) {
                System.out.println("host: nothing is on screen");
                return;
            }
            List<View> lists = new ArrayList<>();
            collectLists(root, listId, lists);
            if (lists.isEmpty()) {
                System.out.println("host: no list " + (listId == null ? "" : "'" + listId + "' ") + "on screen");
                return;
            }
            if (lists.size() > 1) {
                System.out.println("host: " + lists.size() + " lists on screen, taking the first; name one: row LIST N");
            }
            View list = lists.get(0);
            int count = rowCount(list);
            // The bound is the adapter's count. With 5 rows, valid numbers are 0 to 4.
            if (position < 0 || position >= count) {
                System.out.println("host: the list has " + count + " rows (0 to " + (count - 1) + ")");
                return;
            }
            // A row that is not laid out or not visible is scrolled to first. idle(0) runs the
            // layout that the scroll posted, and then the row is looked up again.
            View child = rowView(list, position);
            if (child == null || !onScreen(child)) {
                if (list instanceof AdapterView) {
                    ((AdapterView<?>) list).setSelection(position);
                } else {
                    ((RecyclerView) list).scrollToPosition(position);
                }
                // The looper's clock does not move here; only work that is already due runs.
                idle(0);
                child = rowView(list, position);
            }
            if (child == null) {
                System.out.println("host: row " + position + " is not laid out");
                return;
            }
            System.out.println("host: tap row " + position + " of " + describe(list));
            touch(root, child);
        }

        /**
         * Collects the lists in tree order. Once a list matches, its children are not searched, so
         * a list nested inside another matching list is not collected.
         */
        private void collectLists(View view, String listId, List<View> out) {
            if (!onScreen(view)) {
                return;
            }
            if ((view instanceof AdapterView || view instanceof RecyclerView)
                    && (listId == null || listId.equals(idName(view)))) {
                out.add(view);
                // Returning here is what leaves a matched list's children unsearched.
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectLists(group.getChildAt(i), listId, out);
                }
            }
        }

        /**
         * Null when the row has no view yet.
         */
        private static View rowView(View list, int position) {
            if (list instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) list;
                // An AdapterView holds children only for visible positions. Child index is
                // position minus the first visible one; for example position 12 with first visible
                // 10 is child 2. An index out of range gives null.
                return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            }
            // The holder is null when that position has no laid-out view.
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        /**
         * Builds a label such as "play Button \"Play\"", leaving out the id or text when there is
         * none.
         */
        private String describe(View view) {
            String id = idName(view);
            String text = textOf(view);
            return (id != null ? id + " " : "") + view.getClass().getSimpleName() + (text != null ? " \"" + text + "\"" : "");
        }

        /**
         * A finger down and up through the view's window, at the middle of the view's visible part
         * or, where a view drawn above it would take the touch there, at another point of that
         * part that is free.
         */
        private void touch(View root, View view) {
            // The point comes from the view's global visible rectangle and is given to the window
            // root unchanged.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            float x = rect.exactCenterX();
            float y = rect.exactCenterY();
            View cover = coverAt(view, x, y);
            // The 36 fallback points are this list crossed with itself, x taking steps[i % 6] and
            // y taking steps[i / 6]. For example i = 0 gives (35%, 35%) and i = 7 gives (65%,
            // 65%).
            float[] steps = {0.35f, 0.65f, 0.2f, 0.8f, 0.05f, 0.95f};
            // Each pass tests the current point and only then moves to the next, so the centre and
            // all 36 grid points are tried. The message names the view that covered the centre.
            for (int i = 0; cover != null && coverAt(view, x, y) != null; i++) {
                if (i == steps.length * steps.length) {
                    System.out.println("host: " + describe(view) + " is covered by " + describe(cover));
                    return;
                }
                x = rect.left + rect.width() * steps[i % steps.length];
                y = rect.top + rect.height() * steps[i / steps.length];
            }
            // Down and up share one down time and are 60 ms apart, which is short enough to count
            // as a tap rather than a long press.
            long downTime = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(downTime, downTime + 60, MotionEvent.ACTION_UP, x, y, 0);
            // The return value of the down event shows whether any view took the gesture; the up
            // event's result is not checked.
            boolean taken = root.dispatchTouchEvent(down);
            root.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
            if (!taken) {
                System.out.println("host: nothing there took the touch");
            }
        }

        /** A view drawn above view (after it or an ancestor) that would take a touch at (x, y). */
        private static View coverAt(View view, float x, float y) {
            // Walks up from the view through its ancestors. Siblings after each one in child order
            // are drawn later, so they sit on top.
            for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
                ViewGroup parent = (ViewGroup) v.getParent();
                // Only later siblings are checked; earlier ones lie beneath.
                for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
                    View taker = takerAt(parent.getChildAt(i), x, y);
                    if (taker != null) {
                        return taker;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the first clickable or long-clickable view at the point, searching children in
         * order. A container that is not clickable lets the search pass into its children.
         */
        private static View takerAt(View view, float x, float y) {
            Rect rect = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(rect) || !rect.contains((int) x, (int) y)) {
                return null;
            }
            // A clickable view takes the touch even when its children are not clickable, so the
            // search stops here.
            if (view.isClickable() || view.isLongClickable()) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View taker = takerAt(((ViewGroup) view).getChildAt(i), x, y);
                if (taker != null) {
                    return taker;
                }
            }
            return null;
        }

        /** A finger's horizontal drag across the view, from FROM to TO per cent of its width. */
        private void drag(String args) {
            // Requires exactly NAME FROM TO with both numbers made of digits. Unlike tap, the name
            // is matched only as an exact id name.
            String[] parts = args.split("\\s+");
            if (parts.length != 3 || !parts[1].matches("\\d+") || !parts[2].matches("\\d+")) {
                System.out.println("host: drag NAME FROM TO, FROM and TO per cent of the view's width");
                return;
            }
            View root = topWindow();
            List<View> found = new ArrayList<>();
            if (root != null) {
                // Looks only in the topmost window.
                find(root, parts[0], true, true, found);
            }
            if (found.isEmpty()) {
                System.out.println("host: no view '" + parts[0] + "' on screen (show lists them)");
                return;
            }
            View view = found.get(0);
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // Percentages are capped at 100 and scaled by width - 1, so 100% lands on the last
            // pixel column. For example, left 0, width 1081 and FROM 10 gives x = 108.
            float from = rect.left + (rect.width() - 1) * Math.min(100, Integer.parseInt(parts[1])) / 100f;
            float to = rect.left + (rect.width() - 1) * Math.min(100, Integer.parseInt(parts[2])) / 100f;
            float y = rect.exactCenterY();
            System.out.println("host: drag " + describe(view) + " from " + parts[1] + "% to " + parts[2] + "%");
            long downTime = SystemClock.uptimeMillis();
            int steps = 10;
            // Sends 12 events 20 ms apart: a down at FROM, ten moves that end at TO, and an up at
            // TO. Every event uses the vertical centre of the view.
            for (int i = 0; i <= steps + 1; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                float x = from + (to - from) * Math.min(i, steps) / steps;
                // All events share downTime; event times grow 20 ms per step, which gives the
                // gesture a speed the view can measure.
                MotionEvent event = MotionEvent.obtain(downTime, downTime + 20L * i, action, x, y, 0);
                root.dispatchTouchEvent(event);
                event.recycle();
            }
        }

        /**
         * Sends the key to the topmost window, so an open dialog or popup gets it before the
         * activity does. With nothing on screen, back does nothing.
         */
        private void back() {
            View root = topWindow();
            if (root == null) {
                return;
            }
            // Down and up share a down time and are 60 ms apart, which makes a short press rather
            // than a long one.
            long time = SystemClock.uptimeMillis();
            root.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            root.dispatchKeyEvent(new KeyEvent(time, time + 60, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }

        // ---- screenshot -----------------------------------------------------------------------

        private void shot(String name) {
            // Draws into a new bitmap instead of render()'s frame, so the screenshot has window
            // placement, dimming and alpha that render() leaves out.
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Black is what shows where no window covers the screen.
            canvas.drawColor(Color.BLACK);
            for (View root : windows()) {
                WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
                // A dimming window darkens everything drawn so far before it is drawn itself. For
                // example, dimAmount 0.6 paints black at alpha 153.
                if (params != null && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect(0, 0, root.getWidth(), root.getHeight());
                // Activity windows are drawn at the origin. A dialog's or popup's frame comes from
                // its gravity and offsets; for example an 800x400 centred dialog on a 1080x1920
                // screen lands at left 140, top 760.
                if (params != null && stackActivity(root) == null) {
                    // where the window manager places a window that does not fill the screen
                    Gravity.apply(params.gravity, root.getWidth(), root.getHeight(),
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, frame);
                }
                // restoreToCount(saved) undoes both the translate and any alpha layer, so each
                // window starts from a clean canvas.
                int saved = canvas.save();
                canvas.translate(frame.left, frame.top);
                if (params != null && params.alpha < 1f) {
                    // A window alpha below 1 draws the whole window through one translucent layer,
                    // for example alpha 0.5 gives layer alpha 128.
                    canvas.saveLayerAlpha(0, 0, root.getWidth(), root.getHeight(), Math.round(params.alpha * 255));
                }
                root.draw(canvas);
                // Windows are drawn from bottom to top, so later windows cover earlier ones.
                canvas.restoreToCount(saved);
            }
            File file = new File(name).getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("host: wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            } catch (Exception e) {
                System.out.println("host: cannot write " + file + ": " + e);
            }
        }
    }
}

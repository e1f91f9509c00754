/*
 * Base for the app's Robolectric tests. Before each test it starts a ServiceStandIn on the port
 * taken from the app's URL string resource; after each test it drains pending work and stops it.
 * Subclasses open screens through start, then call settle, idle or idleUntil so background
 * AsyncTask work and main-looper callbacks finish before they assert. The other helpers read what
 * the screens produced: started intents, dialog text and view text. The AsyncTask serial executor
 * is shared by the app and these helpers: settle queues a marker behind the app's tasks, and
 * leavingWhileLoadingClosesTheDialog queues a blocker ahead of them.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import service.ServiceStandIn;

/**
 * Runs the app under Robolectric with the service stand-in on the port of the app's URL setting,
 * started fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Robolectric's application, set per test in startService; subclasses use it to build intents
     * and read preferences and system services.
     */
    protected Application app;
    /**
     * Created in startService and stopped in stopService. A test may call stopService early so
     * that its later requests fail.
     */
    private ServiceStandIn service;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the port is taken from the URL resource. URI.getPort gives -1 when the URL names no
        // explicit port.
        int port = URI.create(app.getString(R.string.URL)).getPort();
        service = ServiceStandIn.start(port, Paths.get("stubs/service/data"));
    }

    @After
    public void stopService() {
        // Drains queued AsyncTasks and main-looper work first, so no request from the finished
        // test is still running when the service stops.
        settle();
        service.stop();
    }

    /** Starts the activity as the app would with this intent, and lets its first calls finish. */
    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so any request the activity
        // starts in those callbacks is already queued when settle runs.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Holds back the service's answers while opening makes a screen send its request, then checks
     * that leaving the screen closes the request's loading dialog.
     */
    protected static void leavingWhileLoadingClosesTheDialog(Supplier<ActivityController<?>> opening) {
        // A task on the serial executor that waits on this latch blocks every AsyncTask queued
        // after it. The screen's request therefore cannot finish, and its loading dialog stays up
        // while the screen is torn down.
        CountDownLatch serviceAnswers = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                serviceAnswers.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            ActivityController<?> screen = opening.get();
            // If opening showed no dialog, getLatestDialog returns null and the next line throws.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Pause, stop and destroy run in the order Android uses when a screen is left; the
            // screen must dismiss the dialog during these callbacks for the next assertion to
            // pass.
            screen.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // Released in finally so a failed assertion still unblocks the executor. Otherwise
            // every later settle, including the one in stopService, would poll forever.
            serviceAnswers.countDown();
        }
        // Lets the held-back requests complete against the destroyed screen before the test ends.
        settle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the next recorded intent the activity started, or null when none remain. Each call
        // consumes one intent, so a test calls it once per expected start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the screen out, so that lists bind their rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures a fixed 1080 by 1920 pixel window with EXACTLY specs. RecyclerView creates and
        // binds its rows in a layout pass, so without this getChildAt finds no rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    protected static void idle() {
        // Runs the main-looper tasks that are due now; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background tasks (the AsyncTask queue) and the main looper run out. */
    protected static void settle() {
        // Three rounds, because an onPostExecute run on the main looper may start another
        // AsyncTask, which the next round then waits for. Work chained deeper than three steps is
        // not awaited.
        for (int round = 0; round < 3; round++) {
            CountDownLatch queued = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this marker counts down
            // only after every task queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
            try {
                // Keeps pumping the main looper every 20 ms while waiting, since background tasks
                // may post work that needs the main thread before they can finish.
                while (!queued.await(20, TimeUnit.MILLISECONDS)) {
                    idle();
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the onPostExecute callbacks the finished tasks posted.
            idle();
        }
    }

    protected static void idleUntil(BooleanSupplier condition) {
        // Polls for up to 15 seconds, idling the main looper and sleeping 20 ms between checks. A
        // condition that is already true returns at once, without idling.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void goOffline() {
        // With the active network info set to null, app code that asks ConnectivityManager for the
        // active network sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the last dialog shown even after it is dismissed, so isShowing
        // filters out one that is already closed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // android.R.id.message is the message view of a standard AlertDialog; a dialog without
        // that view gives null.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Throws if id is not found on this screen or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under view, in layout order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Checking visibility first means a hidden group hides its whole subtree; INVISIBLE and
        // GONE are skipped alike.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons extend TextView, so their labels are collected too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The walk is depth-first in child index order, so a parent's own text comes before
            // its children's texts.
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}

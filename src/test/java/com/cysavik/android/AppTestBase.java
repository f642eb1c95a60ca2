package com.cysavik.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.android.volley.NetworkDispatcher;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the backend stand-in, seeded afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        Backend.start(Uri.parse(app.getString(R.string.api_url)).getPort());
    }

    /**
     * Stores the user as a login would: user 1 of the seed.
     */
    protected void logIn() {
        AppConfig config = new AppConfig(app);
        config.setBoolean("userLogged", true);
        config.setString("userID", "1");
        config.setString("userToken", "token-an");
        config.setString("userFullname", "Nguyễn Văn An");
    }

    /**
     * Starts the app and waits for the home's answers: the home does not support its view being
     * left before they arrive.
     */
    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (activity.isConnectedToNetwork())
            waitForHome();
        return activity;
    }

    protected void waitForHome() {
        waitFor(() -> ((RecyclerView) view(R.id.rvCategory)).getChildCount() > 0
                && ((RecyclerView) view(R.id.rvPromotion)).getChildCount() > 0);
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper until the condition holds, while the answers arrive over HTTP.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /**
     * Lets an answer that was asked for arrive, where a screen that is gone must not take it.
     */
    protected void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * Volley's network threads alive in this JVM: four for each request queue that runs.
     */
    protected long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(NetworkDispatcher.class::isInstance).count();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Clicks the view and runs what the click posted, such as the fragment transaction and the
     * re-enabling of ButterKnife's debounced clicks.
     */
    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void click(int id) {
        click(view(id));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String title() {
        return ((TextView) view(R.id.tvTitle)).getText().toString();
    }

    protected void clickRow(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }
}

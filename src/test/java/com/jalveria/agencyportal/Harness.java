package com.jalveria.agencyportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, Picasso's provider, and waiting for Volley. */
final class Harness {
    interface Check {
        boolean done();
    }

    static void up() throws Exception {
        Backend.start(null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the check holds; Volley replies
     * arrive from other threads.
     */
    static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (check.done()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            Thread.sleep(20);
        }
    }

    static void awaitText(final Activity activity, final int id, final String text) throws Exception {
        await(new Check() {
            public boolean done() {
                return text(activity, id).equals(text);
            }
        });
    }

    static void awaitCount(final RecyclerView.Adapter<?> adapter, final int count) throws Exception {
        await(new Check() {
            public boolean done() {
                return adapter.getItemCount() == count;
            }
        });
    }

    /** Volley's network threads now running, four for each live request queue. */
    static int dispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) {
                count++;
            }
        }
        return count;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Activity signIn(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtusername)).setText(username);
        ((EditText) login.findViewById(R.id.txtpassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    /** Signs in as the data file's agency with hosts and opens its dashboard. */
    static Activity dashboard() throws Exception {
        final Activity login = signIn("star@agency.example", "star123");
        await(new Check() {
            public boolean done() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return next(login, DashboardActivity.class);
    }

    /** Pulls to refresh, as the user's swipe would call the layout's listener, until it stops. */
    static void refresh(final SwipeRefreshLayout swip) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swip)).onRefresh();
        await(new Check() {
            public boolean done() {
                return !swip.isRefreshing();
            }
        });
    }

    /** Opens the activity that the given one started, checking that it is the expected screen. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

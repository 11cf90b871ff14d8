/*
 * Drives the cash-out and premium screens from a signed-in dashboard under Robolectric, against
 * the backend that Harness.up starts. Each test opens a screen from a dashboard button, waits for
 * the adapter to reach an expected row count, then reads row text through laid-out view holders.
 * The cash-out test also counts Volley network threads to show that tab switches and refreshes
 * reuse the screen's queue, and swaps the HTTPS socket factory so that one refresh fails.
 */
package com.jalveria.agencyportal;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CashoutPremiumTest {
    /**
     * Set fresh before each test, so each test starts from its own sign-in.
     */
    Activity dashboard;

    @Before
    public void setUp() throws Exception {
        Harness.up();
        dashboard = Harness.dashboard();
    }

    /**
     * The list has no real window here, so it is measured and laid out by hand; without that,
     * findViewHolderForAdapterPosition returns null and the cast line throws.
     */
    static String row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A device with no network: every connection to the backend fails. */
    static class Offline extends SSLSocketFactory {
        /**
         * The cipher lists can be empty because no socket is ever made; each createSocket overload
         * throws, so every HTTPS request fails at connect time.
         */
        public String[] getDefaultCipherSuites() { return new String[0]; }
        public String[] getSupportedCipherSuites() { return new String[0]; }
        public Socket createSocket(Socket socket, String host, int port, boolean close) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String host, int port) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(InetAddress host, int port) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { throw new IOException("offline"); }
    }

    @Test
    public void cashoutTabsFilterAndARefreshShowsTheReplyOnce() throws Exception {
        dashboard.findViewById(R.id.btncashouts).performClick();
        Activity cashouts = Harness.next(dashboard, CashoutRequestsActivity.class);
        RecyclerView list = cashouts.findViewById(R.id.usersrecycler);
        Harness.awaitCount(list.getAdapter(), 2);
        assertEquals("Ali", row(list, 0, R.id.txtname));
        // Builds the expected date with the same pattern in the default locale and time zone, so
        // it matches the row text wherever the test runs.
        String date = new SimpleDateFormat("MMMM d, yyyy").format(new Date(1797136000000L));
        assertEquals(date + "    Diamonds : 1200", row(list, 0, R.id.txtage));

        TabLayout tabs = cashouts.findViewById(R.id.tablayout);
        // Selecting the second tab changes the list to a single row, Sara's.
        tabs.getTabAt(1).select();
        Harness.awaitCount(list.getAdapter(), 1);
        assertEquals("Sara", row(list, 0, R.id.txtname));
        // Comparing the count before and after the refresh shows that a pull to refresh adds no
        // request queue, since each queue runs its own network threads.
        int running = Harness.dispatchers();
        SwipeRefreshLayout swip = cashouts.findViewById(R.id.swip);
        Harness.refresh(swip);
        Harness.awaitCount(list.getAdapter(), 1);
        assertEquals(running, Harness.dispatchers());
        tabs.getTabAt(0).select();
        Harness.awaitCount(list.getAdapter(), 2);

        // The default factory is saved and restored in finally, so a failure here cannot leave
        // later tests without a working connection.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Offline());
        try {
            Harness.refresh(swip);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
        // The spinner must stop on the error path too, not only when a reply arrives.
        assertFalse(swip.isRefreshing());
    }

    @Test
    public void premiumUsersNarrowByEmailPrefix() throws Exception {
        dashboard.findViewById(R.id.btnpremium).performClick();
        Activity premium = Harness.next(dashboard, PremiumActivity.class);
        RecyclerView list = premium.findViewById(R.id.usersrecycler);
        Harness.awaitCount(list.getAdapter(), 2);
        assertEquals("Maya", row(list, 0, R.id.txtname));
        assertEquals("31", row(list, 0, R.id.txtlevel));
        // Checks the first premium row's exact age line as the adapter formats it from that user's
        // record.
        assertEquals("ma end in 05:00:00:00 ago", row(list, 0, R.id.txtage));

        EditText search = premium.findViewById(R.id.txtsearch);
        search.setText("ken");
        // Calls the editor action directly with the search action, the same path the keyboard's
        // search key takes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.awaitCount(list.getAdapter(), 1);
        assertEquals("Ken", row(list, 0, R.id.txtname));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.awaitCount(list.getAdapter(), 2);

        premium.findViewById(R.id.back).performClick();
        // Clicking the back view must finish the premium screen.
        assertTrue(premium.isFinishing());
    }
}

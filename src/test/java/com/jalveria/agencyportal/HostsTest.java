package com.jalveria.agencyportal;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    /**
     * Built afresh in setUp before each test, so a screen opened by one test never carries into
     * the next.
     */
    Activity dashboard;

    @Before
    public void setUp() throws Exception {
        Harness.up();
        dashboard = Harness.dashboard();
    }

    /**
     * Both dashboard rows open HostRequestsActivity. The first test shows the two are told apart
     * only by the "approve" extra on the intent.
     */
    Activity hosts(int control) throws Exception {
        dashboard.findViewById(control).performClick();
        Activity hosts = Harness.next(dashboard, HostRequestsActivity.class);
        return hosts;
    }

    /**
     * Opens the approved list and waits until it reports two hosts. It then taps the card at
     * adapter position 0 and returns the profile screen that the tap starts.
     */
    Activity profileOfAli() throws Exception {
        Activity hosts = hosts(R.id.lrnapprove);
        Harness.awaitText(hosts, R.id.txtnumberofagencies, "Hosts\n2");
        RecyclerView grid = hosts.findViewById(R.id.usersrecycler);
        // A RecyclerView binds no view holders until it has been measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition(0) would have nothing to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Harness.next(hosts, SingleProfileActivity.class);
    }

    @Test
    public void dashboardShowsCountsCopiesTheCodeAndOpensEachList() throws Exception {
        // The approved count is awaited while the pending count is read at once, so both are
        // expected to be set by the same update.
        Harness.awaitText(dashboard, R.id.txtapprove, "2");
        assertEquals("1", Harness.text(dashboard, R.id.txtpending));
        dashboard.findViewById(R.id.btncopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the agency code that SignInTest expects in txtcode.
        assertEquals("4410", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        JSONObject omar = Backend.data.getJSONArray("hosts").getJSONObject(3);
        omar.put("status", "pending");
        // Backend.data is static, and Backend.start returns early once a server exists, so this
        // edit would leak into later tests. The finally block sets the status back to rejected
        // whatever happens.
        try {
            ActivityController<DashboardActivity> again = Robolectric.buildActivity(DashboardActivity.class).setup();
            Harness.awaitText(again.get(), R.id.txtpending, "2");
            omar.put("status", "rejected");
            // Pausing and resuming must fetch the counts again. With the row rejected once more,
            // pending has to fall back from 2 to 1.
            again.pause().resume();
            Harness.awaitText(again.get(), R.id.txtpending, "1");
        } finally {
            omar.put("status", "rejected");
        }

        dashboard.findViewById(R.id.lrnapprove).performClick();
        // The approved list gets no "approve" extra at all.
        assertFalse(shadowOf(dashboard).getNextStartedActivity().hasExtra("approve"));
        dashboard.findViewById(R.id.lrnpending).performClick();
        // The pending list must carry approve=false. getBooleanExtra with a default of true would
        // give true if the extra were missing, so this check also proves the extra is present.
        assertFalse(shadowOf(dashboard).getNextStartedActivity().getBooleanExtra("approve", true));
        dashboard.findViewById(R.id.btncashouts).performClick();
        assertEquals(CashoutRequestsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.btnpremium).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hostListsRefreshAndSearchByName() throws Exception {
        Activity pending = hosts(R.id.lrnpending);
        // The pending list holds one host, matching the dashboard's pending count of 1.
        Harness.awaitText(pending, R.id.txtnumberofagencies, "Hosts\n1");

        Activity hosts = hosts(R.id.lrnapprove);
        Harness.awaitText(hosts, R.id.txtnumberofagencies, "Hosts\n2");
        RecyclerView grid = hosts.findViewById(R.id.usersrecycler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Whatever Harness.dispatchers counts must be the same after the pull-to-refresh as before
        // it.
        int running = Harness.dispatchers();
        Harness.refresh((SwipeRefreshLayout) hosts.findViewById(R.id.swip));
        // Still 2 after the refresh, so the reloaded rows replace the list; appending them would
        // give 4.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(running, Harness.dispatchers());
        // No log message may contain the domain string checked below, so the list code must not
        // log the host records it receives.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag, item.msg.contains("@host.example"));
        }

        hosts.findViewById(R.id.search).performClick();
        EditText search = hosts.findViewById(R.id.txtsearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Mixed case on purpose: the search must ignore case and leave one of the two hosts.
        search.setText("sARA");
        // Submitting through the keyboard's search action is expected both to filter the grid and
        // to hide the search field again.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.awaitCount(grid.getAdapter(), 1);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void searchRuleMatchesAnyCaseAndAnEmptySearchShowsAll() throws Exception {
        // Builds the adapter directly, with no backend involved, to test its filter rule on its
        // own.
        ArrayList<EarningRequest> list = new ArrayList<>();
        for (String name : Arrays.asList("Ali Khan", "Joanna Reyes")) {
            // The two rows differ only in the name, so any difference in the filter's result comes
            // from the name alone.
            list.add(new EarningRequest("1", name, "", "", "", "", "", "", "", "4410", "u", "0", "", "", "", "accepted"));
        }
        EarningRequestAdapter adapter = new EarningRequestAdapter(dashboard, list, null);
        // The constraint holds a mode before the comma and the search term after it. "search,JOAN"
        // keeps 1 of the 2 rows regardless of case, "search,zz" keeps 0, and "search," with an
        // empty term keeps both.
        adapter.getFilter().filter("search,JOAN");
        Harness.awaitCount(adapter, 1);
        adapter.getFilter().filter("search,zz");
        Harness.awaitCount(adapter, 0);
        adapter.getFilter().filter("search,");
        Harness.awaitCount(adapter, 2);
    }

    @Test
    public void profileShowsTheHostAndOpensItsThreeScreens() throws Exception {
        Activity profile = profileOfAli();
        // The host row's status "accepted" is expected to appear as "Request accepted".
        assertEquals("Request accepted", Harness.text(profile, R.id.status));
        assertEquals("ali_live", Harness.text(profile, R.id.txtid));
        assertEquals("Ali Khan", Harness.text(profile, R.id.txtname));
        profile.findViewById(R.id.gifting).performClick();
        Intent gifting = shadowOf(profile).getNextStartedActivity();
        assertEquals(GiftingActivity.class.getName(), gifting.getComponent().getClassName());
        // Gifting and live history must both receive the host's user id as the "userid" extra.
        assertEquals("u1", gifting.getStringExtra("userid"));
        profile.findViewById(R.id.livehistory).performClick();
        Intent lives = shadowOf(profile).getNextStartedActivity();
        assertEquals(LiveTrackingActivity.class.getName(), lives.getComponent().getClassName());
        assertEquals("u1", lives.getStringExtra("userid"));
        profile.findViewById(R.id.viewdetail).performClick();
        Harness.next(profile, SingleRequestActivity.class);
    }

    @Test
    public void requestDetailJoinsTheRequestAndTheUser() throws Exception {
        Activity profile = profileOfAli();
        profile.findViewById(R.id.viewdetail).performClick();
        Activity detail = Harness.next(profile, SingleRequestActivity.class);
        // The wallet value is awaited because it comes from a user lookup after the screen opens.
        // The other fields are read only after it has appeared.
        Harness.awaitText(detail, R.id.coin, "Wallet 5200");
        assertEquals("Ali", Harness.text(detail, R.id.txtname));
        assertEquals("host", Harness.text(detail, R.id.txtlevel));
        assertEquals("Whatsapp : +923000000001", Harness.text(detail, R.id.phone));
        assertEquals("PK36MEZN0000000000000001", Harness.text(detail, R.id.iban));
        assertEquals("Request accepted", Harness.text(detail, R.id.status));

        EarningRequest unknown = new EarningRequest("9", "Nobody", "", "", "", "", "", "", "", "4410", "nobody", "0", "", "", "", "pending");
        // Started directly with the request as the "request" extra, because no list row leads to
        // this request.
        Robolectric.buildActivity(SingleRequestActivity.class,
                new Intent(dashboard, SingleRequestActivity.class).putExtra("request", unknown)).setup();
        Harness.await(new Harness.Check() {
            public boolean done() {
                return "No Data Found Against this user".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}

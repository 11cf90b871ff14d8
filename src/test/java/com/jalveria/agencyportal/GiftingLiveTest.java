/*
 * Checks the gift totals and live history of single hosts, opened from a profile screen, by adding
 * rows to the backend's shared JSON data before each screen loads. Each test adds its own host uid
 * so that rows from other tests never reach its totals. Times are built from local midnight today
 * so ranges fall on whole days, and are stored in seconds as the screens read them back. After
 * each change a test waits on text or row counts, because replies come from Volley threads.
 */
package com.jalveria.agencyportal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.andrewjapar.rangedatepicker.CalendarPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftingLiveTest {
    /**
     * Today at 00:00:00.000 local time, reset before each test; every time in the tests is an
     * offset from it.
     */
    Calendar midnight;

    @Before
    public void setUp() throws Exception {
        Harness.up();
        midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
    }

    /** A host of its own for each test, so that the tests' rows don't meet. */
    static void addHost(String uid) throws Exception {
        // Copies the first user through a JSON string round trip, so the new host has all fields
        // and setting its uid leaves the original row alone.
        Backend.data.getJSONArray("users").put(new JSONObject(Backend.data.getJSONArray("users").getJSONObject(0).toString()).put("uid", uid));
    }

    static void gift(String name, String to, long millis) throws Exception {
        // Every gift comes from the same sender; time is in seconds, so millis / 1000 drops the
        // sub-second part.
        Backend.data.getJSONArray("gifts").put(new JSONObject().put("gift", name).put("from", "u5").put("to", to).put("time", millis / 1000));
    }

    static void live(String uid, long startMillis) throws Exception {
        long start = startMillis / 1000;
        // Each live lasts exactly 3600 seconds, so n lives in a view give a total time of n:00:00;
        // the id is built from the start second, so two lives starting in the same second would
        // share an id.
        Backend.data.getJSONArray("lives").put(new JSONObject().put("id", "l" + start).put("uid", uid).put("title", "Live").put("starttime", "" + start)
                .put("endtime", "" + (start + 3600)).put("status", "ended").put("earning", "0").put("streamid", "s").put("thumb", "https://portal.example/t.jpg").put("loc", "x"));
    }

    static Activity fromProfile(String uid, int row, Class<? extends Activity> screen) {
        // Only thumb, agency, uid and status carry values; the other fields are empty strings.
        EarningRequest host = new EarningRequest("1", "Host", "", "", "", "", "https://portal.example/t.jpg", "", "", "4410", uid, "0", "", "", "", "accepted");
        Activity profile = Robolectric.buildActivity(SingleProfileActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("request", host)).setup().get();
        // row is the id of the profile entry to click; Harness.next checks the started screen's
        // class before building it.
        profile.findViewById(row).performClick();
        return Harness.next(profile, screen);
    }

    static long day(Calendar from, int days) {
        // Clones so the calendar passed in is not moved; DAY_OF_MONTH rolls across month ends, so
        // -10 from the 3rd lands in the previous month.
        Calendar day = (Calendar) from.clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis();
    }

    static void pick(CalendarPicker picker, long first, long second) {
        // Feeds the picker two day changes in the given order, as two taps would; the range test
        // picks the later day first and still expects the earlier one shown first.
        for (long millis : new long[]{first, second}) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(millis);
            picker.onSelectedDayChange(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void giftPricesAndTheirFallbacks() throws Exception {
        addHost("gp");
        long now = System.currentTimeMillis();
        // Rose is sent twice to check that repeats add up, and the names include unknowngift; the
        // expected total is what the screen gives for all six.
        for (String name : new String[]{"rose", "rose", "hearts", "crystalblue", "emojismile", "unknowngift"}) {
            // One second ago keeps every gift inside today, the screen's starting range.
            gift(name, "gp", now - 1000);
        }
        Activity gifting = fromProfile("gp", R.id.gifting, GiftingActivity.class);
        Harness.awaitText(gifting, R.id.txttotal, "Total Gifts   : 690");
    }

    @Test
    public void todayMonthAndPickedRangeTotals() throws Exception {
        addHost("gb");
        Calendar first = (Calendar) midnight.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Rose at midnight is today; band one second earlier is yesterday; bag at 00:00 on the 1st
        // opens this month; queen one second before that falls in last month.
        gift("rose", "gb", midnight.getTimeInMillis());
        gift("band", "gb", midnight.getTimeInMillis() - 1000);
        gift("bag", "gb", first.getTimeInMillis());
        gift("queen", "gb", first.getTimeInMillis() - 1000);
        // On the 1st, band falls in last month, so the month total drops it; that gives the two
        // expected values.
        boolean firstOfMonth = midnight.get(Calendar.DAY_OF_MONTH) == 1;

        Activity gifting = fromProfile("gb", R.id.gifting, GiftingActivity.class);
        Harness.awaitText(gifting, R.id.txttotal, "Total Gifts   : 80");
        TextView month = gifting.findViewById(R.id.txtmonth);
        month.performClick();
        Harness.awaitText(gifting, R.id.txttotal, "Total Gifts   : " + (firstOfMonth ? 10080 : 35080));
        // The chosen tab gets the pink background and white text; choosing today sets the month
        // tab back to gray with black text.
        assertEquals(R.drawable.pinkback1, shadowOf(month.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, month.getCurrentTextColor());
        // An unchanged thread count after the tab switch shows the switch reuses the screen's
        // request queue.
        int running = Harness.dispatchers();
        gifting.findViewById(R.id.txttoday).performClick();
        Harness.awaitText(gifting, R.id.txttotal, "Total Gifts   : 80");
        assertEquals(running, Harness.dispatchers());
        assertEquals(R.drawable.editbackgray, shadowOf(month.getBackground()).getCreatedFromResId());
        assertEquals(Color.BLACK, month.getCurrentTextColor());

        TextView date = gifting.findViewById(R.id.txtdate);
        date.performClick();
        // Tapping the date shows the calendar panel; picking the second day hides it again and
        // starts the range query.
        assertEquals(View.VISIBLE, gifting.findViewById(R.id.lrncal).getVisibility());
        long lastMonth = first.getTimeInMillis() - 1000;
        pick((CalendarPicker) gifting.findViewById(R.id.calendar_view), midnight.getTimeInMillis(), lastMonth);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // Picked as today and then last month's final second, yet the earlier date is shown first,
        // so the screen orders the two days.
        assertEquals(format.format(lastMonth) + " to " + format.format(midnight.getTime()), date.getText().toString());
        assertEquals(View.GONE, gifting.findViewById(R.id.lrncal).getVisibility());
        // The range from the day before the 1st to today takes in all four gifts, queen included,
        // so it tops the month total.
        Harness.awaitText(gifting, R.id.txttotal, "Total Gifts   : 85080");
        assertEquals(R.drawable.pinkback1, shadowOf(date.getBackground()).getCreatedFromResId());
    }

    @Test
    public void liveHistoryRangeBoundsAndRefresh() throws Exception {
        addHost("lh");
        // The range bounds are ten and four days before today's midnight; each live sits a second
        // or two on one side of a bound.
        long start = day(midnight, -10);
        long end = day(midnight, -4);
        live("lh", start - 1000);
        live("lh", start + 1000);
        live("lh", end - 2000);
        live("lh", end + 1000);
        final Activity lives = fromProfile("lh", R.id.livehistory, LiveTrackingActivity.class);
        // The starting view lists all four lives, four hours in total.
        Harness.awaitText(lives, R.id.txtcount, "Total Lives 4    Total time 04:00:00");
        RecyclerView list = lives.findViewById(R.id.recyler);

        lives.findViewById(R.id.txtdate).performClick();
        // Picking start to day -5 keeps start + 1000 and end - 2000, which is 23:59:58 on day -5,
        // so the last picked day counts in full; start - 1000 and end + 1000 fall outside.
        pick((CalendarPicker) lives.findViewById(R.id.calendar_view), start, day(midnight, -5));
        Harness.awaitText(lives, R.id.txtcount, "Total Lives 2    Total time 02:00:00");
        assertEquals(2, list.getAdapter().getItemCount());

        live("lh", day(midnight, -1));
        SwipeRefreshLayout swip = lives.findViewById(R.id.swip);
        // A refresh resets the picked range to "All Record" and refetches, so yesterday's new live
        // shows: five lives, five hours.
        Harness.refresh(swip);
        assertEquals("All Record", Harness.text(lives, R.id.txtdate));
        Harness.awaitText(lives, R.id.txtcount, "Total Lives 5    Total time 05:00:00");
        assertEquals(5, list.getAdapter().getItemCount());

        lives.findViewById(R.id.txtdate).performClick();
        pick((CalendarPicker) lives.findViewById(R.id.calendar_view), start, day(midnight, -5));
        Harness.awaitCount(list.getAdapter(), 2);
        JSONArray users = Backend.data.getJSONArray("users");
        // Removes this test's host, the last user row; after that the refresh leaves the list
        // empty.
        users.remove(users.length() - 1);
        final int running = Harness.dispatchers();
        Harness.refresh(swip);
        // No extra wait is needed, since refresh already waited for the spinner to stop.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(running, Harness.dispatchers());

        // Destroying the screen must end its queue, so the thread count falls by the four network
        // threads of that one queue.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(lives);
        Harness.await(new Harness.Check() {
            public boolean done() {
                return Harness.dispatchers() == running - 4;
            }
        });
    }
}

/*
 * Shows one user's past live streams, fetched using the "userid" extra, with totals of lives and
 * summed duration, and lets the list be narrowed to a date range. onResume and pull-to-refresh
 * call getlist, which resets the date label, refills livesingles through Volley and writes the
 * totals half a second later. Tapping the date label opens the range picker inside lrncal. Picking
 * a range filters the adapter by start time, shows the chosen dates, hides the picker and
 * recomputes the totals from the filtered rows. Every fetch points the adapter back at
 * livesingles, the list it was built on.
 */
package com.jalveria.agencyportal;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andrewjapar.rangedatepicker.CalendarPicker;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrackingActivity extends AppCompatActivity {
    TextView txtdetail, txtdate;
    LiveHistoryAdapter mainHostLiveAdapter;
    SwipeRefreshLayout swip;
    /**
     * Holds the fetched records. getlist refills it and points the adapter's shownList back at it.
     */
    ArrayList<Livesingle> livesingles;
    RecyclerView recyler;
    CalendarPicker calendar_view;
    /**
     * Container for the range picker. showdatedialog shows it, and picking a range hides it again.
     */
    LinearLayout lrncal;
    /**
     * Read from the "userid" extra. If the extra is absent, string concatenation puts uid=null in
     * the URL.
     */
    String useruid;
    RequestQueue requestQueue;

    /**
     * Closes the screen. The View argument is not used.
     */
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tracking);
        txtdetail = findViewById(R.id.txtcount);
        lrncal = findViewById(R.id.lrncal);
        calendar_view = findViewById(R.id.calendar_view);
        txtdate = findViewById(R.id.txtdate);
        swip = findViewById(R.id.swip);
        recyler = findViewById(R.id.recyler);
        livesingles = new ArrayList<>();
        recyler.hasFixedSize();
        useruid = getIntent().getStringExtra("userid");
        recyler.setLayoutManager(new LinearLayoutManager(this));
        mainHostLiveAdapter = new LiveHistoryAdapter(this, livesingles, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {

            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recyler.setAdapter(mainHostLiveAdapter);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getlist();
            }
        });
        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdatedialog();
            }
        });

    }

    /**
     * Sets up and shows the range picker. The selectable range runs from a fixed instant, in
     * milliseconds, up to now, and the range listener is set again on every call.
     */
    void showdatedialog() {
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(1610685080816L);
        Calendar maxDate = Calendar.getInstance();
        calendar_view.setMode(CalendarPicker.SelectionMode.RANGE);
        calendar_view.setRangeDate(minDate.getTime(), maxDate.getTime());
        calendar_view.setOnRangeSelectedListener(new Function4<Date, Date, String, String, Unit>() {
            @Override
            public Unit invoke(Date start, Date end, String s1, String s2) {
                // The constraint is start and end in milliseconds joined by a comma, the form
                // LiveHistoryAdapter's filter splits. The filter always searches fullList, so
                // picking a second range does not narrow the first result.
                mainHostLiveAdapter.getFilter().filter(start.getTime() + "," + end.getTime());
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                txtdate.setText(sdf2.format(start) + " to " + sdf2.format(end));
                // Give the filter time to publish before totals are read
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long duration = mainHostLiveAdapter.gettime();
                        long hours = duration / (60 * 60);
                        long minutes = (duration % (60 * 60)) / (60);
                        long seconds = (duration % (60 * 60)) % (60);
                        String finaltime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                        // This uses getcount, the filtered row count, whereas getlist uses
                        // livesingles.size(). The two agree only when no range is applied.
                        txtdetail.setText("Total Lives " + mainHostLiveAdapter.getcount() + "    Total time " + finaltime);
                    }
                }, 500);

                // The picker is hidden right after the filter is requested, without waiting for
                // results to publish.
                lrncal.setVisibility(View.GONE);
                return null;
            }
        });
        lrncal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the screen returns, which also drops any range filter and resets
        // the label.
        getlist();
    }

    public void getlist() {
        // The label is reset because the fetch below shows every record again.
        txtdate.setText("All Record");
        swip.setRefreshing(true);
        // The one queue of this screen, made on the first fetch and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        String url = "https://api.example/Api/Singlelive/getsingleuserstreams.php?uid=" + useruid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swip.setRefreshing(false);
                // Cleared before parsing, so an error flag or a JSONException leaves no old
                // records in livesingles. A refresh shows every fetched live again, dropping an
                // earlier range filter, so the grid, the count and the time all cover livesingles.
                livesingles.clear();
                mainHostLiveAdapter.shownList = livesingles;
                mainHostLiveAdapter.notifyDataSetChanged();
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean err = jobj.getBoolean("error");

                    if (!err) {
                        // The array is nested as records.records. This object is read only for a
                        // usable reply, so an error reply without it still shows the toast below.
                        JSONObject dataobj = jobj.getJSONObject("records");
                        JSONArray recordarray = dataobj.getJSONArray("records");

                        for (int x = 0; x < recordarray.length(); x++) {
                            JSONObject jsonObject = recordarray.getJSONObject(x);

                            Livesingle recordsingle = new Livesingle(jsonObject.getString("id"),
                                    jsonObject.getString("uid"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("starttime"),
                                    jsonObject.getString("endtime"),
                                    jsonObject.getString("status"),
                                    jsonObject.getString("earning"),
                                    jsonObject.getString("streamid"),
                                    jsonObject.getString("thumb"),
                                    jsonObject.getString("loc")
                            );

                            livesingles.add(recordsingle);

                        }
                        // The list is redrawn once, after all rows are added, rather than once per
                        // row.
                        mainHostLiveAdapter.notifyDataSetChanged();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // shownList was pointed at livesingles above, so gettime sums the
                                // same records that livesingles.size() counts. Example: two lives
                                // of 1800 and 1861 seconds give 01:01:01.
                                long duration = mainHostLiveAdapter.gettime();
                                long hours = duration / (60 * 60);
                                long minutes = (duration % (60 * 60)) / (60);
                                long seconds = (duration % (60 * 60)) % (60);
                                String finaltime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                                txtdetail.setText("Total Lives " + livesingles.size() + "    Total time " + finaltime);
                            }
                        }, 500);
                    } else {
                        // The error flag was set. livesingles was already cleared, so the list
                        // stays empty and the totals keep their previous text.
                        Toast.makeText(LiveTrackingActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply or a missing key ends up here and shows the parser
                    // message. Records added before the failure stay in livesingles, but the
                    // totals are not rewritten.
                    Toast.makeText(LiveTrackingActivity.this, "Jsonaa" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure leaves livesingles untouched, since it is only cleared in onResponse,
                // so the previous rows stay shown.
                swip.setRefreshing(false);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, because the uid is sent in the URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Each attempt gets a 20 second timeout, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is null if getlist never ran. Otherwise this stops the queue when the
        // screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

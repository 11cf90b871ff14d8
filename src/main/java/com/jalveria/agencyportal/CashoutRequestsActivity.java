/*
 * Shows an agency's cashout requests in a pull-to-refresh list split by two tabs. onCreate hands
 * the cashoutrequests list object to a CashoutrequestsAdapter and starts getdata. getdata fetches
 * the agency's requests with Volley, refills that shared list and reapplies the status filter of
 * the selected tab. Changing tabs only refilters the data already loaded, while a swipe refetches
 * it. The agency code comes from Constant.agency, which must be set before this screen opens, and
 * the request queue made on the first fetch is stopped in onDestroy.
 */
package com.jalveria.agencyportal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashoutRequestsActivity extends AppCompatActivity {

    RecyclerView usersrecycler;
    /**
     * Given to the adapter as both its shown and its full list, so clearing and refilling it in
     * getdata changes the adapter's source directly.
     */
    ArrayList<User> cashoutrequests;
    CashoutrequestsAdapter cardviewAdapter;
    SwipeRefreshLayout swip;
    TabLayout tabLayout;
    LinearLayoutManager lm;
    String agency;
    int count = 0;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout_requests);

        // Read once here, so a later change to Constant.agency doesn't reach this screen's
        // fetches; a null Constant.agency fails on this line.
        agency = Constant.agency.code;
        tabLayout = findViewById(R.id.tablayout);
        swip = findViewById(R.id.swip);
        // Shows the spinner for the first fetch started below; each of getdata's two callbacks
        // turns it off again.
        swip.setRefreshing(true);
        cashoutrequests = new ArrayList();
        usersrecycler = findViewById(R.id.usersrecycler);
        // Both callbacks are empty, so the long-presses that the view holder forwards here have no
        // effect.
        cardviewAdapter = new CashoutrequestsAdapter(this, cashoutrequests, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View buttonView, int position) {

            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        lm = new LinearLayoutManager(this);
        usersrecycler.setLayoutManager(lm);
        usersrecycler.setAdapter(cardviewAdapter);
        // A pull shows the spinner and refetches; the reply replaces the list's contents instead
        // of appending to them.
        swip.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swip.setRefreshing(true);
                        getdata();
                    }
                }
        );
        getdata();

        // The first tab added becomes the selected one, and the listener is attached only
        // afterwards, so no filter runs here; the fetch's reply applies the "pending" filter
        // instead.
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Accepted"));

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Position 0 is "Pending" and any other position is "Accepted"; the
                        // strings must match status values exactly, because the adapter compares
                        // them with equals.
                        if (tab.getPosition() == 0) {
                            // filter for pending
                            cardviewAdapter.getFilter().filter("pending");


                        } else {
                            //filter for accepted
                            cardviewAdapter.getFilter().filter("accepted");

                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                }
        );
    }


    /**
     * Fetches all of the agency's requests by GET with the code in the query string; Volley
     * delivers both callbacks on the main thread, so they may touch views directly.
     */
    public void getdata() {

        // The one queue of this screen, made on the first fetch and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        String Url = "https://api.example/Api/Cashout/getagencyrequests.php?code=" + agency;
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops the spinner before parsing, so it also stops when the reply can't be
                // parsed.
                swip.setRefreshing(false);
                try {
                    JSONObject myResponse = new JSONObject(response);
                        // A missing or non-boolean "error" throws JSONException, which the catch
                        // below only prints, leaving the list as it was.
                        boolean error = myResponse.getBoolean("error");
                    if (error == false) {
                        // Read only for a usable reply, so an error reply without "records" still
                        // shows the toast below.
                        JSONObject records = myResponse.getJSONObject("records");
                        JSONArray jsonArray = records.getJSONArray("records");
                        // Each reply holds every request, so it replaces the list rather than
                        // adding to it.
                        cashoutrequests.clear();
                        // Every key read below must be present in each record; a missing one
                        // throws JSONException and ends the loop with the list only partly
                        // refilled and no row refresh.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            User user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("time"), jsonObject.getLong("time") + "",
                                    jsonObject.getString("dimonds"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("type"), jsonObject.getString("type"), jsonObject.getString("country"), jsonObject.getInt("onlinestatus"),
                                     jsonObject.getString("uid"), jsonObject.getString("status"), jsonObject.getLong("time")
                            );
                            cashoutrequests.add(user);
                        }

                        count = count + 50;
                        // Refreshes rows and then reruns the selected tab's filter, because after
                        // any earlier filter run the adapter shows a separate copy that does not
                        // see the new records.
                        cardviewAdapter.notifyDataSetChanged();
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            // filter for pending
                            cardviewAdapter.getFilter().filter("pending");


                        } else {
                            //filter for accepted
                            cardviewAdapter.getFilter().filter("accepted");

                        }

                    }else {
                        // Shown when the server sets "error" to true; the list keeps its previous
                        // contents.
                        Toast.makeText(CashoutRequestsActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures only stop the spinner and log the message, without
                // telling the user.
                swip.setRefreshing(false);
                if (error != null) {

                    Log.e("error", error.getLocalizedMessage() + "");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();

                return map;
            }
        };

        // Volley runs the request on its own threads, so getdata returns at once and the list
        // changes only when a callback fires.
        requestQueue.add(request);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatchers so that no further queued requests are sent for a
            // screen that is gone.
            requestQueue.stop();
        }
    }
}

/*
 * Lists an agency's hosts in a two-column grid, showing either accepted or pending ones depending
 * on the "approve" intent extra. onCreate sets up the views, the adapter over mainLiveTalents,
 * pull-to-refresh and a search field that appears on demand. onResume empties the list and calls
 * getdata, which fetches through Volley, refills mainLiveTalents, notifies the adapter and updates
 * the host count. The search field opens from the search icon and sends its text to the adapter's
 * filter on the keyboard's search action. It hides and clears itself whenever it loses focus.
 */
package com.jalveria.agencyportal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostRequestsActivity extends AppCompatActivity {
    TextView txtnumberofagencies;
    ProgressBar progressBar;
    /**
     * This is only the default: onCreate overwrites it from the "approve" extra, which also
     * defaults to true, so the accepted view is shown when the extra is absent.
     */
    boolean isapprove = true;
    RecyclerView usersrecycler;
    /**
     * This list is handed to the adapter. getdata clears and refills it, and onResume empties it
     * before each fetch.
     */
    ArrayList<EarningRequest> mainLiveTalents;
    EarningRequestAdapter cardviewAdapter;
    SwipeRefreshLayout swip;
    ImageView search;
    EditText txtsearch;
    RequestQueue requestQueue;

    /**
     * Fetches every host of Constant.agency.code and rebuilds mainLiveTalents with only the status
     * matching isapprove. The refresh spinner started here is stopped in both the success and
     * error callbacks. The one queue of this screen is made on the first fetch and stopped in
     * onDestroy.
     */
    public void getdata() {
        swip.setRefreshing(true);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // The agency code is the request's only input, passed in the query string.
        String url = "https://api.example/Api/EarningRequest/getagencyhost.php?code=" + Constant.agency.code;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swip.setRefreshing(false);
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean err = jobj.getBoolean("error");

                    if (!err) {
                        // The array is nested as records.records. This object is read only for a
                        // usable reply, so an error reply without it still shows the toast below.
                        JSONObject dataobj = jobj.getJSONObject("records");
                        JSONArray recordarray = dataobj.getJSONArray("records");
                        // The list is cleared only after the reply parses as a success, so an
                        // error flag keeps the current entries. A failed swipe refresh leaves the
                        // old grid in place, while onResume has already emptied it.
                        mainLiveTalents.clear();

                        for (int x = 0; x < recordarray.length(); x++) {
                            JSONObject jsonObject = recordarray.getJSONObject(x);

                            // Every key must be present. getString throws JSONException on a
                            // missing one, which ends the loop and skips the count and notify
                            // below, so the list holds only the records added so far.
                            EarningRequest recordsingle =
                                    new EarningRequest(jsonObject.getString("id"),jsonObject.getString("name"),jsonObject.getString("idcardimg"),jsonObject.getString("email"),jsonObject.getString("whatsapp"),jsonObject.getString("username"),jsonObject.getString("thumb"),jsonObject.getString("country"),jsonObject.getString("gender"),jsonObject.getString("agency"),jsonObject.getString("uid"),jsonObject.getString("coin"),jsonObject.getString("bankname"),jsonObject.getString("accountname"),jsonObject.getString("iban"),jsonObject.getString("status"));
                            // Approved view lists accepted hosts, otherwise pending ones
                            if (isapprove){
                                // This is an exact, case-sensitive match. Any other status string,
                                // or one in a different case, is left out of both views.
                                if (recordsingle.getStatus().equals("accepted")){
                                    mainLiveTalents.add(recordsingle);   
                                }
                            }else {
                                if (recordsingle.getStatus().equals("pending")){
                                    mainLiveTalents.add(recordsingle);   
                                }
                            }
                        }

                        // This counts hosts kept after the status check, not all records returned.
                        // For example, 5 records with 3 accepted show 3 in the approved view.
                        txtnumberofagencies.setText("Hosts\n" + mainLiveTalents.size());
                        cardviewAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(HostRequestsActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The exception is only printed. The refresh spinner was already stopped at
                    // the top of onResponse.
                    e.printStackTrace();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the spinner stops and the error is only logged, and
                // the list is left unchanged.
                swip.setRefreshing(false);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            // This returns an empty map, because the request is a GET whose only input is in the
            // URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Each attempt gets a 20 second timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        requestQueue.add(stringRequest);
    }

    /**
     * Closes the screen. The View parameter gives it a click-handler signature and is not used.
     */
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_requests);
        txtsearch = findViewById(R.id.txtsearch);
        search = findViewById(R.id.search);
        swip = findViewById(R.id.swip);
        mainLiveTalents = new ArrayList<>();
        usersrecycler = findViewById(R.id.usersrecycler);
        txtnumberofagencies = findViewById(R.id.txtnumberofagencies);
        isapprove = getIntent().getBooleanExtra("approve",true);
        cardviewAdapter = new EarningRequestAdapter(this, mainLiveTalents, new ItemClickListener1() {
            @Override
            public void onLongClicked(int position) {

            }

            @Override
            public void onPositionClicked(View view, int position) {

            }
        });
        // Two columns, so each host card fills one cell.
        usersrecycler.setLayoutManager(new GridLayoutManager(this, 2));
        usersrecycler.setAdapter(cardviewAdapter);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refetches without clearing first, so the current grid stays until a
                // successful reply replaces it.
                getdata();
            }
        });
        txtsearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtsearch.setVisibility(View.VISIBLE);
                // Focus is requested before the keyboard is forced open, so typed input goes to
                // the search field.
                txtsearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        txtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus hides the field, empties it and closes the keyboard.
                if (!b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    txtsearch.setVisibility(View.GONE);
                    txtsearch.setText("");
                    txtsearch.clearFocus();
                }
            }
        });

        txtsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query string is built before the field is cleared below, so clearing it
                    // does not change what is filtered.
                    cardviewAdapter.getFilter().filter("search," + txtsearch.getText().toString());
                    txtsearch.setVisibility(View.GONE);
                    txtsearch.clearFocus();
                    txtsearch.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtsearch.getWindowToken(), 0);
                    // Returning true consumes the search action. Any other action returns false
                    // and keeps its default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied and redrawn before fetching, so a screen returning from elsewhere
        // shows no old hosts while the request runs, and stays empty if the request fails.
        mainLiveTalents.clear();
        cardviewAdapter.notifyDataSetChanged();
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is null if getdata never ran. Otherwise this stops the queue's dispatching
        // once the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

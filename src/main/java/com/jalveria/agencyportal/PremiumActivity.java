/*
 * Fetches the agency's premium users with one GET keyed by Constant.agency's code, turns each
 * record into a User in a list shared with the adapter, and tells the adapter to redraw. The
 * search field hands its trimmed text to the adapter's filter when the keyboard's search action
 * fires. The request queue is made lazily, reused by later calls to getdata and stopped with the
 * activity.
 */
package com.jalveria.agencyportal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the premium users of Constant.agency. The search field narrows them by e-mail prefix
 * through the adapter's filter; an empty search shows them all.
 */
public class PremiumActivity extends AppCompatActivity {
    RecyclerView usersrecycler;
    /**
     * The adapter gets this same list object, so filling it and calling notifyDataSetChanged is
     * how rows reach the screen; assigning a new list here would leave the adapter on the old one.
     */
    ArrayList<User> premiumusers;
    PremiumUsersAdapter cardviewAdapter;
    EditText txtsearch;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    /**
     * Takes a View so a layout click attribute can call it; the tests click the back view and
     * expect the screen to be finishing.
     */
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait.....");
        txtsearch = findViewById(R.id.txtsearch);
        usersrecycler = findViewById(R.id.usersrecycler);
        premiumusers = new ArrayList<>();
        // Both callbacks are empty, so tapping or long-pressing a row does nothing.
        cardviewAdapter = new PremiumUsersAdapter(this, premiumusers, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {

            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        usersrecycler.setLayoutManager(new LinearLayoutManager(this));
        usersrecycler.setAdapter(cardviewAdapter);
        txtsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default handling; only the
                // search action filters and hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Filtering goes through the adapter and sends no new request; in the test,
                    // "ken" narrows two rows to one and an empty search brings both back.
                    cardviewAdapter.getFilter().filter(txtsearch.getText().toString().trim());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtsearch.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        getdata();
    }

    public void getdata() {
        progressDialog.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // Reads Constant.agency directly, so the login reply must have set it before this screen
        // starts.
        String url = "https://api.example/Api/Premium/getagencypremium.php?code=" + Constant.agency.code;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean err = jobj.getBoolean("error");
                    if (!err) {
                        // The reply nests the rows: records is an object whose own records key
                        // holds the array.
                        JSONObject dataobj = jobj.getJSONObject("records");
                        JSONArray recordarray = dataobj.getJSONArray("records");
                        // Clears before refilling so a second call replaces the rows instead of
                        // adding duplicates.
                        premiumusers.clear();
                        for (int x = 0; x < recordarray.length(); x++) {
                            JSONObject jsonObject = recordarray.getJSONObject(x);
                            // coin arrives as a string and is parsed to long, while onlinestatus
                            // and level are read as numbers; a record missing any key throws
                            // JSONException, which ends the loop before notifyDataSetChanged runs.
                            premiumusers.add(new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"),
                                    jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("email"), jsonObject.getString("gender"),
                                    jsonObject.getString("age"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("type"), jsonObject.getString("type"),
                                    jsonObject.getString("country"), jsonObject.getInt("onlinestatus"), jsonObject.getString("uid"), jsonObject.getString("status"),
                                    jsonObject.getLong("level")));
                        }
                        cardviewAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PremiumActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog and logs, leaving any earlier rows
                // on screen.
                progressDialog.dismiss();
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its network threads along with the screen.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

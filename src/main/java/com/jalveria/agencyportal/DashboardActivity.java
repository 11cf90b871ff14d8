/*
 * Shows the signed-in agency's code, name and balance, lets the user copy the code, and opens the
 * host request, premium and cashout screens. Each time the screen resumes, getdata fetches the
 * agency's hosts with Volley, sorts them by status into the shared Constant.acceptedHosts and
 * Constant.pendingHosts lists, and shows the two counts. A progress dialog stays up until a reply
 * or a failure arrives. Constant.agency must be set before this screen is created, and the queue
 * made on the first fetch is stopped in onDestroy.
 */
package com.jalveria.agencyportal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    TextView txtname, txtamount, txtcode, txtpending, txtapprove;
    Button btncopy;
    RequestQueue requestQueue;

    /**
     * Before Honeycomb only the older text-only clipboard exists; from Honeycomb on, the text is
     * stored as a plain-text ClipData labelled "Copied Text". Both paths show the same toast.
     */
    private void setClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(context,"Text Copied",Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context,"Text Copied",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Getting Information..");
        progressDialog.setMessage("please wait.....");
        txtamount = findViewById(R.id.txtamount);
        txtcode = findViewById(R.id.txtcode);
        txtname = findViewById(R.id.txtname);
        txtpending = findViewById(R.id.txtpending);
        txtapprove = findViewById(R.id.txtapprove);
        btncopy = findViewById(R.id.btncopy);

        // The header is filled once at creation, so a balance that changes elsewhere appears only
        // when this screen is created again.
        txtcode.setText(Constant.agency.getCode());
        txtname.setText(Constant.agency.getName());
        txtamount.setText("$" + Constant.agency.balance);

        btncopy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies whatever the code view shows, which is Constant.agency's code set
                        // in onCreate.
                        setClipboard(DashboardActivity.this, txtcode.getText().toString());
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the counts on the first showing and again
        // each time the user comes back to this screen.
        getdata();
    }

    public void getdata() {
        // The dialog stays up until one of the two callbacks dismisses it.
        progressDialog.show();
        // The one queue of this screen, made on the first fetch and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        String Url = "https://api.example/Api/EarningRequest/getagencyhost.php?code=" + Constant.agency.code;
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject myResponse = new JSONObject(response);
                    boolean error = myResponse.getBoolean("error");
                    if (error == false) {
                        JSONObject records = myResponse.getJSONObject("records");
                        JSONArray jsonArray = records.getJSONArray("records");
                        // The lists are emptied only for a usable reply, so an error reply keeps
                        // the previous hosts and counts.
                        Constant.acceptedHosts.clear();
                        Constant.pendingHosts.clear();
                        // A record missing any key read below throws JSONException; the catch only
                        // prints it, leaving the lists partly filled and the counts unchanged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            EarningRequest user = new EarningRequest(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("idcardimg"), jsonObject.getString("email"),
                                    jsonObject.getString("whatsapp"), jsonObject.getString("username"), jsonObject.getString("thumb"), jsonObject.getString("country"), jsonObject.getString("gender"),
                                    jsonObject.getString("agency"), jsonObject.getString("uid"), jsonObject.getString("coin"), jsonObject.getString("bankname"),
                                    jsonObject.getString("accountname"), jsonObject.getString("iban"),
                                    jsonObject.getString("status")
                            );

                            // Statuses are compared exactly, so a host with any other status, such
                            // as "Accepted" capitalised, goes into neither list and isn't counted.
                            if (user.getStatus().equals("accepted")) {
                                Constant.acceptedHosts.add(user);
                            } else if (user.getStatus().equals("pending")) {
                                Constant.pendingHosts.add(user);
                            }
                        }

                        // Shows the sizes of the rebuilt lists; for example, 3 pending and 5
                        // accepted records show "3" and "5".
                        txtpending.setText(Constant.pendingHosts.size() + "");
                        txtapprove.setText(Constant.acceptedHosts.size() + "");

                    }else {
                        Toast.makeText(DashboardActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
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
        // Allows 20000 ms per attempt instead of Volley's default timeout, and keeps Volley's
        // default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * These methods take a View so they can serve as click handlers, and each one opens a single
     * screen.
     */
    public void viewpremium(View view) {
        startActivity(new Intent(this, PremiumActivity.class));
    }

    public void viewrequest(View view) {
        startActivity(new Intent(this, HostRequestsActivity.class));
    }

    public void cashouts(View view) {
        startActivity(new Intent(this, CashoutRequestsActivity.class));
    }

    public void viewrequest1(View view) {
        // Differs from viewrequest only by adding the "approve" extra set to false.
        startActivity(new Intent(this, HostRequestsActivity.class).putExtra("approve", false));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a screen that is destroyed before its first onResume, when no queue
        // exists yet.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

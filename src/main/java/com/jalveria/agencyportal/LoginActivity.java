/*
 * Checks that both fields are filled, posts them as form fields and, when the JSON reply has error
 * false, builds an Agency from its records object before moving to the dashboard. Other screens
 * read Constant.agency, so it must be set before they start. The activity owns one Volley queue,
 * made on the first login and stopped in onDestroy. A failed request only dismisses the dialog and
 * logs.
 */
package com.jalveria.agencyportal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the agency in with its username and password, sets Constant.agency from the
 * reply and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {
    EditText txtusername, txtpassword;
    Button btnlogin;
    TextView txtsignup;
    ProgressDialog progressDialog;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait.....");
        txtusername = findViewById(R.id.txtusername);
        txtpassword = findViewById(R.id.txtpassword);
        btnlogin = findViewById(R.id.btnlogin);
        txtsignup = findViewById(R.id.txtsignup);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims only for this empty check, so a field holding just spaces counts as empty
                // and nothing is sent.
                if (txtusername.getText().toString().trim().equals("") || txtpassword.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });
        txtsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }

    /**
     * Shows the dialog first; each path through either listener dismisses it, the JSON failure
     * path included.
     */
    public void login() {
        progressDialog.show();
        // Later taps reuse this queue, so repeated logins add requests to it instead of starting
        // another set of network threads.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://agencyportal.example/Api/Agency/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        JSONObject records = jsonObject.getJSONObject("records");
                        // Every key must be present, or getString throws and the "Json" toast
                        // shows instead of signing in.
                        Constant.agency = new Agency(records.getString("id"), records.getString("name"), records.getString("code"), records.getString("balance"));
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        // Finishing takes the login screen off the back stack, so Back from the
                        // dashboard does not return to it.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "Wrong username or password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Json", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the user no message; the "" + prefix turns a null message into the text
                // "null" for the log.
                progressDialog.dismiss();
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", txtusername.getText().toString().trim());
                params.put("pass", txtpassword.getText().toString());
                return params;
            }
        };
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its network threads so they do not outlive the screen.
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }
}

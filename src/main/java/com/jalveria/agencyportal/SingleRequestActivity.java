/*
 * Shows one earning request passed in through the launching intent, together with the requesting
 * user's profile fetched from the server. onCreate binds the views through inidetail, reads the
 * EarningRequest extra and starts getuserdata with its uid. When the JSON reply arrives, the
 * listener builds the User and calls inilist, which fills the screen from both the request and the
 * user. The views must therefore be bound before the reply comes back. The request queue is
 * created lazily and stopped in onDestroy.
 */
package com.jalveria.agencyportal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request from the intent, the user loaded for it and the bound views; user stays null
 * until a reply whose "error" is false has been parsed.
 */
public class SingleRequestActivity extends AppCompatActivity {
    User user;
    EarningRequest earningRequest;
    EditText txtcoin;
    TextView txtpay, txtcoins,txtdeductcoin,txtremovegold,txtblock,txtnotification,txtcallhistory,txtselectpackg,txtdeduct,txtfollowing,txtphone, txtaccept, txtemail, txtlevel, txtcountry, txtid, txtfollower, txtname, txtagency,txtblockuser;
    ImageView imguser,idcardimg;
    RelativeLayout rldailog;
    TextView bankname,accountname,iban,txtacceptrequest,txtrejectrequest,gender,status;
    boolean isblockfromapp = false;
    String reason = "";
    String topic = "";

    /**
     * Takes a View so that a layout onClick attribute can name it; it just closes the screen.
     */
    public void finishthis(View view) {
        finish();
    }

    /**
     * Set in onCreate from the request's uid.
     */
    String userid;
    RequestQueue queue;
    /**
     * Runs asynchronously: it returns once the request is queued, and Volley calls the listeners
     * later on the main thread.
     */
    private void getuserdata(final String uid)
    {
        // The one queue of this screen, made on the first call and stopped in onDestroy.
        if (queue == null) queue= Volley.newRequestQueue(this);
        // The uid is appended to the query string exactly as given.
        String url="https://portal.example/Api/User/getsingleuser.php?uid=" + uid;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "error" is absent, getBoolean throws JSONException, which the
                            // catch below turns into a toast.
                            boolean error = jsonObject.getBoolean("error");
                            if (error == false ) {
                                // Read only when "error" is false, so an error reply without
                                // "records" still shows the no-data toast below.
                                JSONObject object=jsonObject.getJSONObject("records");
                                // "coin" is read as a string and parsed with Long.parseLong, while
                                // "level" goes through getLong, which accepts a number or a
                                // numeric string; 0 and uid are passed positionally as shown.
                                user=new User(object.getString("id"),object.getString("firstname"),object.getString("lastname"),object.getString("image"),object.getString("thumb"),object.getString("email"),object.getString("gender"),object.getString("age"),Long.parseLong(object.getString("coin")),object.getString("uniqid"),object.getString("type"),object.getString("country"),0,uid,object.getLong("level"));
                                // Called only here, after user is set, so inilist sees a non-null
                                // user on this path.
                                inilist();
                            }
                            else
                                Toast.makeText(SingleRequestActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast shows "Json" followed directly by the parser's message,
                            // with no space between them.
                            Toast.makeText(SingleRequestActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, so the screen keeps the empty views
                // from the layout.
                if (error!=null)
                    Log.e("error","" + error.getLocalizedMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }
        };

        queue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_request);
        inidetail();
        // The caller must put a Serializable EarningRequest under "request"; if it is missing, the
        // cast yields null and the next line throws NullPointerException.
        earningRequest = (EarningRequest) getIntent().getSerializableExtra("request");
        userid=earningRequest.getUid();
        getuserdata(earningRequest.getUid());



    }

    /**
     * Most text comes from the request, while the wallet, name, photo and the value shown in
     * txtlevel come from user; the txtlevel text is user.getType(), not the level.
     */
    public void inilist() {
        if (user!=null) {
            txtphone.setText("Whatsapp : "+earningRequest.getWhatsapp());
            txtemail.setText(earningRequest.getEmail());
            txtcountry.setText(earningRequest.getCountry());
            gender.setText(earningRequest.getGender());
            bankname.setText(earningRequest.getBankname());
            status.setText("Request " + earningRequest.getStatus());
            accountname.setText(earningRequest.getAccountname());
            iban.setText(earningRequest.getIban());
            txtid.setText(earningRequest.getUsername());
            txtcoins.setText("Wallet "+user.getCoin());
            txtname.setText(user.getFirstname());
            // Picasso loads both images asynchronously and shows the app icon if a load fails.
            Picasso.get().load(user.getPhoto()).error(R.drawable.appicon).into(imguser);
            Picasso.get().load(earningRequest.getImg()).error(R.drawable.appicon).into(idcardimg);
            txtlevel.setText(user.getType());

        }
    }



    /**
     * Binds the views by id; it must run before inilist, which writes to them.
     */
    public void inidetail()
    {
        gender=findViewById(R.id.gender);
        idcardimg=findViewById(R.id.idcardimg);
        status=findViewById(R.id.status);
        bankname=findViewById(R.id.bankname);
        accountname=findViewById(R.id.accountname);
        iban=findViewById(R.id.iban);
        txtrejectrequest=findViewById(R.id.txtrejectrequest);
        txtacceptrequest=findViewById(R.id.txtacceptrequest);
        txtremovegold=findViewById(R.id.txtremovegold);
        txtcallhistory=findViewById(R.id.txtcallhistory);
        txtblockuser=findViewById(R.id.txtblockuser);
        txtdeductcoin=findViewById(R.id.txtdeductcoin);
        rldailog=findViewById(R.id.dailogcoin);
        txtphone=findViewById(R.id.phone);
        txtname=findViewById(R.id.txtname);
        txtnotification=findViewById(R.id.txtnotification);
        txtemail=findViewById(R.id.email);
        txtcountry=findViewById(R.id.country);
        txtfollower=findViewById(R.id.follow);
        txtfollowing=findViewById(R.id.following);
        txtid=findViewById(R.id.txtid);
        txtlevel=findViewById(R.id.txtlevel);
        txtaccept=findViewById(R.id.txtaccept);
        txtblock=findViewById(R.id.txtblock);
        imguser=findViewById(R.id.userimg);
        txtcoins=findViewById(R.id.coin);
        txtcoin=findViewById(R.id.txtcoin);
        txtpay=findViewById(R.id.txtpay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is null only if getuserdata never ran; stopping it halts the queue's dispatch
        // threads when the screen is destroyed.
        if (queue != null) {
            queue.stop();
        }
    }
}

/*
 * Displays one earning request, passed in the starting Intent as the serializable "request" extra,
 * showing its status, username, name and thumbnail. Three panels lead onward: gifting and live
 * history open their screens with only the request's uid, while view detail passes the whole
 * request object on. onCreate must read the extra before calling inidetail, because inidetail
 * reads earningRequest and wires the panels.
 */
package com.jalveria.agencyportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class SingleProfileActivity extends AppCompatActivity {
    TextView txtaccept,txtcallhistory,txtpay,txtname,txtcoins,txtdeductcoin,txtfollowing,status;
    TextView txtfollower,txtselectpackg,txtdeduct,txtid,txtcountry,txtemail,txtphone,txtlevel,txtnotification,txtblock;
    TextView txtagency,txtblockuser;
    ImageView imguser,editprofile;
    EarningRequest earningRequest;
    String userid;
    LinearLayout gifting;
    LinearLayout viewdetail,lrnlivehistory;
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_profile);
        // The Intent must carry this extra; without it, earningRequest is null and the getUid call
        // throws.
        earningRequest=(EarningRequest) getIntent().getSerializableExtra("request");
        // Kept separately so the two click handlers can pass just the uid as "userid".
        userid=earningRequest.getUid();
        inidetail();
    }

    public void inidetail(){
        gifting=findViewById(R.id.gifting);
        viewdetail=findViewById(R.id.viewdetail);
        lrnlivehistory=findViewById(R.id.livehistory);
        txtname=findViewById(R.id.txtname);
        txtid=findViewById(R.id.txtid);
        imguser=findViewById(R.id.userimg);
        status=findViewById(R.id.status);
        status.setText("Request "+earningRequest.getStatus());
        txtid.setText(earningRequest.getUsername());
        txtname.setText(earningRequest.getName());
        // Only an error image is set: appicon replaces the thumbnail when loading fails.
        Picasso.get().load(earningRequest.getThumb()).error(R.drawable.appicon).into(imguser);
        gifting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SingleProfileActivity.this,GiftingActivity.class).putExtra("userid",userid));
            }
        });
        viewdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole request goes on under the same "request" key that this screen reads
                // its own copy from.
                startActivity(new Intent(SingleProfileActivity.this,SingleRequestActivity.class).putExtra("request",earningRequest));
            }
        });
        lrnlivehistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SingleProfileActivity.this,LiveTrackingActivity.class).putExtra("userid",userid));
            }
        });
    }
}

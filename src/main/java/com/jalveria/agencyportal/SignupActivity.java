/*
 * Runs a two-step agency sign-up. The first panel collects name, email, WhatsApp number, password
 * and two cropped photos, the second collects bank details, and only the second panel's button
 * sends anything. Each photo comes back from the CropImage activity in onActivityResult, where
 * isfront, set by whichever picker was tapped, decides whether it fills the front or the back slot
 * as a Base64 JPEG string. uplnamephoto posts all the fields as a form through a Volley queue kept
 * for the activity's life, and a reply whose error flag is false marks the user logged in and
 * opens LoginActivity. Pressing back on the bank panel returns to the first panel instead of
 * leaving.
 */
package com.jalveria.agencyportal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.hbb20.CountryCodePicker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    LinearLayout lrnimg,lrnuserinfo,lrnbank,lrnback;
    Button btnsubmit,btnsubmitrequest;
    ProgressDialog progressDialog;
    /**
     * Set by the two picker panels just before starting the crop screen and read in
     * onActivityResult, so it records which photo the pending crop belongs to.
     */
    boolean isfront=true;
    ImageView img,imgselectedback,imgselected;
    EditText txtname,txtemail,password,txttitle,txtbankname,txtiban,number,txtphonenumber;
    /**
     * Base64 JPEG text of the front and back photos. Both stay null until a crop succeeds, which
     * is what the first step's check tests.
     */
    String imgpath,imgpathback;
    TextView title;
    CountryCodePicker countrpicker;
    RequestQueue queue;

    private AlertDialog alertDialog;

    /**
     * Shows the info dialog. alertDialog is a field so the dialog's own button can dismiss it.
     */
    public void permissiondialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);

        LayoutInflater inflater=getLayoutInflater();
        View dialogView=inflater.inflate(R.layout.commentclickdialog,null);
        Button button=dialogView.findViewById(R.id.btnreply);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        alertDialog=builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        progressDialog = new ProgressDialog(SignupActivity.this);
        progressDialog.setMessage("Uploading.....");
        progressDialog.setCancelable(false);
        // The info dialog is shown on every creation of the activity, before the views are looked
        // up.
        permissiondialog();
        lrnuserinfo=findViewById(R.id.lrnuserinfo);
        lrnbank=findViewById(R.id.lrnbankdetail);
        password=findViewById(R.id.txtpassword);
        txttitle=findViewById(R.id.txtaccountitle);
        txtbankname=findViewById(R.id.txtbankname);
        txtiban=findViewById(R.id.txtiban);
        txtphonenumber=findViewById(R.id.txtphonenumber);
        title=findViewById(R.id.title);
        countrpicker=findViewById(R.id.countrpicker);
        imgselectedback=findViewById(R.id.imgselectedback);
        imgselected=findViewById(R.id.imgselected);
        img=findViewById(R.id.img);
        lrnimg=findViewById(R.id.lrnimg);
        lrnback=findViewById(R.id.lrnimgback);
        txtname=findViewById(R.id.txtfullname);
        txtemail=findViewById(R.id.txtemail);
        number=findViewById(R.id.txtwhatsappnbr);
        btnsubmit=findViewById(R.id.btnsubmit);
        btnsubmitrequest=findViewById(R.id.btnsubmitrequest);
        lrnimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isfront=true;
                // Both pickers ask for a 2:1 crop with guidelines and a requested 500 by 250 pixel
                // output; they differ only in the isfront value they set.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(2,1)
                        .setRequestedSize(500,250)
                        .start(SignupActivity.this);
            }
        });
        lrnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isfront=false;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(2,1)
                        .setRequestedSize(500,250)
                        .start(SignupActivity.this);
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step one requires name, email, WhatsApp number and password to be non-blank
                // after trimming, and both photos to be picked.
                if (txtname.getText().toString().trim().equals("")||txtemail.getText().toString().trim().equals("")||number.getText().toString().trim().equals("")||password.getText().toString().trim().equals("")||imgpath==null||imgpathback==null){
                    Toast.makeText(SignupActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                }else {
                    // Moving to step two only swaps panel visibility, so the first panel's field
                    // values stay in their views for the final request.
                    title.setText("Bank Detail");
                    lrnuserinfo.setVisibility(View.GONE);
                    lrnbank.setVisibility(View.VISIBLE);
                }

            }
        });
        btnsubmitrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step two requires account title, bank name and IBAN to be non-blank after
                // trimming; the phone number field that is also sent is not checked here.
                if (txttitle.getText().toString().trim().equals("")||txtbankname.getText().toString().trim().equals("")||txtiban.getText().toString().trim().equals("")||txttitle.getText().toString().trim().equals("")){
                    Toast.makeText(SignupActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                }else {
                    uplnamephoto();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the first step's submit hides lrnuserinfo, so its being gone means the user is on
        // the bank step.
        if (lrnuserinfo.getVisibility()==View.GONE) {
            title.setText("Agency Info");
            lrnuserinfo.setVisibility(View.VISIBLE);
            lrnbank.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the crop screen are handled. A failed crop shows its error message,
        // and a cancelled one leaves the stored photo as it was.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == RESULT_OK){
                Uri resultUri = result.getUriContent();
                try {
                    // If the bitmap cannot be read, the IOException is swallowed and the slot
                    // keeps its previous image and string.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),resultUri);
                    if (isfront) {
                        imgselected.setImageBitmap(bitmap);
                        imgpath=encodeTobase64(bitmap);
                    }else {
                        imgselectedback.setImageBitmap(bitmap);
                        imgpathback=encodeTobase64(bitmap);
                    }
                }catch (IOException ex){

                }
            }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Toast.makeText(this,"error"+result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and returns Base64 text made with Base64.DEFAULT, which
     * inserts a line break every 76 characters. The full string is also written to the error log.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("LOOK", imageEncoded);
        return imageEncoded;
    }

    public void uplnamephoto(){
        // The one queue of this screen, made on the first submit and stopped in onDestroy.
        if (queue == null) queue = Volley.newRequestQueue(SignupActivity.this);
        // Success and failure both end by dismissing the progress dialog shown below, including
        // when the reply is not valid JSON.
        StringRequest request = new StringRequest(Request.Method.POST, "https://agencyportal.example/Api/Agency/createagency.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response",""+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must be a JSON object with a boolean error field. A false
                        // value counts as success and true shows the server-issue toast, while a
                        // missing field or unparsable body lands in the JSONException branch.
                        if (!jsonObject.getBoolean("error")){
                            SharedPreferences sharedPreferences =getSharedPreferences("talkweeagency",MODE_PRIVATE);
                            // Stores login true in the talkweeagency preferences before
                            // LoginActivity opens, and finish removes this screen from the back
                            // stack.
                            sharedPreferences.edit().putBoolean("login",true).apply();
                            Toast.makeText(SignupActivity.this, "Request submitted successfully", Toast.LENGTH_SHORT).show();
                            Intent intent =new Intent(SignupActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(SignupActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(SignupActivity.this, "Json", Toast.LENGTH_SHORT).show();
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error",""+error.getLocalizedMessage());
                }
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // photo1 carries the back image and photo the front image.
                params.put("photo1",imgpathback);
                params.put("photo",imgpath);
                params.put("country",countrpicker.getSelectedCountryEnglishName());
                // whatsapp is filled from the phone number field, while number takes the WhatsApp
                // field; address and username both repeat the email.
                params.put("whatsapp",txtphonenumber.getText().toString());
                params.put("name",txtname.getText().toString());
                params.put("email",txtemail.getText().toString());
                params.put("address",txtemail.getText().toString());
                SecureRandom random = new SecureRandom();
                // uid and code each take a fresh SecureRandom int, which may be negative. uid is
                // therefore the fixed prefix followed by an optional minus sign and up to ten
                // digits.
                params.put("uid","1sshhhuk"+random.nextInt());
                params.put("code",""+random.nextInt());
                params.put("bankname",txtbankname.getText().toString());
                params.put("accountname",txttitle.getText().toString());
                params.put("iban",txtiban.getText().toString());
                params.put("number",number.getText().toString());
                params.put("username",txtemail.getText().toString());
                params.put("pass",password.getText().toString());
                return params;
            }

        };
        // The dialog is not cancelable, so it blocks input until one of the listeners dismisses
        // it.
        progressDialog.show();
        queue.add(request);
    }
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null if nothing was ever submitted; otherwise its dispatchers are stopped
        // when the activity is destroyed.
        if (queue != null) {
            queue.stop();
        }
    }
}

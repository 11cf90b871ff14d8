package com.jalveria.agencyportal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.canhub.cropper.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    Activity signup;

    @Before
    public void setUp() throws Exception {
        Harness.up();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtsignup).performClick();
        signup = Harness.next(login, SignupActivity.class);
        // The info dialog must be showing when the screen opens. It is closed here so every test
        // starts at the first form step.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.btnreply).performClick();
        assertFalse(info.isShowing());
    }

    void type(int id, String text) {
        ((EditText) signup.findViewById(id)).setText(text);
    }

    void stepOne(String email) throws Exception {
        type(R.id.txtfullname, "Nova Agency");
        type(R.id.txtemail, email);
        type(R.id.txtwhatsappnbr, "+15550001");
        type(R.id.txtpassword, "nova123");
        type(R.id.txtphonenumber, "5550002");
        // A real 40×20 PNG is written to a temp file so the picked Uri points at bytes that decode
        // to a bitmap, which the ImageView checks later rely on.
        File image = File.createTempFile("idcard", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int slot : new int[]{R.id.lrnimg, R.id.lrnimgback}) {
            signup.findViewById(slot).performClick();
            Intent picker = shadowOf(signup).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            shadowOf(signup).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        signup.findViewById(R.id.btnsubmit).performClick();
    }

    void stepTwo() {
        type(R.id.txtaccountitle, "Nova Agency");
        type(R.id.txtbankname, "Nova Bank");
        type(R.id.txtiban, "GB00NOVA1");
        signup.findViewById(R.id.btnsubmitrequest).performClick();
    }

    @Test
    public void signUpThenSignInWithTheNewAgency() throws Exception {
        stepOne("nova@agency.example");
        // Both previews must now hold a decoded bitmap, one for each slot.
        assertTrue(((ImageView) signup.findViewById(R.id.imgselected)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) signup.findViewById(R.id.imgselectedback)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Bank Detail", Harness.text(signup, R.id.title));
        stepTwo();
        Harness.await(new Harness.Check() {
            public boolean done() {
                return shadowOf(signup).peekNextStartedActivity() != null;
            }
        });
        assertEquals("Request submitted successfully", ShadowToast.getTextOfLatestToast());
        // A successful submit must also record a login flag in the app's private preferences.
        assertTrue(signup.getSharedPreferences("talkweeagency", Context.MODE_PRIVATE).getBoolean("login", false));
        // Backend appends each accepted agency to the end of its array, so the last row is the one
        // just submitted.
        JSONArray agencies = Backend.data.getJSONArray("agencies");
        JSONObject stored = agencies.getJSONObject(agencies.length() - 1);
        // No field on the form supplies the country, so the app must add it itself. Backend
        // refuses an agency with any empty field.
        assertEquals("Pakistan", stored.getString("country"));
        // The MIME decoder accepts Base64 that is split into lines. The first two bytes must be
        // the JPEG start-of-image marker, so the app re-encodes the picked PNG as JPEG before
        // upload.
        byte[] photo = Base64.getMimeDecoder().decode(stored.getString("photo1"));
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);

        // After the success toast, sign-up must open the login screen. Signing in there with the
        // new email and password then succeeds because the backend now holds the row.
        Harness.next(signup, LoginActivity.class);
        final Activity login = Harness.signIn("nova@agency.example", "nova123");
        Harness.await(new Harness.Check() {
            public boolean done() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Activity dashboard = Harness.next(login, DashboardActivity.class);
        assertEquals("Nova Agency", Harness.text(dashboard, R.id.txtname));
        // Backend gives every new agency a balance of "0", which the dashboard must show as "$0".
        assertEquals("$0", Harness.text(dashboard, R.id.txtamount));
    }

    @Test
    public void emptyFieldsKeepEachStepAndATakenUsernameIsRefused() throws Exception {
        // The two step layouts; only one of them should be visible at a time.
        View info = signup.findViewById(R.id.lrnuserinfo);
        View bank = signup.findViewById(R.id.lrnbankdetail);
        signup.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, bank.getVisibility());
        // Everything except the phone number and the two images is filled, so the first step must
        // still refuse to advance.
        type(R.id.txtfullname, "Nova Agency");
        type(R.id.txtemail, "star@agency.example");
        type(R.id.txtwhatsappnbr, "+15550001");
        type(R.id.txtpassword, "nova123");
        signup.findViewById(R.id.btnsubmit).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());

        // This email is expected to match an existing agency's username. The step passes on the
        // device, but the final submit must fail at the backend.
        stepOne("star@agency.example");
        assertEquals(View.VISIBLE, bank.getVisibility());
        // The earlier toast had the same text, so it is cleared first to make sure the next
        // assertion sees a toast from this click.
        ShadowToast.reset();
        signup.findViewById(R.id.btnsubmitrequest).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bank.getVisibility());

        // Back from the bank step must return to the first step instead of leaving the screen.
        signup.onBackPressed();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, bank.getVisibility());
        // The first step's fields and images are still set, so this click moves straight to the
        // bank step.
        signup.findViewById(R.id.btnsubmit).performClick();
        stepTwo();
        // Backend's createagency replies with error true when the username is taken. The app must
        // show this toast and start no activity.
        Harness.await(new Harness.Check() {
            public boolean done() {
                return "Error While Uploading Server Issue".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}

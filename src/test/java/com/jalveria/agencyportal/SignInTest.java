package com.jalveria.agencyportal;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        Harness.up();
        // Constant.agency is static and outlives a test. Clearing it here means a final null
        // proves that this test's failed sign-in stored nothing.
        Constant.agency = null;
    }

    @Test
    public void signInOpensDashboardWithTheAgencyFromTheReply() throws Exception {
        Activity dashboard = Harness.dashboard();
        assertEquals("Star Talent", Harness.text(dashboard, R.id.txtname));
        assertEquals("4410", Harness.text(dashboard, R.id.txtcode));
        assertEquals("$1250", Harness.text(dashboard, R.id.txtamount));

        // A second login screen checks, on its own, that the sign-up link opens SignupActivity.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.txtsignup).performClick();
        Harness.next(again, SignupActivity.class);
    }

    @Test
    public void emptyFieldAndWrongPasswordStayOnSignIn() throws Exception {
        // A password of a single space must count as empty. The refusal then happens without any
        // request, so the toast can be checked at once.
        Activity empty = Harness.signIn("star@agency.example", " ");
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // A password expected not to match. Backend's login replies with error true unless both
        // username and password match one agency row.
        final Activity wrong = Harness.signIn("star@agency.example", "star124");
        Harness.await(new Harness.Check() {
            public boolean done() {
                return "Wrong username or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
        assertNull(Constant.agency);
    }
}

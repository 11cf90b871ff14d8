/*
 * Checks that the app's launcher intent resolves to LoginActivity, and that the screen built from
 * that intent shows the username hint, a visible password field and the sign-in label.
 */
package com.jalveria.agencyportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsSignInFields() throws Exception {
        Harness.up();
        Context app = RuntimeEnvironment.getApplication();
        // Looking the entry up through the package manager tests the launcher declaration itself,
        // rather than assuming which activity it names.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertEquals("Username", ((EditText) login.findViewById(R.id.txtusername)).getHint().toString());
        assertTrue(login.findViewById(R.id.txtpassword).getVisibility() == View.VISIBLE);
        assertEquals("Sign In", Harness.text(login, R.id.btnlogin));
    }
}

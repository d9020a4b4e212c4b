/*
 * Tests RegistrationActivity, opened with the mobNo extra set either to a number for a new citizen
 * or to the literal edit for one's own profile. fill sets the name, the email and the area
 * spinner, register is called directly, and stored reads the login data that the app keeps. The
 * tests compare that stored data after each save. They cover a new registration that survives a
 * relaunch, an edit with a picked photo, local validation of each field in turn, and a number
 * already taken by another citizen.
 */
package com.mibetec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.login.MainActivity;
import com.mibetec.model.LoginUserObject;
import com.mibetec.userRegistration.RegistrationActivity;
import com.mibetec.utils.NotificationTipView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a citizen and editing one's own profile, then staying logged in.
 */
public class RegistrationTest extends AppRun {

    /**
     * The single extra is both the number to prefill and the edit switch.
     */
    private RegistrationActivity open(String mobNo) {
        return Robolectric.buildActivity(RegistrationActivity.class, new Intent().putExtra("mobNo", mobNo)).setup().get();
    }

    /**
     * The area is chosen by spinner position; position 0 is refused, as the last validation case
     * shows.
     */
    private static void fill(Activity form, String name, String email, int area) {
        ((EditText) form.findViewById(R.id.regName)).setText(name);
        ((EditText) form.findViewById(R.id.regEmail)).setText(email);
        ((Spinner) form.findViewById(R.id.regArea)).setSelection(area);
    }

    private static LoginUserObject stored() {
        return AppCommon.getLoginPrefData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newCitizenRegistersAndStaysLoggedIn() throws Exception {
        RegistrationActivity form = open("9000000002");
        fill(form, "Kiran Sen", "kiran@example.com", 3);
        form.register(null);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        next(form, DashboardActivity.class);
        // The citizen id and ward come from the server's answer, and the area id 3 matches the
        // spinner position 3 chosen in fill.
        assertEquals("7", stored().getCITIZEN_ID());
        assertEquals("2", stored().getWARD_ID());
        assertEquals("3", stored().getAREA_ID());
        // A fresh launcher that goes straight to the dashboard shows that the login was stored.
        MainActivity restart = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(restart, DashboardActivity.class);
    }

    @Test
    public void ownProfileIsEditedWithPhoto() throws Exception {
        login("9876543210");
        RegistrationActivity form = open("edit");
        assertEquals("asha.rao@example.com", ((EditText) form.findViewById(R.id.regEmail)).getText().toString());
        // Position 1 of the area spinner is preselected from the stored profile.
        assertEquals(1, ((Spinner) form.findViewById(R.id.regArea)).getSelectedItemPosition());

        form.pickImage(null);
        // The pick request is taken here and answered below with a content Uri.
        Intent pick = shadowOf(form).getNextStartedActivity();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 40 JPEG is registered for that Uri on the shadow content resolver, so the form
        // can read the picked photo.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        ((EditText) form.findViewById(R.id.regName)).setText("Asha R Rao");
        form.register(null);
        // Waits for the new name to be stored; the citizen id must stay 1, and an image name must
        // now be stored.
        waitFor(() -> stored().getUSER_NAME().equals("Asha R Rao"));
        assertEquals("1", stored().getCITIZEN_ID());
        assertFalse(stored().getIMAGE().isEmpty());
    }

    @Test
    public void missingOrWrongFieldsAreNamed() {
        RegistrationActivity form = open("9000000003");
        // Each row holds a name, an email, a spinner position as text and the expected tip; every
        // row breaks exactly one rule.
        String[][] cases = {
                {"", "a@example.com", "1", NotificationTipView.NAME_VALID},
                {"Kiran", "", "1", NotificationTipView.EMAIL_VALID},
                {"Kiran", "not-an-email", "1", NotificationTipView.ADDRS_VALID},
                {"Kiran", "a@example.com", "0", NotificationTipView.AREA_VALID}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], Integer.parseInt(c[2]));
            form.register(null);
            assertEquals(c[3], tip(form, R.id.regLayout));
        }
        ((EditText) form.findViewById(R.id.regMobile)).setText("");
        form.register(null);
        assertEquals(NotificationTipView.MOB_VALID, tip(form, R.id.regLayout));

        form.pickImage(null);
        // A cancelled pick with no data intent produces the IMAGE_PICK tip.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(NotificationTipView.IMAGE_PICK, tip(form, R.id.regLayout));
    }

    @Test
    public void numberOfAnotherCitizenIsRefused() throws Exception {
        RegistrationActivity form = open("9876543211");
        fill(form, "Somebody", "somebody@example.com", 2);
        form.register(null);
        // The server's refusal appears as a tip, and afterwards no login is stored and no activity
        // starts.
        waitFor(() -> tip(form, R.id.regLayout).equals("This mobile number is already registered."));
        assertFalse(AppCommon.isLogin(form));
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
    }
}

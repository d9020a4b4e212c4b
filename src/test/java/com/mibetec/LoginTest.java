/*
 * Tests the launcher's login by mobile number through tryLogin, which sets the number field and
 * calls login directly. It covers an unknown number going on to registration with the number
 * carried over, and the local refusal of empty and five-digit numbers before any activity starts.
 * It also covers the tip shown for an unreachable server, the guest skip to the dashboard, and a
 * stored login that sends the launcher straight to the dashboard.
 */
package com.mibetec;

import android.widget.EditText;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.login.MainActivity;
import com.mibetec.userRegistration.RegistrationActivity;
import com.mibetec.utils.NotificationTipView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the login by mobile number.
 */
public class LoginTest extends AppRun {

    /**
     * Returns the activity right after the call; any network outcome arrives later, so callers
     * wait for it themselves.
     */
    private MainActivity tryLogin(String number) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.mobNo)).setText(number);
        main.login(null);
        return main;
    }

    @Test
    public void unknownNumberOpensRegistrationWithIt() throws Exception {
        MainActivity main = tryLogin("9000000001");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        RegistrationActivity registration = next(main, RegistrationActivity.class);
        assertEquals("9000000001", ((EditText) registration.findViewById(R.id.regMobile)).getText().toString());
        assertFalse(AppCommon.isLogin(main));
    }

    @Test
    public void emptyOrShortNumberIsRefused() {
        MainActivity main = tryLogin("");
        // Both refusals are checked synchronously: the tip is read right after login with no wait,
        // and no activity may have started.
        assertEquals(NotificationTipView.MOB_NO_VALIDATION, tip(main, R.id.loginLayout));
        ((EditText) main.findViewById(R.id.mobNo)).setText("98765");
        main.login(null);
        assertEquals(NotificationTipView.MOB_NO_LENGTH, tip(main, R.id.loginLayout));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noServerAnswerIsNamed() throws Exception {
        // The shared server is stopped before the activity is built, so the login request finds no
        // server.
        server.stop();
        MainActivity main = tryLogin("9876543210");
        waitFor(() -> tip(main, R.id.loginLayout).contains("Server is not responding"));
        assertFalse(AppCommon.isLogin(main));
    }

    @Test
    public void skipOpensDashboardAsGuest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.skip(null);
        next(main, DashboardActivity.class);
        assertFalse(AppCommon.isLogin(main));
    }

    @Test
    public void storedLoginOpensDashboardDirectly() throws Exception {
        login("9876543210");
        assertEquals("Asha Rao", AppCommon.getLoginPrefData(RuntimeEnvironment.getApplication()).getUSER_NAME());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored login, the launcher finishes itself during setup after it has already
        // started the dashboard.
        assertTrue(main.isFinishing());
        next(main, DashboardActivity.class);
    }
}

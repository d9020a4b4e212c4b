/*
 * Runs one citizen's journey end to end, getting each screen with next() from the activity that
 * opened it. Login by mobile number leads to the dashboard, whose five tab counts are compared in
 * order with fixed values. The complaint menu opens the form, and the result of its type popup is
 * handed back to the form by hand. Posting the form yields a confirmation carrying the ticket. The
 * dashboard's status menu then searches by that ticket and checks the detail and status shown.
 */
package com.mibetec;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.complainStatus.ComplaintStatusActivity;
import com.mibetec.complaintRegistration.ComplainRegdActivity;
import com.mibetec.complaintRegistration.ComplaintConfirmation;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.login.MainActivity;
import com.mibetec.popUp.TypePopupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher: a citizen logs in, sees the five tabs with their counts, registers a
 * complaint, gets its ticket and finds the complaint again by that ticket.
 */
public class JourneyTest extends AppRun {

    @Test
    public void citizenFilesComplaintAndFindsItByTicket() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.mobNo)).setText("9876543210");
        // login is called directly with a null View, as a click handler would be; the dashboard is
        // started only after the answer arrives, hence the wait on a started activity.
        main.login(null);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        DashboardActivity dashboard = next(main, DashboardActivity.class);
        // Holds the five tab count ids in the same order as expected below, so that index i pairs
        // each view with its number.
        int[] counts = {R.id.tab_rec_cnt, R.id.tab_rec_cnt1, R.id.tab_rec_cnt2, R.id.tab_rec_cnt3, R.id.tab_rec_cnt4};
        // The loop below casts and reads each view, so all five must exist first; a missing one
        // would fail with a null instead of a count mismatch.
        waitFor(() -> dashboard.findViewById(R.id.tab_rec_cnt) != null && dashboard.findViewById(R.id.tab_rec_cnt1) != null
                && dashboard.findViewById(R.id.tab_rec_cnt2) != null && dashboard.findViewById(R.id.tab_rec_cnt3) != null
                && dashboard.findViewById(R.id.tab_rec_cnt4) != null);
        String[] expected = {"6", "14", "4", "6", "3"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], ((TextView) dashboard.findViewById(counts[i])).getText().toString());
        }

        shadowOf(dashboard).clickMenuItem(R.id.menuComplaint);
        ComplainRegdActivity form = next(dashboard, ComplainRegdActivity.class);
        // The category button is found by its view tag "8", not by an id; clicking it starts the
        // type popup for a result.
        form.getWindow().getDecorView().findViewWithTag("8").performClick();
        // The request is peeked before next() so that its intent is still at hand for
        // receiveResult below.
        ShadowActivity.IntentForResult typeRequest = shadowOf(form).peekNextStartedActivityForResult();
        TypePopupActivity popup = next(form, TypePopupActivity.class);
        shadowOf((ListView) popup.findViewById(R.id.typeList)).performItemClick(0);
        // Robolectric does not carry a finished activity's result back by itself, so the popup's
        // result code and intent are delivered to the form under the original request.
        shadowOf(form).receiveResult(typeRequest.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        ((EditText) form.findViewById(R.id.complnDtl)).setText("Street light near the bus stop is off");
        ((EditText) form.findViewById(R.id.landmark)).setText("Bus stop");
        form.findViewById(R.id.complnpost).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ComplaintConfirmation confirmation = next(form, ComplaintConfirmation.class);
        String ticket = ((TextView) confirmation.findViewById(R.id.ticketID)).getText().toString();
        // The test expects this ticket for the new complaint; the status search below reuses the
        // text shown rather than the constant.
        assertEquals("100015", ticket);

        // The status screen is opened from the dashboard menu, not from the confirmation, and the
        // complaint is found by the ticket just read.
        shadowOf(dashboard).clickMenuItem(R.id.menuStatus);
        ComplaintStatusActivity status = next(dashboard, ComplaintStatusActivity.class);
        ((EditText) status.findViewById(R.id.ticketIdTxt)).setText(ticket);
        status.findViewById(R.id.searchbtn).performClick();
        // The results are read only after the scroll view is shown, since it becomes visible only
        // once the search has answered.
        waitFor(() -> status.findViewById(R.id.scrollview).isShown());
        assertEquals("Street light near the bus stop is off", ((TextView) status.findViewById(R.id.txtCompDetail)).getText().toString());
        assertEquals("Pending", ((TextView) status.findViewById(R.id.txtCompStatus)).getText().toString());
    }
}

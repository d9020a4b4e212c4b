/*
 * Drives the complaint registration form through its checks, its category and type popup, its
 * camera result and its post button. openForm signs in before building the form. pickCategory taps
 * a category found by its view tag, makes the TypePopupActivity it launched pick a type or close,
 * and hands that popup's result back to the form. Each post is judged by the latest toast. A
 * successful post is confirmed by finding its ticket in the backend's complaint list, and an
 * offline post by reading the local DatabaseHandler table.
 */
package com.mibetec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.complaintRegistration.ComplainRegdActivity;
import com.mibetec.complaintRegistration.ComplaintConfirmation;
import com.mibetec.popUp.TypePopupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a complaint with its category, type, detail, landmark, photo and location.
 */
public class ComplaintFormTest extends AppRun {

    /**
     * The login comes before the activity is built and set up, so the form is created for a
     * signed-in user.
     */
    private static ComplainRegdActivity openForm() throws Exception {
        login("9876543210");
        return Robolectric.buildActivity(ComplainRegdActivity.class).setup().get();
    }

    /**
     * Taps a category and answers its type popup: the first type, or the cross for none.
     */
    private static void pickCategory(ComplainRegdActivity form, String category, boolean pickType) {
        // Category views are found by a tag holding the category id as a string, such as "10", "6"
        // or "11".
        form.getWindow().getDecorView().findViewWithTag(category).performClick();
        // The request is peeked before next() runs so that its intent is still available when the
        // result is delivered.
        ShadowActivity.IntentForResult request = shadowOf(form).peekNextStartedActivityForResult();
        TypePopupActivity popup = next(form, TypePopupActivity.class);
        if (pickType) {
            // Position 0 is the first type; for category 10 that is "No water supply", as the
            // first test checks.
            shadowOf((ListView) popup.findViewById(R.id.typeList)).performItemClick(0);
        } else {
            shadowOf(popup).clickMenuItem(R.id.crossicon);
        }
        // The popup finishes in both branches, whether a type was picked or the cross closed it.
        assertTrue(popup.isFinishing());
        // The code and intent the popup set are delivered to the form as its activity result.
        // Without this step the form never learns which type was chosen.
        shadowOf(form).receiveResult(request.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    private static void post(ComplainRegdActivity form, String expectedToast) {
        form.findViewById(R.id.complnpost).performClick();
        // Only the latest toast is read, so each call checks just the message of its own tap.
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    private static void write(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void missingPartsAreNamedInOrder() throws Exception {
        ComplainRegdActivity form = openForm();
        // The checks follow a fixed order: category, type, detail, landmark, then location. Each
        // post names only the first missing part.
        post(form, "Please select complaint catagory");
        pickCategory(form, "10", false);
        // Closing the popup with the cross gives a toast of its own before anything is posted.
        assertEquals("You haven't picked type id", ShadowToast.getTextOfLatestToast());
        post(form, "Please select complaint type");
        pickCategory(form, "10", true);
        assertEquals("No water supply", ((TextView) form.findViewById(R.id.typeText)).getText().toString());
        post(form, "Complaint detail can't be left blank");
        // After a complaint type is chosen, the flipper shows its second child.
        assertEquals(1, ((ViewFlipper) form.findViewById(R.id.flipper)).getDisplayedChild());
        write(form, R.id.complnDtl, "No water since morning");
        post(form, "Landmark can't be left blank");
        write(form, R.id.landmark, "Water tank");
        ((Switch) form.findViewById(R.id.areaSwitch)).setChecked(false);
        post(form, "Please enter your location.");
    }

    @Test
    public void photoLocationAndPickedAreaGoOutWithTheComplaint() throws Exception {
        // Permission, an enabled GPS provider and a fix are set up before the form opens. The
        // coordinates 20.27 and 85.84 later come back from the backend as COMPLAINT_LATLONG
        // "20.27,85.84".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(20.27);
        here.setLongitude(85.84);
        shadowOf(locations).simulateLocation(here);
        ComplainRegdActivity form = openForm();
        pickCategory(form, "6", true);

        // The bitmap returned in the camera result's "data" extra is 80 by 60. The image view is
        // visible only once the form has received it.
        form.takePhoto(null);
        Intent camera = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.complnImage).getVisibility());

        write(form, R.id.complnDtl, "Garbage heap near the station");
        write(form, R.id.landmark, "Station gate");
        ((Switch) form.findViewById(R.id.areaSwitch)).setChecked(false);
        AutoCompleteTextView location = (AutoCompleteTextView) form.findViewById(R.id.location);
        // The ListView exists only to give onItemClick an AdapterView holding the location
        // adapter. Picking position 2 is what the backend later reports as WORD_NAME "Ward 2".
        ListView suggestions = new ListView(form);
        suggestions.setAdapter(location.getAdapter());
        location.getOnItemClickListener().onItemClick(suggestions, null, 2, 2);
        // The text is replaced after the pick, and AREA_NAME comes back as the typed "Station
        // Square" while the ward still comes from the picked suggestion.
        location.setText("Station Square");
        form.findViewById(R.id.complnpost).performClick();
        // The confirmation screen starts only after the post reply, so the test waits for it
        // before reading the ticket.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        String ticket = ((TextView) next(form, ComplaintConfirmation.class).findViewById(R.id.ticketID)).getText().toString();

        JSONArray all = backend("allComplaint/T/1/10/0/0").getJSONArray("allComplaintResult").getJSONObject(0).getJSONArray("MyallComplaint");
        JSONObject filed = null;
        // The loop keeps the last entry whose TICKET_ID matches. If none matches, filed stays null
        // and the first assertion throws NullPointerException.
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("TICKET_ID").equals(ticket)) {
                filed = all.getJSONObject(i);
            }
        }
        assertEquals("Station Square", filed.getString("AREA_NAME"));
        assertEquals("Ward 2", filed.getString("WORD_NAME"));
        assertEquals("20.27,85.84", filed.getString("COMPLAINT_LATLONG"));
        assertFalse(filed.getString("COMPLAINT_IMAGE").isEmpty());
    }

    @Test
    public void offlineComplaintIsStoredAsDraft() throws Exception {
        ComplainRegdActivity form = openForm();
        pickCategory(form, "11", true);
        write(form, R.id.complnDtl, "Sewage overflowing on the lane");
        write(form, R.id.landmark, "Lane 4");
        // The connection goes off only after the form is filled in, so the post tap takes the
        // offline path.
        setOnline(false);
        form.findViewById(R.id.complnpost).performClick();
        DatabaseHandler db = new DatabaseHandler(form);
        // Instead of posting, the form saves exactly one row, which is read back under id "1".
        assertEquals(1, db.getComplaintdataCount());
        assertEquals("Sewage overflowing on the lane", db.getComplaintData("1").getComplaint_details());
        assertEquals("1", db.getComplaintData("1").getComp_citizen_id());
        // The dialog is checked by substring, so the rest of its wording can change.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("stored in draft"));
    }
}

/*
 * Tests the profile screens: one's own profile opened from the dashboard menu, another citizen's
 * profile opened from a change-agent card, the collapsing ScrollingActivity profile with a photo,
 * and the action heroes list. Test data is added through backendPost, and expected values come
 * from what backend returns for the same paths. Paging is exercised by scrolling the list. Refresh
 * is exercised by calling getMyComplint with LOAD_DEFAULT after a new complaint is posted.
 * ravisPhoto is package-visible and returns the image name that the server reports for the
 * uploaded photo.
 */
package com.mibetec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.actionHeros.ActionherosActivity;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.slidingUserProfile.ScrollingActivity;
import com.mibetec.userProfile.UserProfileActivity;
import com.mibetec.userRegistration.RegistrationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles, one's own and another citizen's; the screens nothing in the app opens.
 */
public class ProfileTest extends AppRun {

    /**
     * Reads a view's text by id; it throws if the view is not a TextView or is not found.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsCountsComplaintsPagesAndEdit() throws Exception {
        login("9876543212");
        // The same JSONObject is reused, and each put of strCompDetails below overwrites the
        // detail, so every post sends the same fields with a new text.
        JSONObject complaint = new JSONObject().put("strCatagory", "8").put("strType", "3").put("strWardValue", "2")
                .put("strAreaValue", "3").put("strLastUpdateBy", "3").put("strApplicantName", "Meena Das").put("image", "");
        // Nine more complaints by this citizen bring the complaint count to 12, more than the
        // first page of 10 rows holds.
        for (int i = 0; i < 9; i++) {
            backendPost("complainRegistration", complaint.put("strCompDetails", "Loose cable " + i));
        }
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.menuProfile);
        UserProfileActivity profile = next(dashboard, UserProfileActivity.class);
        // Waits only on the complaint count; the support and invite counts are then read without a
        // wait.
        waitFor(() -> text(profile, R.id.complnCnt).equals("12"));
        assertEquals("3", text(profile, R.id.supportCnt));
        assertEquals("2", text(profile, R.id.inviteCnt));
        assertEquals("9876543212", text(profile, R.id.mobNo));
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recycle_view_myProfile);
        // The first page shows 10 of the 12 complaints, and the progress view must be gone once
        // that page is shown.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, profile.findViewById(R.id.prog_connect).getVisibility());
        // Scrolling far past the end brings in the next page, which adds the remaining 2 rows for
        // a total of 12.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A new complaint tops the first page, which replaces the list: each row shown is rebound.
        backendPost("complainRegistration", complaint.put("strCompDetails", "Fallen tree"));
        // Reloads the first page directly; the second path segment is the citizen id, the same one
        // the list was filled for.
        profile.getMyComplint(AppCommon.getURL() + "myComplaint/0/3/0/0", "LOAD_DEFAULT");
        // The expected tickets come from the backend's own answer for the same path, so they are
        // matched by adapter position rather than by fixed values.
        JSONArray page = backend("myComplaint/0/3/0/0").getJSONArray("myComplaintResult").getJSONObject(0).getJSONArray("MyComplaint");
        waitFor(() -> {
            // The last visible row is checked, and its adapter position picks the ticket from the
            // fresh page. Its time text ends with that ticket in (#...) form only once the row has
            // been bound to the reloaded data.
            View row = list.getChildAt(list.getChildCount() - 1);
            String ticket = page.getJSONObject(list.getChildAdapterPosition(row)).getString("TICKET_ID");
            return ((TextView) row.findViewById(R.id.txtTime)).getText().toString().endsWith("(#" + ticket + ")");
        });

        profile.findViewById(R.id.imageButton2).performClick();
        // The edit button reuses the registration screen, and it marks edit mode with the literal
        // "edit" in the mobNo extra.
        assertEquals("edit", next(profile, RegistrationActivity.class).getIntent().getStringExtra("mobNo"));
    }

    @Test
    public void changeAgentCardOpensThatCitizensProfile() throws Exception {
        login("9876543210");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView agents = (RecyclerView) dashboard.findViewById(R.id.changeagent_recycle_view);
        // Waits for at least one card, since only the first one is read and clicked.
        waitFor(() -> agents.getChildCount() > 0);
        String name = ((TextView) agents.getChildAt(0).findViewById(R.id.txtName)).getText().toString();
        agents.getChildAt(0).findViewById(R.id.changeAgentCard).performClick();
        UserProfileActivity profile = next(dashboard, UserProfileActivity.class);
        assertEquals(name, text(profile, R.id.userName));
        // On another citizen's profile, both the mobile number and the edit button are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.mobNo).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.imageButton2).getVisibility());
        // The citizen id comes from the intent that the card built. That citizen's TOTAL_MINE from
        // the backend is the expected complaint count.
        String citizen = profile.getIntent().getStringExtra("CITIZEN_ID");
        String mine = backend("myComplaint/0/" + citizen + "/0/0").getJSONArray("myComplaintResult").getJSONObject(0).getString("TOTAL_MINE");
        waitFor(() -> text(profile, R.id.complnCnt).equals(mine));
    }

    /**
     * Gives citizen 2 (Ravi Kumar, a supporter of complaint 1) a 50 pixels wide photo; returns its name.
     */
    static String ravisPhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Makes a blank 50 by 30 bitmap and compresses it as a JPEG at quality 90; only its width
        // is checked later.
        Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Posts a citizen registration for id 2 with the image in Base64, then returns the IMAGE
        // field of the first object in the JSON array reply.
        return new JSONArray(backendPost("citizenRegistration", new JSONObject().put("strCitizenId", "2")
                .put("strName", "Ravi Kumar").put("strMobileNo", "9876543211").put("strEmail", "ravi.kumar@example.com")
                .put("strWardId", "1").put("strAreaId", "2").put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT))))
                .getJSONObject(0).getString("IMAGE");
    }

    @Test
    public void collapsingProfileShowsTheCitizensPhoto() throws Exception {
        // The profile gets the name, id, address and image name through extras, and IMAGE_FLAG is
        // empty.
        Intent intent = new Intent().putExtra("NAME", "Ravi Kumar").putExtra("CITIZEN_ID", "2").putExtra("ADDRS", "Lake View")
                .putExtra("IMAGE", ravisPhoto()).putExtra("IMAGE_FLAG", "");
        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
        ImageView photo = (ImageView) profile.findViewById(R.id.userimage);
        // The photo arrives asynchronously, and a width of 50 tells the uploaded bitmap apart from
        // any other drawable.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 50);
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recycle_view_myProfile);
        // Three complaints are expected for this citizen, and the progress view must then be gone.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, profile.findViewById(R.id.prog_connect).getVisibility());

        // A row bound again to a complaint nobody supports no longer opens the earlier supporters.
        JSONArray mine = backend("myComplaint/0/2/0/0").getJSONArray("myComplaintResult").getJSONObject(0).getJSONArray("MyComplaint");
        // Finds the index of the first complaint whose SUPPORT_COUNT is "0"; if there is none,
        // getJSONObject goes past the end and throws a JSONException.
        int unsupported = 0;
        while (!mine.getJSONObject(unsupported).getString("SUPPORT_COUNT").equals("0")) {
            unsupported++;
        }
        // A fresh holder of view type 1 is created and bound outside the RecyclerView's own
        // layout.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
        // (unsupported + 1) % 3 is another of the three rows and wraps around, so an unsupported
        // index of 2 gives row 0. The holder therefore shows a different complaint before it is
        // rebound.
        list.getAdapter().bindViewHolder(row, (unsupported + 1) % 3);
        list.getAdapter().bindViewHolder(row, unsupported);
        row.itemView.findViewById(R.id.txtSupportCount).performClick();
        // After the rebind, a click on the support count must start no activity.
        assertNull(shadowOf(profile).getNextStartedActivity());

        // A new complaint tops the first page, which replaces the list: the top row is rebound.
        backendPost("complainRegistration", new JSONObject().put("strCompDetails", "Fallen tree").put("strCatagory", "6")
                .put("strType", "1").put("strWardValue", "1").put("strAreaValue", "2").put("strLastUpdateBy", "2")
                .put("strApplicantName", "Ravi Kumar").put("image", ""));
        // Reloads the first page for citizen 2 after the new complaint, and the wait expects that
        // complaint in the top row.
        profile.getMyComplint(AppCommon.getURL() + "myComplaint/0/2/0/0", "LOAD_DEFAULT");
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.txtCompDetail)).getText().toString().contains("Fallen tree"));
    }

    @Test
    public void actionHeroesScreenListsOfficials() throws Exception {
        // The controller is kept so that lifecycle steps can be driven later.
        ActivityController<ActionherosActivity> screen = Robolectric.buildActivity(ActionherosActivity.class).setup();
        ActionherosActivity heroes = screen.get();
        RecyclerView list = (RecyclerView) heroes.findViewById(R.id.my_recycler_view);
        // Three officials are expected, and the first row is checked by name and by resolved
        // count.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Pradeep Sahu", ((TextView) list.getChildAt(0).findViewById(R.id.herosname)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.resolvCnt)).getText().toString());
        // Leaving the screen drops the request its return made, which is made again on the next return.
        holdCalls("/");
        // A full pause, stop, restart and resume cycle stands for leaving the screen and coming
        // back, which makes a new request under the actionheros tag.
        screen.pause().stop().restart().resume();
        assertTrue(pending("actionheros_json_obj_req"));
        // Stopping again must drop that request, so the tag is no longer pending.
        screen.pause().stop();
        assertFalse(pending("actionheros_json_obj_req"));
    }
}

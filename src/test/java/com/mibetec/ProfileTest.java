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
import com.mibetec.actionHeros.ActionherosActivity;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.slidingUserProfile.ScrollingActivity;
import com.mibetec.userProfile.UserProfileActivity;
import com.mibetec.userRegistration.RegistrationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: profiles, one's own and another citizen's; job 13: the screens nothing in the app opens.
 */
public class ProfileTest extends AppRun {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsCountsComplaintsPagesAndEdit() throws Exception {
        login("9876543212");
        for (int i = 0; i < 9; i++) {
            backendPost("complainRegistration", new JSONObject().put("strCompDetails", "Loose cable " + i)
                    .put("strCatagory", "8").put("strType", "3").put("strWardValue", "2").put("strAreaValue", "3")
                    .put("strLastUpdateBy", "3").put("strApplicantName", "Meena Das").put("image", ""));
        }
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.menuProfile);
        UserProfileActivity profile = next(dashboard, UserProfileActivity.class);
        waitFor(() -> text(profile, R.id.complnCnt).equals("12"));
        assertEquals("3", text(profile, R.id.supportCnt));
        assertEquals("2", text(profile, R.id.inviteCnt));
        assertEquals("9876543212", text(profile, R.id.mobNo));
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recycle_view_myProfile);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        profile.findViewById(R.id.imageButton2).performClick();
        assertEquals("edit", next(profile, RegistrationActivity.class).getIntent().getStringExtra("mobNo"));
    }

    @Test
    public void changeAgentCardOpensThatCitizensProfile() throws Exception {
        login("9876543210");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView agents = (RecyclerView) dashboard.findViewById(R.id.changeagent_recycle_view);
        waitFor(() -> agents.getChildCount() > 0);
        String name = ((TextView) agents.getChildAt(0).findViewById(R.id.txtName)).getText().toString();
        agents.getChildAt(0).findViewById(R.id.changeAgentCard).performClick();
        UserProfileActivity profile = next(dashboard, UserProfileActivity.class);
        assertEquals(name, text(profile, R.id.userName));
        assertEquals(View.GONE, profile.findViewById(R.id.mobNo).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.imageButton2).getVisibility());
        String citizen = profile.getIntent().getStringExtra("CITIZEN_ID");
        String mine = backend("myComplaint/0/" + citizen + "/0/0").getJSONArray("myComplaintResult").getJSONObject(0).getString("TOTAL_MINE");
        waitFor(() -> text(profile, R.id.complnCnt).equals(mine));
    }

    @Test
    public void collapsingProfileShowsTheCitizensPhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JSONObject citizen = new JSONArray(backendPost("citizenRegistration", new JSONObject().put("strCitizenId", "2")
                .put("strName", "Ravi Kumar").put("strMobileNo", "9876543211").put("strEmail", "ravi.kumar@example.com")
                .put("strWardId", "1").put("strAreaId", "2").put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT))))
                .getJSONObject(0);
        Intent intent = new Intent().putExtra("NAME", "Ravi Kumar").putExtra("CITIZEN_ID", "2").putExtra("ADDRS", "Lake View")
                .putExtra("IMAGE", citizen.getString("IMAGE")).putExtra("IMAGE_FLAG", "");
        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
        ImageView photo = (ImageView) profile.findViewById(R.id.userimage);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 50);
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recycle_view_myProfile);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void actionHeroesScreenListsOfficials() throws Exception {
        ActionherosActivity heroes = Robolectric.buildActivity(ActionherosActivity.class).setup().get();
        RecyclerView list = (RecyclerView) heroes.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Pradeep Sahu", ((TextView) list.getChildAt(0).findViewById(R.id.herosname)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.resolvCnt)).getText().toString());
    }
}

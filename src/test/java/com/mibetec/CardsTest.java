/*
 * Checks the complaint cards shown in the dashboard lists and what each tap on a card does. Each
 * test signs in or stays a guest, then builds a dashboard and takes the first row of one recycler
 * list. It taps views on that row and checks the card text, the toast, the activities started from
 * the dashboard, or the backend's record. firstCard stores the activity it builds in the dashboard
 * field, so it must run before any check that reads started activities from that field.
 */
package com.mibetec;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.SupportClap.SupportClapActivity;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.invite.InviteActivity;
import com.mibetec.utils.GMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The complaint cards of the dashboard lists and their actions.
 */
public class CardsTest extends AppRun {

    /**
     * Set by firstCard and read afterwards to inspect started activities, so it always refers to
     * the dashboard built by the latest firstCard call.
     */
    private DashboardActivity dashboard;

    /**
     * Builds and sets up a new dashboard each time, so state from an earlier call does not carry
     * over. It returns child 0 only after the list has children, because rows appear only once the
     * list's data has loaded.
     */
    private View firstCard(int list) throws Exception {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(list);
        waitFor(() -> recycler.getChildCount() > 0);
        return recycler.getChildAt(0);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the card has no view with that id.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void trendingCardSupportsSharesInvitesLocatesAndListsSupporters() throws Exception {
        // Support, share and invite need a signed-in user; the guest case is covered by the next
        // test.
        login("9876543210");
        View card = firstCard(R.id.recycle_view_trending);
        // Clapping belongs to resolved cards, so the clap control is hidden on a trending card.
        assertEquals(View.GONE, card.findViewById(R.id.layout_clap).getVisibility());
        assertEquals("5 Support", text(card, R.id.txtSupportCount));
        card.findViewById(R.id.layoutSupport).performClick();
        // This card already counts the user's support, so the tap withdraws it. The count falls
        // from 5 to 4 only after the reply, which is why the test waits rather than asserting at
        // once. The backend record for the same complaint then reads N.
        waitFor(() -> text(card, R.id.txtSupportCount).equals("4 Support"));
        assertEquals("N", backend("notificatioDetails/100004/1").getJSONArray("notificatioDetailsResult").getJSONObject(0).getString("SUPPORT_STATUS"));

        card.findViewById(R.id.layoutShare).performClick();
        // Share goes through a chooser, so only the chooser action is checked, not a target app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dashboard).getNextStartedActivity().getAction());
        card.findViewById(R.id.layoutInvite).performClick();
        // The invite screen gets the card's registration id as a string extra; for this card it is
        // "4".
        assertEquals("4", next(dashboard, InviteActivity.class).getIntent().getStringExtra("comp_regd_id"));
        card.findViewById(R.id.txtSupportCount).performClick();
        // Flag S opens the supporters list from the count; the resolved card's clap count opens
        // the same screen with C.
        assertEquals("S", next(dashboard, SupportClapActivity.class).getIntent().getStringExtra("Flag"));

        // The package manager must resolve the geo intent to some app; otherwise GMap has nothing
        // to forward it to. The final two assertions check that GMap passes the same URI on and
        // then finishes itself.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:20.2702,85.8430?q=20.2702,85.8430"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps.app";
        maps.activityInfo.name = "maps.app.Map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, maps);
        card.findViewById(R.id.btnLocation).performClick();
        GMap map = next(dashboard, GMap.class);
        assertEquals(geo.getData(), shadowOf(map).getNextStartedActivity().getData());
        assertTrue(map.isFinishing());
    }

    @Test
    public void guestIsAskedToLogInToSupportOrInvite() throws Exception {
        // No login here, so the card acts for a guest.
        View card = firstCard(R.id.recycle_view_trending);
        card.findViewById(R.id.layoutSupport).performClick();
        assertEquals(AppCommon.LOGIN_FOR_SUPPORT, ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.layoutInvite).performClick();
        assertEquals(AppCommon.LOGIN_FOR_INVITE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolvedCardShowsTheResolutionAndIsClapped() throws Exception {
        login("9876543210");
        // The resolved list's cards show the resolve block, with the name of who resolved the
        // complaint and the remark.
        View card = firstCard(R.id.recycle_view_resolved);
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_resolve_action).getVisibility());
        assertEquals("Resolved by Pradeep Sahu", text(card, R.id.txt_updated_by));
        assertEquals("Sewer line cleaned and repaired", text(card, R.id.txt_resolve_remark));
        assertEquals("2 Clap", text(card, R.id.txt_clap_count));
        card.findViewById(R.id.layout_clap).performClick();
        // The clap count rises from 2 to 3 once the reply has arrived.
        waitFor(() -> text(card, R.id.txt_clap_count).equals("3 Clap"));
        card.findViewById(R.id.txt_clap_count).performClick();
        assertEquals("C", next(dashboard, SupportClapActivity.class).getIntent().getStringExtra("Flag"));
    }

    @Test
    public void cardImageOpensInViewer() throws Exception {
        // A complaint with a photo is filed first so that the card read from the my-area list
        // carries an image to tap.
        ComplaintStatusTest.complaintWithPhoto();
        login("9876543210");
        View card = firstCard(R.id.recycle_view_myarea);
        assertImageOpensInViewer(dashboard, (ImageView) card.findViewById(R.id.imgCompImage));
    }
}

/*
 * Tests the drafts screen and the automatic upload of drafts when the connection returns, checking
 * both the local DatabaseHandler table and the backend. storeDraft writes a ComplaintData row
 * directly, so each test starts with known drafts. openDrafts builds the screen, whose rows are
 * then tapped to post or delete. Results are read from the table row count, the recycler, dialogs,
 * toasts and the backend's trending count. The last test sends CONNECTIVITY_ACTION broadcasts to
 * the application while the connection is set off and then on.
 */
package com.mibetec;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.complaintRegistration.ComplaintConfirmation;
import com.mibetec.draftComplaint.Draft;
import com.mibetec.sqlliteModel.ComplaintData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drafts screen, and drafts that upload by themselves when the connection returns.
 */
public class DraftTest extends AppRun {

    /**
     * A new handler is built on the application context each time, so tests always read the stored
     * table rather than a screen's own copy.
     */
    private static DatabaseHandler db() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores a draft as the complaint form does when offline.
     */
    private static void storeDraft(String detail) {
        // Every field is filled; the image, latitude and longitude are empty strings.
        ComplaintData draft = new ComplaintData();
        draft.setReopen("0");
        draft.setApplicant_name("Asha Rao");
        draft.setPhone_no("9876543210");
        draft.setComp_ward_id("1");
        draft.setCatagory_id("6");
        draft.setType_id("1");
        draft.setComp_area_id("1");
        draft.setLandmark("Market");
        draft.setComplaint_details(detail);
        draft.setComp_image("");
        draft.setLat("");
        draft.setLongitude("");
        draft.setComp_citizen_id("1");
        draft.setCurrent_date("12-12-2026");
        db().addComplaintData(draft);
    }

    private static Draft openDrafts() throws Exception {
        Draft drafts = Robolectric.buildActivity(Draft.class).setup().get();
        waitFor(() -> true);
        return drafts;
    }

    private static View row(Draft drafts, int position) {
        // getChildAt takes a child index, which matches the row's list position only while the
        // list is scrolled to the top.
        return ((RecyclerView) drafts.findViewById(R.id.draft_recycler_view)).getChildAt(position);
    }

    private static String trendingCount() throws Exception {
        return backend("allComplaint/T/0/0/0/0").getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");
    }

    @Test
    public void postedDraftGetsTicketAndLeavesTheList() throws Exception {
        storeDraft("Garbage at the market");
        storeDraft("Dustbin broken");
        Draft drafts = openDrafts();
        // The empty label is hidden while there are drafts.
        assertEquals(View.GONE, drafts.findViewById(R.id.drftLabel).getVisibility());
        row(drafts, 0).findViewById(R.id.postBtn).performClick();
        waitFor(() -> shadowOf(drafts).peekNextStartedActivity() != null);
        ComplaintConfirmation confirmation = next(drafts, ComplaintConfirmation.class);
        // Posting the first draft returns ticket 100015 and removes that draft. "Dustbin broken"
        // is left both in the table and as the list's only row.
        assertEquals("100015", ((android.widget.TextView) confirmation.findViewById(R.id.ticketID)).getText().toString());
        assertEquals(1, db().getComplaintdataCount());
        assertEquals("Dustbin broken", db().getAllComplaintData().get(0).getComplaint_details());
        assertEquals(1, ((RecyclerView) drafts.findViewById(R.id.draft_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void draftDeletedWhileAnotherPostsLeavesTheRightRow() throws Exception {
        storeDraft("Garbage at the market");
        storeDraft("Dustbin broken");
        storeDraft("Drain overflowing");
        Draft drafts = openDrafts();
        // The delete dialog is opened for row 0, but row 1 is posted before it is confirmed. Both
        // actions must still hit their own drafts, leaving "Drain overflowing" first in the list
        // and one row in the table.
        row(drafts, 0).findViewById(R.id.deleteBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        row(drafts, 1).findViewById(R.id.postBtn).performClick();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(drafts).peekNextStartedActivity() != null);
        waitFor(() -> ((TextView) row(drafts, 0).findViewById(R.id.ComplainDesc)).getText().toString().equals("Drain overflowing"));
        assertEquals(1, db().getComplaintdataCount());
    }

    @Test
    public void replyWithNoTicketKeepsTheDraft() throws Exception {
        storeDraft("Garbage at the market");
        // Every call is answered with a quoted "Failed", a reply with no ticket. The draft stays,
        // an alert dialog shows, and no confirmation screen starts.
        answerEveryCallWith("\"Failed\"");
        Draft drafts = openDrafts();
        row(drafts, 0).findViewById(R.id.postBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(1, db().getComplaintdataCount());
        assertNull(shadowOf(drafts).getNextStartedActivity());
    }

    @Test
    public void draftIsDeletedOnlyAfterConfirmingAndEmptyLabelShows() throws Exception {
        storeDraft("Garbage at the market");
        Draft drafts = openDrafts();
        row(drafts, 0).findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertEquals(1, db().getComplaintdataCount());
        row(drafts, 0).findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(0, db().getComplaintdataCount());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.drftLabel).getVisibility());
    }

    @Test
    public void offlinePostIsRefused() throws Exception {
        storeDraft("Garbage at the market");
        Draft drafts = openDrafts();
        // The connection goes off after the screen opens, so the post tap itself has to find that
        // it is offline.
        setOnline(false);
        row(drafts, 0).findViewById(R.id.postBtn).performClick();
        assertEquals("Please check your internet connectivity !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getComplaintdataCount());
    }

    @Test
    public void draftsUploadWhenTheConnectionReturns() throws Exception {
        // The first of three is gone already: the ids left are 2 and 3.
        storeDraft("Pothole");
        storeDraft("Garbage at the market");
        storeDraft("Dustbin broken");
        db().deleteComplaint("1");
        setOnline(false);
        // While offline the broadcast uploads nothing, so both drafts stay and the backend's
        // trending count stays at 14.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertEquals(2, db().getComplaintdataCount());
        assertEquals("14", trendingCount());

        setOnline(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once online, the broadcast uploads both remaining drafts. The table empties and the
        // trending count rises by two, from 14 to 16.
        waitFor(() -> db().getComplaintdataCount() == 0);
        assertEquals("16", trendingCount());
    }
}

/*
 * Checks the complaint status screen and the supporters and clappers list it opens. openTicket
 * builds ComplaintStatusActivity with a ticketId extra and waits until its scroll view is shown.
 * Tests then tap support, clap, share and invite and read the screen, its snackbars and the
 * backend. complaintWithPhoto posts a complaint with a JPEG straight to the backend, and the card
 * tests reuse it. Two tests hold network calls with holdCalls and release them with openGate to
 * see what happens when replies come late or after the screen has gone.
 */
package com.mibetec;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.SupportClap.SupportClapActivity;
import com.mibetec.complainStatus.ComplaintStatusActivity;
import com.mibetec.invite.InviteActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The complaint status screen.
 */
public class ComplaintStatusTest extends AppRun {

    /**
     * Package-private and static so that other tests can open a ticket the same way. It returns
     * only after the scroll view is shown.
     */
    static ComplaintStatusActivity openTicket(String ticket) throws Exception {
        ComplaintStatusActivity status = Robolectric.buildActivity(ComplaintStatusActivity.class,
                new Intent().putExtra("ticketId", ticket)).setup().get();
        waitFor(() -> status.findViewById(R.id.scrollview).isShown());
        return status;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(ComplaintStatusActivity status, int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }

    /**
     * Files a complaint with a photo straight at the backend; returns its ticket.
     */
    static String complaintWithPhoto() throws Exception {
        // The photo is a 60 by 40 bitmap compressed as JPEG at quality 90, then Base64-encoded
        // with the DEFAULT flags.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JSONObject complaint = new JSONObject().put("strCompDetails", "Pothole on the main road")
                .put("strCatagory", "6").put("strType", "1").put("strWardValue", "1").put("strAreaValue", "1")
                .put("strLastUpdateBy", "2").put("strApplicantName", "Ravi Kumar")
                .put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        // The reply is a quoted, comma-separated text. Quotes are stripped and the second field is
        // the ticket, so a reply of "x,100020" in quotes yields 100020. A reply with no comma
        // throws ArrayIndexOutOfBoundsException.
        return backendPost("complainRegistration", complaint).replace("\"", "").split(",")[1];
    }

    @Test
    public void supportedComplaintShowsSupportedAndIsWithdrawn() throws Exception {
        login("9876543210");
        ComplaintStatusActivity status = openTicket("100002");
        // When the screen is opened with a ticket extra, the search bar is hidden.
        assertEquals(View.GONE, status.findViewById(R.id.lytSearch).getVisibility());
        assertEquals("3 Supported", text(status, R.id.txtSupportCnt));
        // Green text marks that this user supports the complaint. After the withdrawal it turns
        // grey, rgb 181, 175, 174.
        assertEquals(Color.rgb(65, 160, 119), ((TextView) status.findViewById(R.id.textISupport)).getCurrentTextColor());
        status.findViewById(R.id.layoutSupport).performClick();
        // The count falls from 3 to 2 only after the reply arrives.
        waitFor(() -> text(status, R.id.txtSupportCnt).equals("2 Supported"));
        assertEquals(Color.rgb(181, 175, 174), ((TextView) status.findViewById(R.id.textISupport)).getCurrentTextColor());
        assertEquals("N", backend("notificatioDetails/100002/1").getJSONArray("notificatioDetailsResult").getJSONObject(0).getString("SUPPORT_STATUS"));
    }

    @Test
    public void emptyUnknownOrOfflineSearchIsNamed() throws Exception {
        // Opened with no ticket extra, the screen offers its search. The first tap searches with
        // an empty field.
        ComplaintStatusActivity status = Robolectric.buildActivity(ComplaintStatusActivity.class).setup().get();
        status.findViewById(R.id.searchbtn).performClick();
        waitFor(() -> snackbar(status).equals("Enter your ticket id."));
        ((EditText) status.findViewById(R.id.ticketIdTxt)).setText("999999");
        status.findViewById(R.id.searchbtn).performClick();
        waitFor(() -> snackbar(status).equals("Please enter a valid ticket id."));
        assertEquals(View.GONE, status.findViewById(R.id.scrollview).getVisibility());
        setOnline(false);
        // getTicketData is called directly, so the offline check does not depend on the search
        // field.
        status.getTicketData("100001");
        waitFor(() -> snackbar(status).equals("Data connection is not available."));
    }

    @Test
    public void resolvedComplaintIsClappedOnce() throws Exception {
        login("9876543210");
        ComplaintStatusActivity status = openTicket("100006");
        assertEquals("ANIL BEHERA", text(status, R.id.resName));
        // On a resolved ticket the bottom buttons layout is hidden and the clap row is used
        // instead.
        assertEquals(View.GONE, status.findViewById(R.id.buttnBtnLayout).getVisibility());
        assertEquals("2 Clap", text(status, R.id.txtClapCnt));
        status.findViewById(R.id.clapLayout).performClick();
        waitFor(() -> text(status, R.id.txtClapCnt).equals("3 Clap"));
        // The second tap must not add a clap, so the backend count stays at 3.
        status.findViewById(R.id.clapLayout).performClick();
        waitFor(() -> true);
        assertEquals("3", backend("notificatioDetails/100006/1").getJSONArray("notificatioDetailsResult").getJSONObject(0).getString("CLAP_COUNT"));
    }

    @Test
    public void guestIsAskedToLogInToSupportOrClap() throws Exception {
        // No login, so both screens act for a guest. A second status activity is opened for the
        // resolved ticket.
        ComplaintStatusActivity status = openTicket("100002");
        status.findViewById(R.id.layoutSupport).performClick();
        waitFor(() -> snackbar(status).equals("Please login to support."));
        ComplaintStatusActivity resolved = openTicket("100006");
        resolved.findViewById(R.id.clapLayout).performClick();
        waitFor(() -> snackbar(resolved).equals("Please login to clap."));
    }

    @Test
    public void shareInviteAndSupportersOpen() throws Exception {
        login("9876543210");
        ComplaintStatusActivity status = openTicket("100004");
        status.findViewById(R.id.layoutShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(status).getNextStartedActivity().getAction());
        status.findViewById(R.id.layoutInvite).performClick();
        assertEquals("4", next(status, InviteActivity.class).getIntent().getStringExtra("comp_regd_id"));
        status.findViewById(R.id.txtSupportCnt).performClick();
        SupportClapActivity supporters = next(status, SupportClapActivity.class);
        RecyclerView list = (RecyclerView) supporters.findViewById(R.id.invite_recycler_view);
        // The list fills after its reply, so the test waits until the adapter holds five rows.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void supportersListClosedBeforeItsReplyDropsTheRequest() throws Exception {
        // Calls are held so that the supporters request is still waiting when the activity is
        // destroyed. Afterwards the request with that tag must no longer be pending.
        holdCalls("/");
        Robolectric.buildActivity(SupportClapActivity.class, new Intent().putExtra("regd_id", "1").putExtra("Flag", "S"))
                .setup().pause().stop().destroy();
        assertFalse(pending("supportcnt_json_obj_req"));
    }

    @Test
    public void supporterRowBoundAgainKeepsItsOwnPhoto() throws Exception {
        // Only photo calls are held, so the list data arrives while the photos do not.
        holdCalls("/photos/");
        ProfileTest.ravisPhoto();
        SupportClapActivity supporters = Robolectric.buildActivity(SupportClapActivity.class,
                new Intent().putExtra("regd_id", "1").putExtra("Flag", "S")).setup().get();
        RecyclerView list = (RecyclerView) supporters.findViewById(R.id.invite_recycler_view);
        // The list shows two supporters.
        waitFor(() -> list.getChildCount() == 2);
        // A row bound to Ravi while his photo is on its way, then to the next supporter, who has none.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        openGate();
        ImageView ravi = (ImageView) list.getChildAt(0).findViewById(R.id.imgUserImage);
        // Ravi's row on screen gets a rounded drawable once his photo is decoded.
        waitFor(() -> ravi.getDrawable() instanceof RoundedBitmapDrawable);
        // Real time and main looper time both pass, so a late delivery to the reused row would
        // have landed before the final check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The reused row now belongs to the second supporter, who has no photo, so it must not
        // show Ravi's.
        assertFalse(((ImageView) row.itemView.findViewById(R.id.imgUserImage)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void complaintImageOpensInViewer() throws Exception {
        ComplaintStatusActivity status = openTicket(complaintWithPhoto());
        assertImageOpensInViewer(status, (ImageView) status.findViewById(R.id.imgCompImage));
    }
}

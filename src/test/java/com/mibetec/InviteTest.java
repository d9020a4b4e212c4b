/*
 * Tests the invite screen for complaint 2. neighbour logs a citizen in, opens the invite list and
 * returns the clickable card of the row with the given name, and each test clicks that card. One
 * test checks the success snackbar and then reads the inviter's TOTAL_INVITE from the backend. The
 * other checks the message shown when offline and then the one shown when the server is stopped.
 */
package com.mibetec;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.invite.InviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Inviting neighbours of the ward to a complaint.
 */
public class InviteTest extends AppRun {

    /**
     * The name must match the whole row text exactly, case included; if no row matches, it fails
     * with an AssertionError naming the missing neighbour.
     */
    private static View neighbour(String name) throws Exception {
        login("9876543210");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                new Intent().putExtra("comp_regd_id", "2")).setup().get();
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.invite_recycler_view);
        // Rows are searched only once both expected rows are laid out, since an earlier search
        // could miss the neighbour.
        waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString().equals(name)) {
                return list.getChildAt(i).findViewById(R.id.inviteCard);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static String invitationsOfAsha() throws Exception {
        // Reads TOTAL_INVITE from the first object of the myComplaint/0/1/0/0 result, which the
        // first test expects to be 1 after one invite.
        return backend("myComplaint/0/1/0/0").getJSONArray("myComplaintResult").getJSONObject(0).getString("TOTAL_INVITE");
    }

    @Test
    public void neighbourIsInvitedAndItCountsForTheInviter() throws Exception {
        View ravi = neighbour("Ravi kumar");
        ravi.performClick();
        waitFor(() -> snackbar((android.app.Activity) ravi.getContext()).equals("Complaint invited Successfully"));
        assertEquals("1", invitationsOfAsha());
    }

    @Test
    public void noConnectionOrNoServerIsNamed() throws Exception {
        View ravi = neighbour("Ravi kumar");
        setOnline(false);
        ravi.performClick();
        waitFor(() -> snackbar((android.app.Activity) ravi.getContext()).equals(AppCommon.NETWORK_UNAVAILABLE));
        setOnline(true);
        // Connectivity is restored first so that the second click gets past the offline check and
        // fails on the stopped server, which shows a toast instead of the snackbar.
        server.stop();
        ravi.performClick();
        waitFor(() -> AppCommon.SERVER_NO_RESPONSE.equals(ShadowToast.getTextOfLatestToast()));
    }
}

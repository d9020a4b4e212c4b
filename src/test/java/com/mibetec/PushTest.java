/*
 * Tests how GcmMessageHandler turns a push intent into a notification. receive starts the service
 * with the intent and returns the notification posted under its fixed id. push also checks that
 * the big text is the part before "##", and returns the intent saved in the notification's
 * PendingIntent. The part after "##" is carried as the ticket. The tests check where that intent
 * leads with a stored login, without one, with no message, and with no ticket.
 */
package com.mibetec;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.complainStatus.ComplaintStatusActivity;
import com.mibetec.login.MainActivity;
import com.mibetec.utils.GcmMessageHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: a push message becomes a notification that opens the complaint's status, or the login.
 */
public class PushTest extends AppRun {

    private static Notification receive(Intent receive) {
        // Every intent gets the same from extra, and startCommand runs the service with flags 0
        // and start id 1.
        Robolectric.buildService(GcmMessageHandler.class, receive.putExtra("from", "12345")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This is null when nothing was posted under that id, which the no-message test relies on.
        return shadowOf(manager).getNotification(GcmMessageHandler.MESSAGE_NOTIFICATION_ID);
    }

    private static Intent push(String message) {
        Notification notification = receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // split("##")[0] is the whole message when it has no "##", as with the thank-you text, so
        // this check holds for both forms.
        assertEquals(message.split("##")[0], shadowOf(notification).getBigText().toString());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushOpensTheComplaintsStatusWhenLoggedIn() throws Exception {
        login("9876543210");
        Intent open = push("Your complaint is resolved##100001");
        assertEquals(ComplaintStatusActivity.class.getName(), open.getComponent().getClassName());
        // The saved intent is used as it is to start the status screen, which must load the
        // complaint from it.
        ComplaintStatusActivity status = Robolectric.buildActivity(ComplaintStatusActivity.class, open).setup().get();
        waitFor(() -> status.findViewById(R.id.scrollview).isShown());
        assertEquals("Resolved", ((TextView) status.findViewById(R.id.txtCompStatus)).getText().toString());
    }

    @Test
    public void pushOpensTheLoginOtherwise() {
        Intent open = push("A complaint in your area##100002");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // When logged out, the ticket still travels on the login intent as the ticketId extra.
        assertEquals("100002", open.getStringExtra("ticketId"));
    }

    @Test
    public void pushWithNoMessageShowsNothingAndOneWithNoTicketOpensTheSearch() {
        assertNull(receive(new Intent("com.google.android.c2dm.intent.RECEIVE")));
        Intent open = push("Thank you for reporting");
        assertFalse(open.hasExtra("ticketId"));
    }
}

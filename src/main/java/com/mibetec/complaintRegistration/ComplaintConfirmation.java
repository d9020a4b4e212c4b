/*
 * Shows the outcome of a complaint submission from the "ticketId" extra, whose quotes and
 * surrounding spaces are stripped first. A ticket of "0" means the complaint was kept as a local
 * draft. In that case the screen explains the draft, hides the ticket row and may listen for
 * connectivity changes. Any other value is shown as the ticket number with a success message. The
 * menu's back item closes the screen, and goTrending opens the dashboard.
 */
package com.mibetec.complaintRegistration;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.utils.NetworkChangeReceiver;

public class ComplaintConfirmation extends AppCompatActivity {

    /**
     * Views filled once in onCreate; topIcon receives an icon token string rather than plain text.
     */
    TextView ticketID,complaintMsg,topIcon;
    String strMsg="";
    LinearLayout ticidlayout;
    DatabaseHandler db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_confirmation);

        // Expects a "ticketId" extra; getExtras() and getString are dereferenced directly with no
        // fallback.
        Log.i("STAG",getIntent().getExtras().getString("ticketId"));
        String ticId = getIntent().getExtras().getString("ticketId").replace("\"","").trim();
        ticketID = (TextView)findViewById(R.id.ticketID);
        topIcon = (TextView)findViewById(R.id.topIcon);

        ticidlayout =(LinearLayout) findViewById(R.id.ticidlayout);

        complaintMsg = (TextView)findViewById(R.id.complaintMsg);

        // The literal "0" is the draft marker, compared after quote-stripping, so a raw value of
        // "\"0\"" also counts as a draft.
        if(ticId.equals("0")){
            db = new DatabaseHandler(this);
            int cnt =  db.getComplaintdataCount();
            Log.i("STAG",String.valueOf(cnt));
            // The receiver is registered only when the stored complaint count is exactly 1, so
            // saving a second or later draft registers no new receiver here.
            if(cnt==1){
                //Register network broadcast receiver
                final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
                registerReceiver(receiver, intentFilter);
            }

            strMsg = "Network connection is not available.Your complaint is stored in draft.\nIt will automatically posted on availability of internet connection.";
            topIcon.setText("{fa-folder-open}");
            ticidlayout.setVisibility(View.GONE);
        }else{
            strMsg = "Your complaint  has been registered successfully.\nUse this ticket number for status enquiry";
            ticketID.setText(ticId);
            topIcon.setText("{fa-check-circle-o}");
        }

        complaintMsg.setText(strMsg);
    }

    /**
     * Click handler, wired from the layout, that starts DashboardActivity from the clicked view's
     * context without finishing this screen.
     */
    public void goTrending(View v){
        Intent intent = new Intent(v.getContext(),DashboardActivity.class);
        v.getContext().startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturnValue;
        int id = item.getItemId();

        // Only the regdMenuIcon item closes the screen; every other item goes to the default
        // handling.
        if (id == R.id.regdMenuIcon) {
            finish();
            isReturnValue = true;
        } else {
            isReturnValue = super.onOptionsItemSelected(item);
        }
        return isReturnValue;
    }
}

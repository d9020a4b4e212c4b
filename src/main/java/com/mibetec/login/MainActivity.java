package com.mibetec.login;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.connection.AppController;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.userRegistration.RegistrationActivity;
import com.mibetec.utils.NotificationTipView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by mobile number. A stored login goes straight to the dashboard; a known number is stored
 * as the login, an unknown one opens the registration with the number; skip enters as a guest.
 */
public class MainActivity extends AppCompatActivity {

    EditText mobNo;
    ViewGroup loginLayout;
    AppCommon common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppCommon.isLogin(this)) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_main);
        mobNo = (EditText) findViewById(R.id.mobNo);
        loginLayout = (ViewGroup) findViewById(R.id.loginLayout);
        common = new AppCommon(this);
    }

    public void login(View v) {
        final String number = mobNo.getText().toString().trim();
        if (number.equals("")) {
            new NotificationTipView(this, loginLayout, 3000, NotificationTipView.MOB_NO_VALIDATION);
        } else if (number.length() != 10) {
            new NotificationTipView(this, loginLayout, 3000, NotificationTipView.MOB_NO_LENGTH);
        } else if (!AppCommon.isNetworkAvailability(this)) {
            new NotificationTipView(this, loginLayout, 3000, NotificationTipView.INTERNET_CONNECTION);
        } else {
            common.showDialog("Logging in...");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    AppCommon.getURL() + "citizenLogin/" + number, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            common.hideDialog();
                            try {
                                JSONArray citizen = response.getJSONArray("citizenLoginResult");
                                if (citizen.length() == 0) {
                                    Intent intent = new Intent(MainActivity.this, RegistrationActivity.class);
                                    intent.putExtra("mobNo", number);
                                    startActivity(intent);
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                            .putString("login", citizen.getJSONObject(0).toString()).apply();
                                    openDashboard();
                                }
                            } catch (JSONException e) {
                                new NotificationTipView(MainActivity.this, loginLayout, 3000, NotificationTipView.SERVER_ERROR);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    common.hideDialog();
                    new NotificationTipView(MainActivity.this, loginLayout, 3000, NotificationTipView.SERVER_ERROR);
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq, "login_tag");
        }
    }

    public void skip(View v) {
        openDashboard();
    }

    private void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (common != null) {
            common.dismissDialog();
        }
    }
}

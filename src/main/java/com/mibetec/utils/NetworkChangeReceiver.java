/*
 * Uploads complaints saved on the device once network connectivity returns. onReceive runs on each
 * connectivity broadcast and calls isNetworkAvailable, which scans every network for one in the
 * CONNECTED state. On a switch from not connected to connected, it calls registerComplaint. That
 * method posts each stored complaint to the complainRegistration endpoint and deletes the local
 * copy only after a successful response.
 */
package com.mibetec.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.connection.AppController;
import com.mibetec.connection.PostJsonStringRequest;
import com.mibetec.sqlliteModel.ComplaintData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Remembers the last seen state so that uploads start only on the transition to connected. It
     * lives only as long as this receiver object.
     */
    private boolean isConnected = false;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any exception is printed and swallowed, so a failed check does not escape the broadcast
        // callback.
        try {
            Log.i("STAG","Receieved notification about network status");
            isNetworkAvailable(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    // The first CONNECTED network ends the scan. For example, when Wi-Fi connects
                    // after being offline, the flag goes from false to true and uploads start. A
                    // later broadcast while still connected finds the flag already true and sends
                    // nothing.
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (!isConnected ) {
                            Log.i("STAG","Now you are connected to Internet!");
                            isConnected = true;
                            // Upload complaints saved offline
                            registerComplaint(context);
                        }
                        return true;
                    }
                }
            }
        }
        Log.v("STAG", "You are not connected to Internet!");
        // When no network is connected, the flag is reset, so the next connection triggers another
        // upload pass.
        isConnected = false;
        return false;
    }

    public void registerComplaint(Context c) {
        final DatabaseHandler db = new DatabaseHandler(c);
        ArrayList<ComplaintData> drafts = db.getAllComplaintData();
        // Saved complaints are read by their own row ids, so every stored row is sent, however
        // the ids were left by earlier uploads.
        for(int i=0;i<drafts.size();i++){
            final String draftId = drafts.get(i).getComp_citizen_id();
            // If this lookup yields null, the first put throws and the exception is only printed.
            // The request below is still sent with whatever params were filled before the throw.
            final ComplaintData comp_data = db.getComplaintData(draftId);
            Map<String, String> params = new HashMap<>();
            try {
                params.put("strReopenFlag", comp_data.getReopen());
                params.put("strApplicantName", comp_data.getApplicant_name());
                params.put("strPhoneNo", comp_data.getPhone_no());
                params.put("strWardValue", comp_data.getComp_ward_id());
                params.put("strCatagory", comp_data.getCatagory_id());
                params.put("strType", comp_data.getType_id());
                params.put("strAreaValue", comp_data.getComp_area_id());
                params.put("strLandMark",comp_data.getLandmark());
                params.put("strCompDetails",comp_data.getComplaint_details());
                params.put("strAddress","");
                params.put("image",comp_data.getComp_image());
                params.put("strLat", comp_data.getLat());
                params.put("strLong", comp_data.getLongitude());
                params.put("strLastUpdateBy", comp_data.getComp_citizen_id());
                params.put("strDeviceId","");
                params.put("strDevicePlatform","");
                params.put("strDeviceModel","");
                params.put("strAppVersion","");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Requests are queued without waiting for replies, so several drafts can be in flight
            // at once.
            String url = AppCommon.getURL() + "complainRegistration";
            PostJsonStringRequest jsonObjReq = new PostJsonStringRequest(url,
                    new JSONObject(params), new Response.Listener<String>() {
                @Override
                public void onResponse(String response){
                    // draftId is captured per iteration, so each success deletes its own draft. An
                    // error leaves the draft stored for the next reconnect.
                    db.deleteComplaint(draftId);
                    Log.i("STAG","registered");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );
            int socketTimeout = 90000;
            // Uses a 90 000 ms socket timeout. With a negative retry count Volley makes no
            // retries, so each draft gets one attempt per reconnect.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    socketTimeout,
                    -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq,"obj_complnRegd");
       }

    }
}

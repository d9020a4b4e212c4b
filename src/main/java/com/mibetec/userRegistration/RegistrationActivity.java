package com.mibetec.userRegistration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.connection.AppController;
import com.mibetec.connection.PostJsonArrayRequest;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.model.LoginUserObject;
import com.mibetec.sqlliteModel.ControllData;
import com.mibetec.utils.NotificationTipView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a citizen (extra "mobNo" = the number) or edits the stored citizen's own profile
 * ("mobNo" = "edit"): name, mobile, email, the area (which gives the ward) and an optional photo.
 * The backend's record is stored as the login.
 */
public class RegistrationActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    EditText regName, regMobile, regEmail;
    Spinner regArea;
    ImageView regImage;
    ViewGroup regLayout;
    AppCommon common;
    JSONArray areaData = new JSONArray();
    String citizenId = "0";
    String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        regLayout = (ViewGroup) findViewById(R.id.regLayout);
        regName = (EditText) findViewById(R.id.regName);
        regMobile = (EditText) findViewById(R.id.regMobile);
        regEmail = (EditText) findViewById(R.id.regEmail);
        regArea = (Spinner) findViewById(R.id.regArea);
        regImage = (ImageView) findViewById(R.id.regImage);
        common = new AppCommon(this);

        // Each area is offered with its ward's name; the ward sent is the area's WARD_ID.
        List<String> areaNames = new ArrayList<>();
        areaNames.add("-- Select area --");
        try {
            List<ControllData> cntrlData = new DatabaseHandler(this).getAllContollData("1,2");
            areaData = new JSONArray(cntrlData.get(0).getDataValue());
            JSONArray wardData = new JSONArray(cntrlData.get(1).getDataValue());
            for (int i = 0; i < areaData.length(); i++) {
                String wardName = "";
                for (int j = 0; j < wardData.length(); j++) {
                    if (wardData.getJSONObject(j).getString("ID").equals(areaData.getJSONObject(i).getString("WARD_ID"))) {
                        wardName = wardData.getJSONObject(j).getString("Name");
                    }
                }
                areaNames.add(areaData.getJSONObject(i).getString("Name") + ", " + wardName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, areaNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        regArea.setAdapter(adapter);

        String mobNo = getIntent().getStringExtra("mobNo");
        if (mobNo.equals("edit")) {
            LoginUserObject login = AppCommon.getLoginPrefData(this);
            citizenId = login.getCITIZEN_ID();
            regName.setText(login.getUSER_NAME());
            regMobile.setText(login.getMOBILENO());
            regEmail.setText(login.getEMAIL());
            try {
                for (int i = 0; i < areaData.length(); i++) {
                    if (areaData.getJSONObject(i).getString("ID").equals(login.getAREA_ID())) {
                        regArea.setSelection(i + 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            regMobile.setText(mobNo);
        }
    }

    public void pickImage(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            showTip(NotificationTipView.IMAGE_PICK);
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap photo = UtilityMethods.getResizedBitmap(BitmapFactory.decodeStream(in), 300);
            in.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            encodedImage = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            regImage.setImageBitmap(photo);
        } catch (Exception e) {
            showTip(NotificationTipView.IMAGE_ERROR);
        }
    }

    public void register(View v) {
        String name = regName.getText().toString().trim();
        String mobile = regMobile.getText().toString().trim();
        String email = regEmail.getText().toString().trim();
        int area = regArea.getSelectedItemPosition();
        if (name.equals("")) {
            showTip(NotificationTipView.NAME_VALID);
        } else if (mobile.equals("")) {
            showTip(NotificationTipView.MOB_VALID);
        } else if (mobile.length() != 10) {
            showTip(NotificationTipView.MOB_NO_LENGTH);
        } else if (email.equals("")) {
            showTip(NotificationTipView.EMAIL_VALID);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showTip(NotificationTipView.ADDRS_VALID);
        } else if (area < 1) {
            showTip(NotificationTipView.AREA_VALID);
        } else if (!AppCommon.isNetworkAvailability(this)) {
            showTip(NotificationTipView.INTERNET_CONNECTION);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("strCitizenId", citizenId);
            params.put("strName", name);
            params.put("strMobileNo", mobile);
            params.put("strEmail", email);
            params.put("image", encodedImage);
            try {
                params.put("strWardId", areaData.getJSONObject(area - 1).getString("WARD_ID"));
                params.put("strAreaId", areaData.getJSONObject(area - 1).getString("ID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            common.showDialog("Saving...");
            PostJsonArrayRequest jsonArrReq = new PostJsonArrayRequest(AppCommon.getURL() + "citizenRegistration",
                    new JSONObject(params), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    common.hideDialog();
                    try {
                        if (response.length() == 0) {
                            showTip("This mobile number is already registered.");
                            return;
                        }
                        PreferenceManager.getDefaultSharedPreferences(RegistrationActivity.this).edit()
                                .putString("login", response.getJSONObject(0).toString()).apply();
                        Intent intent = new Intent(RegistrationActivity.this, DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        showTip(NotificationTipView.SERVER_ERROR);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    common.hideDialog();
                    showTip(NotificationTipView.SERVER_ERROR);
                }
            });
            jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonArrReq, "registration_tag");
        }
    }

    private void showTip(String message) {
        new NotificationTipView(this, regLayout, 3000, message);
    }

    @Override
    protected void onStop() {
        super.onStop();
        common.dismissDialog();
    }
}

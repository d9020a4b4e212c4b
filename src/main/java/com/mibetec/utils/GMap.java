package com.mibetec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shows a complaint's "lat,long" location by handing it to the device's map app, then closes.
 */
public class GMap extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String location = getIntent().getExtras().getString("location");
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + location + "?q=" + location));
        if (map.resolveActivity(getPackageManager()) != null) {
            startActivity(map);
        } else {
            Toast.makeText(this, "No map app to show " + location, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}

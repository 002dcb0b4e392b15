package com.jalleno.jalleno.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalleno.jalleno.R;

/**
 * 查看地图: hands "cityName" + "localeName" to the device's map app as a geo query, then closes.
 * A toast tells the user when no app can show it.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String city = getIntent().getStringExtra("cityName");
        String place = getIntent().getStringExtra("localeName");
        String query = (city == null ? "" : city) + (place == null ? "" : place);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), R.string.map_no_app, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}

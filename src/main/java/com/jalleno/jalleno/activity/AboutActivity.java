/*
 * Fills the about screen with the app's label and version name, both read through the package
 * manager, and lets the title bar's left button close it.
 */
package com.jalleno.jalleno.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalleno.jalleno.R;

/**
 * 关于: the app's name and its version name, both from the package manager.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.about_title);
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager packageManager = getPackageManager();
        TextView nameView = (TextView) findViewById(R.id.about_app_name);
        // The label comes from this app's own ApplicationInfo, so it matches the label declared
        // for the application.
        nameView.setText(packageManager.getApplicationLabel(getApplicationInfo()));
        TextView versionView = (TextView) findViewById(R.id.about_version);
        try {
            // Flags 0 ask for no extra package details; only versionName is read.
            String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            // The version name is filled into the about_version_format string; if the lookup
            // fails, the view keeps its layout text.
            versionView.setText(getString(R.string.about_version_format, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the bundled privacy policy page in a full-screen WebView. The action bar is titled with
 * the "appName" extra, or with the app's own name when none is passed, and the screen records in
 * shared preferences that the policy was seen.
 */
package com.dorlavex.core;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

/**
 * Shows the privacy policy bundled in the assets and records that the user has seen it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appName = getIntent().getStringExtra("appName");
        if (appName == null) {
            appName = getString(R.string.app_name);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(appName + " privacy policy");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/privacy_policy.html");

        // Recorded as soon as the screen is created, and again on every recreation, whether or not
        // the page finished loading.
        SharedPreferenceHelper.setSeenPrivacyPolicy(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, returning to whichever screen started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

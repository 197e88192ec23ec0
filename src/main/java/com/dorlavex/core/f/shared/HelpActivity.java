package com.dorlavex.core.f.shared;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorlavex.core.utils.C;

/**
 * Shows the help page bundled in the assets for the topic of the screen it was opened from.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * Used when no topic is given, the same topic the main screen uses before any selection.
     */
    private static final String DEFAULT_TOPIC = "route";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String topic = getIntent().getStringExtra(C.IntentExtrasKeys.HELP_FEATURE);
        if (topic == null) {
            topic = DEFAULT_TOPIC;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Help");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // One page per topic: assets/help/<topic>.html
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/help/" + topic + ".html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

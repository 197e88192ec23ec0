/*
 * A base for app screens that adds ad handling around the activity lifecycle and a shared
 * options-menu handler. After setting its layout, a subclass passes its AdView to initAdView. The
 * purchase status then decides whether the ad is hidden or loaded and shown, and the stored view
 * is paused, resumed and destroyed along with the activity. The email menu item builds a feedback
 * message whose subject carries the app name and the version code.
 */
package com.dorlavex.core.f._base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dorlavex.core.MyApplication;
import com.dorlavex.core.R;
import com.dorlavex.core.openiab.OnCheckInventoryListener;
import com.dorlavex.core.openiab.PurchaseManager;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.AdHelper;

public abstract class BaseActivity extends AppCompatActivity {
    private String screenNameTag;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ads SDK is started on every activity creation; its completion callback does nothing,
        // so loading an ad does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }

    /**
     * Loads and shows the given adView, or hides it if ad removal is owned.
     * @param adView the ad view of the subclass layout; ignored when null
     */
    protected void initAdView(@Nullable final AdView adView) {
        if (adView == null){
            L.log("adview was null");
            return;
        }


        // Stored so the lifecycle methods can pause, resume and destroy it; before this call they
        // skip the ad.
        this.adView = adView;

        final MyApplication myApp = (MyApplication)getApplication();

        // The status arrives later through the listener and is also written back to the
        // application object.
        myApp.getPurchaseStatus(this, new OnCheckInventoryListener() {
            @Override
            public void isInInventory(PurchaseManager.PurchaseStatus status) {
                myApp.setPurchaseStatus(status);

                // Only OWNED hides the ad; any other status loads the ad and shows it.
                if (status == PurchaseManager.PurchaseStatus.OWNED) {
                    adView.setVisibility(View.GONE);
                } else {
                    AdHelper.loadAd(adView);
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onPause() {
        // The ad is paused before the superclass pause and destroyed before the superclass
        // destroy, and it is resumed only after the superclass resume.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null)
            adView.resume();

        // On the first resume, the screen name defaults to the simple name of the concrete
        // subclass.
        if (screenNameTag == null)
            screenNameTag = getClass().getSimpleName();
    }


    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks the item as handled; other ids return false so default handling can
        // run.
        if (item.getItemId() == R.id.menu_item_email) {
            sendEmailIntent();
            return true;

        } else if (item.getItemId() == R.id.home) {
            // The home item is consumed without doing anything.
            return true;

        }

        return false;
    }


    private void sendEmailIntent() {
        String appNameForEmail = getString(R.string.settings_default_agency_value_readable);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String[] recipients = new String[]{"feedback@transit-app.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        // The message/rfc822 type points the chooser at email apps.
        emailIntent.setType("message/rfc822");


        StringBuilder preferredSubjectFormat = new StringBuilder("regarding ");

        // With an app name of "Metro" and version code 42, the subject is "regarding Metro app
        // 42".
        preferredSubjectFormat.append(appNameForEmail).append(" app");
        try {
            String appPackageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(appPackageName, 0);
            int versionCode = packageInfo.versionCode;

            preferredSubjectFormat.append(" ").append(versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, preferredSubjectFormat.toString());

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "could not find any email client",
                    Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Holds the in-app billing setup. init fills STORE_KEYS_MAP with one public key per store id. It
 * also registers store-specific item ids for the ad-removal SKU with the library's SkuManager.
 * init has to run before PurchaseManager is first created, because PurchaseManager reads
 * STORE_KEYS_MAP when it builds its helper options.
 */
package com.dorlavex.core.openiab;

import android.content.Context;

import com.dorlavex.core.R;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.SkuManager;

public class InAppConfig {

    /**
     * Maps a store id to its public key and is handed to the OpenIabHelper options. It is static
     * and mutable, filled only by init, so calling init again just overwrites the same entry.
     */
    public static final Map<String, String> STORE_KEYS_MAP = new HashMap<String, String>();
    public static final String SKU_PREMIUM_REMOVEAD = "sku_remove_ads";

    //Google Play
    private static final String GOOGLE_PLAY_KEY =
            "YOUR_GOOGLE_PLAY_PUBLIC_KEY";


    public static void init(Context context) {
        //Google Play
        STORE_KEYS_MAP.put(
                "com.google.play",
                GOOGLE_PLAY_KEY);

        // For this store id the SKU maps to an identical item id.
        SkuManager.getInstance().mapSku(SKU_PREMIUM_REMOVEAD, "com.amazon.apps", SKU_PREMIUM_REMOVEAD);

        //Samsung Apps
        HashMap<String, String> skus = createAllSamsungItems();
        // The default agency resource string picks the single table entry that gets registered. If
        // it matches none of the six keys, no mapping is made for this store.
        final String defaultAgency = context.getResources().getString(R.string.settings_default_agency_value);
        if (skus.containsKey(defaultAgency)) {
            String samsungItemId = skus.get(defaultAgency.toLowerCase());
            SkuManager.getInstance().mapSku(SKU_PREMIUM_REMOVEAD, "com.samsung.apps", samsungItemId);
        }
    }

    private InAppConfig(){
    }

    /**
     * Builds a fresh agency-to-item-id table on every call, keyed by lowercase agency name.
     */
    private static HashMap<String, String> createAllSamsungItems(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ttc", "100000104945/remove_ad_ttc");
        map.put("actransit", "100000105150/remove_ad_actransit");
        map.put("chapel-hill", "100000105233/remove_ad_chapel_hill");
        map.put("sf-muni", "100000105239/remove_ad_sf_muni");
        map.put("art", "100000105240/remove_ad_art");
        map.put("jtafla", "100000105241/remove_ad_jtafla");

        return map;
    }
}

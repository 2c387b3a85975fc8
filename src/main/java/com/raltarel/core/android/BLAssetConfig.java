package com.raltarel.core.android;

import android.content.Context;

import com.raltarel.core.BLJsonConfig;

/**
 * A config read from an asset that holds one JSON object, e.g. {"preload": 1, "feedhost":
 * "http://127.0.0.1:8080"}. Assets are read-only: values set later live in memory only, and commit
 * writes nothing. A missing asset gives an empty config, so every getter returns its default.
 */
public class BLAssetConfig extends BLJsonConfig {

    public BLAssetConfig(Context context, String name) {
        load(BLUtils.readAssetAsString(context, name));
    }
}

/*
 * Maps string codes to prepared Intents and fires them later. Each add method builds a FactoryItem
 * and stores it under its code, replacing any earlier entry; startFactoryCode looks the code up
 * and starts the activity or sends the broadcast through the constructor's Context, doing nothing
 * for an unknown code.
 */
package com.galmebex.feast.launcher.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class FactoryBean {
    private static final int TYPE_ACTIVITY = 0;
    private static final int TYPE_BROADCAST = 1;
    final HashMap<String, FactoryItem> sItemsIdMap = new HashMap<>();
    private Context mContext = null;

    public FactoryBean(Context mContext) {
        this.mContext = mContext;
    }

    public void addActivity(String code, String packageName, String className) {
        FactoryItem item = new FactoryItem( TYPE_ACTIVITY, code);
        item.setActivityIntent(packageName, className);
        sItemsIdMap.put(code, item);
    }

    public void addBroadcast(String code, String filter, String type) {
        FactoryItem item = new FactoryItem( TYPE_BROADCAST, code);
        item.mAction = filter;
        item.setBroadcastIntent(filter, type);
        sItemsIdMap.put(code, item);
    }

    public void startFactoryCode(String code) {
        FactoryItem item = sItemsIdMap.get(code);
        if(item != null) {
            switch (item.mType) {
                case TYPE_ACTIVITY:
                    try {
                        mContext.startActivity(item.mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    return;
                case TYPE_BROADCAST:
                    // Broadcast failures are not caught here.
                    mContext.sendBroadcast(item.mIntent);
                    return;
                default:
                    return;
            }
        }
    }

    public class FactoryItem {
        String mAction;
        String mCode;
        Intent mIntent;
        int mType;

        FactoryItem(int type, String code) {
            mType = type;
            mCode = code;
        }

        public void setActivityIntent(String pkg, String cls) {
            mIntent = new Intent();
            // NEW_TASK is needed because the intent may be started from a non-activity Context.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setClassName(pkg, cls);
        }

        public void setBroadcastIntent(String action, String type) {
            this.mIntent = new Intent(action);
            if (type != null) {
                // The type value becomes the intent's data URI, not a MIME type; a null type
                // leaves the data unset.
                this.mIntent.setData(Uri.parse(type));
            }
        }
    }
}

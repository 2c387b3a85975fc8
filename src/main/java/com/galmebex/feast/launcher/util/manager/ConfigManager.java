package com.galmebex.feast.launcher.util.manager;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galmebex.feast.launcher.ui.bean.FactoryBean;
import com.galmebex.feast.launcher.util.helper.FactoryParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The phone's configuration as the call and SMS paths read it: its SIM slots, and the factory codes
 * of the asset factory_config.xml, which the dialler hands each number it shows.
 */
public class ConfigManager {

    private static final String FACTORY_CONFIG_FILE = "factory_config.xml";

    /** SIM slots of the phone: 2 routes calls and SMS through the SIM choice, else the default. */
    public static int PHONECOUNT = 1;

    private static FactoryBean sFactoryBean;

    /** Reads the phone's SIM slots and the factory codes; a file that cannot be read leaves none. */
    public static void parseFactoryConfiguration(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PHONECOUNT = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneCount();
        }
        try (InputStream in = context.getAssets().open(FACTORY_CONFIG_FILE)) {
            sFactoryBean = new FactoryParser().doParse(in, context.getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            sFactoryBean = null;
        }
    }

    /** Starts the activity or sends the broadcast of the code, if the factory config names it. */
    public static void startFactoryCode(String code) {
        if (sFactoryBean != null) {
            sFactoryBean.startFactoryCode(code);
        }
    }
}

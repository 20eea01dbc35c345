/*
 * Sets up AutoSize screen adaptation to scale by screen width. It adapts dp and millimetre
 * subunits but not sp.
 */
package com.zaltatro.mobile.carlife;

import android.app.Application;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class AutoSizeConfigurator {
    public static void initAutoSize(Application application) {
        AutoSizeConfig.getInstance()
                .setBaseOnWidth(true)
                .getUnitsManager()
                .setSupportDP(true)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
    }
}

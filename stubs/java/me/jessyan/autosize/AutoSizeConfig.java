// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeConfig): holds the screen-adaptation
// settings. No design size is declared in the manifest, so no activity's density is rewritten.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();
    private boolean baseOnWidth = true;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** true adapts to the screen width, false to its height. */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        // Only stored; AndroidAutoSize bases each activity's density on it.
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}

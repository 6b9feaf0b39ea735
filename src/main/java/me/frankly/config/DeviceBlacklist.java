/*
 * Keeps a fixed list of device model strings, filled once at class load.
 */
package me.frankly.config;

import java.util.ArrayList;

public class DeviceBlacklist {

    private static ArrayList<String> DEVICES;

    static {
        DEVICES = new ArrayList<>();
        DEVICES.add("GTIQ190");
        DEVICES.add("GTIQ190N");
        DEVICES.add("SAMSUNG-SGH-I337");
        DEVICES.add("SAMSUNG-SGH-I747");
        DEVICES.add("SCH-I535");
        DEVICES.add("SCH-R530U");
        DEVICES.add("SGH-1747");
        DEVICES.add("SGH-I747M");
        DEVICES.add("SGH-T989D");
        DEVICES.add("SGH-T999");
        DEVICES.add("SGH-T999L");
        DEVICES.add("SPH-L710");
    }

    /**
     * Returns the list itself, not a copy, so changes made by one caller are seen by every later
     * caller.
     */
    public static ArrayList<String> getDevices() {
        return DEVICES;
    }
}

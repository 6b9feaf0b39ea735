/*
 * Reads the active network from ConnectivityManager and classifies it in two ways:
 * getConnectionSpeed maps it to one of the speed constants, and getNetworkType maps it to a
 * NetworkType. Both first call getNetworkInfo and treat a null or disconnected result as no
 * network. They then check whether the connection is Wi-Fi or mobile, and for mobile they group
 * the telephony subtypes into 2G, 3G and 4G the same way. The speed constants are public and not
 * final, so other code can change them, and getConnectionSpeed returns whatever values they hold
 * at that moment.
 */
package me.frankly.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * Speed of Wifi network.
     * */
    public static int SPEED_WIFI = 400;

    /**
     * Speed of 4G network.
     * */
    public static int SPEED_4G = 900;

    /**
     * Speed of 3G network, also used for other networks.
     * */
    public static int SPEED_3G = 200;

    /**
     * Speed when there is no network, also used for 2G.
     * */
    public static int SPEED_NONE = 0;

    /**
     * Returns null when no network is active; both callers here check for null before using the
     * result.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Example: a connected Wi-Fi network gives SPEED_WIFI, 400, and a connected EDGE network gives
     * SPEED_NONE, 0. That is the same value as having no connection, so this result cannot tell 2G
     * apart from offline.
     */
    public static int getConnectionSpeed(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null && info.isConnected()) {
            return getSpeedForType (info.getType(), info.getSubtype());
        } else {
            return SPEED_NONE;
        }
    }

    /**
     * Connection types other than Wi-Fi and mobile skip both branches and reach the final return,
     * so they are given the 3G value.
     */
    private static int getSpeedForType(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI /* 1 */)
            return SPEED_WIFI;
        else if (type == ConnectivityManager.TYPE_MOBILE /* 0 */) {

            switch (subType) {

                // 2G TYPES
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    // 2G shares the no-network value, 0.
                    return SPEED_NONE;

                // 3G TYPES
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return SPEED_3G;

                // 4G TYPES
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return SPEED_4G;

                // Other - assume 3G speed
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // UNKNOWN and every subtype not listed above, including any newer than LTE, get
                // the 3G value.
                default:
                    return SPEED_3G;
            }
        }

        return SPEED_3G;
    }


    /**
     * Uses the same subtype grouping as getSpeedForType, but differs in two cases: unlisted
     * subtypes and connections that are neither Wi-Fi nor mobile give UNKNOWN instead of a 3G
     * guess, and no connection gives NONE.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);

        NetworkType type;
        if (info != null && info.isConnected()) {

            if (info.getType() == ConnectivityManager.TYPE_WIFI /* 1 */) {
                type = NetworkType.WI_FI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE /* 0 */) {

                switch (info.getSubtype()) {

                    // 2G TYPES
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        type = NetworkType.MOBILE_2G;
                        break;

                    // 3G TYPES
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        type = NetworkType.MOBILE_3G;
                        break;

                    // 4G TYPES
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = NetworkType.MOBILE_4G;
                        break;

                    // Other
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        type = NetworkType.UNKNOWN;
                }

            } else {
                type = NetworkType.UNKNOWN;
            }
        } else {
            type = NetworkType.NONE;
        }

        return type;
    }

}

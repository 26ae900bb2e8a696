/*
 * Classifies the active connection into a NetworkState from the Android connectivity service, then
 * stamps the chosen constant with extra info and the carrier name. The static context must be set
 * before detection; getCurrentState guards against it being unset. Results are written onto shared
 * enum constants, so a later detection overwrites what an earlier caller saw.
 */
package com.prirevo.gamepad.service.net.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkStateDetector {
    /**
     * Must be assigned by the host before detection runs; getCurrentState reports UNAVAILABLE
     * while it is null.
     */
    public static Context context;

    public static NetworkState getCurrentState() {
        if (context == null) {
            return NetworkState.UNAVAILABLE;
        }
        return detectNetworkState();
    }

    /**
     * Only WIFI, NET_2G, NET_2G_WAP, NET_3G or UNAVAILABLE come out of this method. For example, a
     * mobile link at a subtype no higher than CDMA whose extra info contains wap gives NET_2G_WAP.
     */
    public static NetworkState detectNetworkState() {
        NetworkState localNetworkState = null;
        NetworkInfo localNetworkInfo = null;
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
            // A roaming connection counts even when it is not connected or connecting.
            if ((localNetworkInfo != null)
                    && ((localNetworkInfo.isConnectedOrConnecting()) || (localNetworkInfo
                            .isRoaming()))) {
                if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    localNetworkState = NetworkState.WIFI;
                }
                if (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int mobile = localNetworkInfo.getSubtype();
                    // subtypes up to CDMA are treated as 2G
                    if (mobile <= TelephonyManager.NETWORK_TYPE_CDMA) {
                        String str = localNetworkInfo.getExtraInfo();
                        if ((str != null) && (str.contains("wap"))) {
                            localNetworkState = NetworkState.NET_2G_WAP;
                        } else {
                            localNetworkState = NetworkState.NET_2G;
                        }
                    } else {
                        // Every mobile subtype above CDMA falls here.
                        localNetworkState = NetworkState.NET_3G;
                    }
                }
            }
        } catch (Exception e) { }

        // Covers no active network, an unhandled network type, and any exception thrown inside the
        // try.
        if (localNetworkState == null) {
            localNetworkState = NetworkState.UNAVAILABLE;
        }
        if (localNetworkState == NetworkState.WIFI) {
            localNetworkState.setExtra("wifi");
        } else if (localNetworkInfo != null) {
            String localObject = localNetworkInfo.getExtraInfo();
            if (localObject == null) {
                localObject = localNetworkInfo.getSubtypeName();
            }
            localNetworkState.setExtra(localObject);
        }
        // This lookup is outside the try, so an exception here reaches the caller instead of
        // becoming UNAVAILABLE.
        TelephonyManager localTelephonyManager2 = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String localObject = localTelephonyManager2.getNetworkOperatorName();
        if ((localObject == null) || (localObject.length() == 0)) {
            localNetworkState.setOperator("unknown");
        } else {
            localNetworkState.setOperator(localObject);
        }
        return localNetworkState;
    }
}

package com.beldevel.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.beldevel.MobileApplication;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts that the loan server's risk checks are sent. A fact the device does not give
 * (no permission, no SIM, no Wi-Fi) is sent as "".
 */
public class CellPhoneUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The application context is used for WifiManager so that the service does not keep an
     * Activity alive.
     */
    private static WifiInfo wifi(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getIMEI(Context context) {
        // Without the phone-state permission this throws SecurityException, a RuntimeException, so
        // it is caught and sent as "".
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getICCID(Context context) {
        try {
            return orEmpty(telephony(context).getSimSerialNumber());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getMSISDN(Context context) {
        try {
            return orEmpty(telephony(context).getLine1Number());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSSID(Context context) {
        try {
            // The name comes in quotes when it is UTF-8, e.g. "\"home\"", and as "<unknown ssid>"
            // when not connected.
            return orEmpty(wifi(context).getSSID());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getBSSID(Context context) {
        try {
            return orEmpty(wifi(context).getBSSID());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getClientMacAddress(Context context) {
        try {
            // Newer Android versions answer "02:00:00:00:00:00" here instead of the real address.
            return orEmpty(wifi(context).getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getNetWorkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the manager returns null, sent as "".
        return info == null ? "" : info.getTypeName();
    }

    public static String getCPUABI() {
        // The first entry is the ABI the device prefers.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCPUSerial() {
        return orEmpty(Build.SERIAL);
    }

    /** Finds the device's own IPv4 address and keeps it in MobileApplication.ipAddress. */
    public static void getClientIPAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Four address bytes mean IPv4; the first non-loopback one wins. If none is
                    // found, ipAddress keeps its earlier value.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        MobileApplication.ipAddress = address.getHostAddress();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces clears the address to "".
            MobileApplication.ipAddress = "";
        }
    }

    public static boolean isRoot() {
        // True if an su binary is at either of these two paths.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean isEmulator(Context context) {
        // Matches build strings that emulators and Robolectric report; the context is not read.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
    }
}

/*
 * Walks every network interface and address in enumeration order and returns the first
 * non-loopback IPv4 address as text. Exceptions are printed rather than thrown.
 */
package com.zalmetec.sunny.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {

    /** 本机 IPv4 地址，取不到时为 null */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a host that has only IPv6 addresses gets
                    // nothing back.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

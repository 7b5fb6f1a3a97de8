/*
 * Stand-in for the MLwifi B4A library: the device's Wi-Fi as the app uses it, on the simulated
 * adapter that WiFiConnect holds (switch, saved networks, access points in range). isOnlinePing4
 * really tries to reach the host: with the Wi-Fi connected, a TCP connection to host:443, then
 * host:80 (ports: property gateway.online.ports), within the time-out; it only ever connects to an
 * address of this machine (the hosts file maps the host names the app uses to 127.0.0.1).
 */
package com.airlinemates.mlwifi;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.jalle007.wificonnect.WiFiConnect;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MLwifi {

    public boolean isWifiEnabled() {
        return WiFiConnect.isEnabled();
    }

    public void EnableWifi(boolean on) {
        WiFiConnect.setEnabled(on);
    }

    public static void saveWifiAP(BA ba, String ssid, int security, String password, boolean hidden, int timeout) {
        WiFiConnect.save(ssid, password);
    }

    public void connectWifiAP(BA ba, String ssid, int security, String password, int timeout) {
        WiFiConnect.connect(ssid, password);
    }

    public static boolean isSavedWifiAP(String ssid) {
        return WiFiConnect.isSaved(ssid);
    }

    public static boolean isWifiConnected() {
        return WiFiConnect.isConnected();
    }

    public boolean isOnlinePing4(String host, long timeout) {
        if (!WiFiConnect.isConnected()) {
            return false;
        }
        long end = System.currentTimeMillis() + timeout;
        try {
            InetAddress a = InetAddress.getByName(host);
            if (!a.isLoopbackAddress()) {
                return false;
            }
            for (String port : System.getProperty("gateway.online.ports", "443,80").split(",")) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(a, Integer.parseInt(port.trim())), (int) Math.max(1, end - System.currentTimeMillis()));
                    return true;
                } catch (java.io.IOException e) {
                    // nothing answers on this port
                }
            }
        } catch (java.io.IOException e) {
            // the name does not resolve
        }
        return false;
    }
}

// Stand-in for the Pangle risk-control SDK's client factory (obfuscated com.pgl.sys.ces.b_2.a), as
// app.risk.RiskClientHolder calls it. The client keeps everything it is given (the start data,
// parameters, custom info) and each report, with the Wi-Fi info of that moment, in memory, where a
// test can read it; nothing is sent. Its signature is a SHA-256 over the app id and parameters.
package com.pgl.sys.ces;

import android.content.Context;
import android.net.wifi.WifiInfo;

import app.risk.RiskClient;
import app.risk.WifiInfoProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class b_2 {

    /** The client made by the last call of a(...). */
    public static volatile Client lastClient;

    public static RiskClient a(Context context, String appId, int secLevel, WifiInfoProvider wifiInfoProvider) {
        Client client = new Client(context.getApplicationContext(), appId, secLevel, wifiInfoProvider);
        lastClient = client;
        return client;
    }

    public static class Report {
        public final String scene;
        public final Map<String, String> params;
        public final Map<String, Object> customInfo;
        public final WifiInfo wifiInfo;

        Report(String scene, Map<String, String> params, Map<String, Object> customInfo, WifiInfo wifiInfo) {
            this.scene = scene;
            this.params = params;
            this.customInfo = customInfo;
            this.wifiInfo = wifiInfo;
        }
    }

    public static class Client implements RiskClient {
        public static final String VERSION = "stand-in-1";

        public final Context context;
        public final String appId;
        public final int secLevel;
        public final WifiInfoProvider wifiInfoProvider;
        public final Map<String, String> params = new TreeMap<>();
        public final Map<String, Object> customInfo = new HashMap<>();
        public final List<Report> reports = new ArrayList<>();

        Client(Context context, String appId, int secLevel, WifiInfoProvider wifiInfoProvider) {
            this.context = context;
            this.appId = appId;
            this.secLevel = secLevel;
            this.wifiInfoProvider = wifiInfoProvider;
        }

        @Override
        public synchronized void setParams(String key, String value) {
            params.put(key, value);
        }

        @Override
        public synchronized void reportNow(String scene) {
            WifiInfo wifi = wifiInfoProvider != null ? wifiInfoProvider.getWifiInfo() : null;
            reports.add(new Report(scene, new TreeMap<>(params), new HashMap<>(customInfo), wifi));
        }

        @Override
        public synchronized String pullSg() {
            StringBuilder data = new StringBuilder(appId).append('|').append(secLevel);
            for (Map.Entry<String, String> e : params.entrySet()) {
                data.append('|').append(e.getKey()).append('=').append(e.getValue());
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String pullVer(String param) {
            return VERSION + "/" + param;
        }

        @Override
        public synchronized void setCustomInfo(HashMap<String, Object> info) {
            customInfo.putAll(info);
        }
    }
}

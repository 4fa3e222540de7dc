/*
 * Supplies the current WifiInfo on request; RiskClientHolder passes the provider to the client
 * factory.
 */
package app.risk;

import android.net.wifi.WifiInfo;

public interface WifiInfoProvider {
    WifiInfo getWifiInfo();
}

/*
 * Declares a get/set pair for a calling-network string and another for a carrier-switch flag.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface ICallingNetworkPrefs {
    String getCallingNetwork();

    void setCallingNetwork(String callingNetwork);

    boolean isCarrierSwitchEnabled();

    void setCarrierSwitchEnabled(boolean enabled);
}

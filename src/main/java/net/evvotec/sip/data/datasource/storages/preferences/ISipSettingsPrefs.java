/*
 * Declares a configuration-required query and a setter for the reconfiguration flag.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface ISipSettingsPrefs {
    boolean isConfigurationRequired();

    void setNeedsReconfiguration(boolean needsReconfiguration);
}

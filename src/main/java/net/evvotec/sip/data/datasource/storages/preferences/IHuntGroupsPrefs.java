/*
 * Declares get/set pairs for two boolean flags, hunt groups and user agent.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface IHuntGroupsPrefs {
    boolean isHuntGroupsEnabled();

    void setHuntGroupsEnabled(boolean enabled);

    boolean isUserAgentEnabled();

    void setUserAgentEnabled(boolean enabled);
}

/*
 * Declares reading, writing and clearing one about-info string.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface IAboutPrefs {
    String getAboutInfo();

    void setAboutInfo(String aboutInfo);

    void clearAboutInfo();
}

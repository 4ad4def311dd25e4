/*
 * Declares reading a default country code and setting a country code.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface IProcessedCountryCodePrefs {
    String getDefaultCountryCode();

    void setCountryCode(String countryCode);
}

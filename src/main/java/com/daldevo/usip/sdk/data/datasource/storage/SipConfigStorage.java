package com.daldevo.usip.sdk.data.datasource.storage;

import com.daldevo.usip.sdk.utils.observable.RegistrationObservable;

/**
 * SIP settings: user agent, NACK, and the registration attempts observers follow.
 */
public interface SipConfigStorage {
    String getUserAgent();
    void setUserAgent(String userAgent);
    void setUseDefaults(boolean useDefaults);
    boolean getUseDefaults();
    boolean getNackEnabled();
    boolean isEnabled();
    void setNackEnabled(boolean enabled);
    RegistrationObservable getObservable();
    void reset();
}

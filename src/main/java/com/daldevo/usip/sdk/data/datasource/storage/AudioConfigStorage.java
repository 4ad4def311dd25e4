/*
 * Interface only. In UAudioConfigStorage several of these getters return fixed values, and the VAD
 * and CNG flags are read from the codec config instead of being stored separately.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import com.daldevo.usip.sdk.domain.audio.AudioConfigType;
import com.daldevo.usip.sdk.domain.audio.UAecConfig;
import com.daldevo.usip.sdk.domain.audio.UQosType;
import com.daldevo.usip.sdk.domain.model.UAudioCodecConfig;
import com.daldevo.usip.sdk.domain.transport.SrtpPolicyType;

/**
 * Audio settings the application sets before initialize (setupAudioConfig) and the SDK reads
 * while it sets up the library, the codecs and the account media.
 */
public interface AudioConfigStorage {
    AudioConfigType getConfigType();
    void setAudioConfigType(AudioConfigType type);
    UAudioCodecConfig getCodecConfig();
    void setCodecConfig(UAudioCodecConfig config);
    /**
     * UAudioConfigStorage returns a constant here, and there is no setter.
     */
    long getQuality();
    boolean isVadEnabled();
    boolean isAecEnabled();
    UAecConfig getAecConfig();
    void setAecConfig(UAecConfig config);
    /**
     * UAudioConfigStorage always gives 1 here, as it does for getPlaybackLevel.
     */
    boolean getCng();
    float getCaptureLevel();
    float getPlaybackLevel();
    UQosType getQosType();
    void setQosType(UQosType type);
    SrtpPolicyType getSrtpPolicyType();
    /**
     * Pairs with getSrtpPolicyType; in UAudioConfigStorage both read the same field.
     */
    SrtpPolicyType getSrtpPolicy();
    void setSrtpPolicyType(SrtpPolicyType type);
    boolean getAudioInterruptionEnabled();
    boolean getDefaultCallHoldEnabled();
    boolean getFocusOnAccept();
    String getAudioHardwareStrategyName();
    boolean getDeviceFallbackEnabled();
    void reset();
}

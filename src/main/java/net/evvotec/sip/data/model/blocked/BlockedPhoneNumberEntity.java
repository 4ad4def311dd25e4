package net.evvotec.sip.data.model.blocked;

import com.google.gson.annotations.SerializedName;

/**
 * A blocked number as the backend sends and takes it (v2/users/_me/blocked-phone-numbers): scope
 * and type travel as their string values ("user"/"organization", "full"/"voicemail").
 */
public class BlockedPhoneNumberEntity {

    @SerializedName("phoneNumber")
    private final String phoneNumber;

    @SerializedName("scope")
    private final String scope;

    @SerializedName("type")
    private final String type;

    public BlockedPhoneNumberEntity(String phoneNumber, String scope, String type) {
        this.phoneNumber = phoneNumber;
        this.scope = scope;
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }
}

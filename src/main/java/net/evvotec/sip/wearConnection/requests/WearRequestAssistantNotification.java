/*
 * Shows a notification on the watch for an assistant rule by posting title, text, rule id, rule
 * type and confirmation as one DataMap to the fixed show_notification path. The two short
 * constructors cover a confirmation message (empty title and text, type 0) and a display message
 * (confirmation 0). getExecutorKey returns 1, so these requests run on a different executor thread
 * from requests that keep the default key.
 */
package net.evvotec.sip.wearConnection.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestAssistantNotification extends BaseWearRequest {

    public static final Parcelable.Creator<WearRequestAssistantNotification> CREATOR = new Parcelable.Creator<WearRequestAssistantNotification>() {
        @Override
        public WearRequestAssistantNotification createFromParcel(Parcel source) {
            return new WearRequestAssistantNotification(source);
        }

        @Override
        public WearRequestAssistantNotification[] newArray(int size) {
            return new WearRequestAssistantNotification[size];
        }
    };

    public String title;
    public String text;
    public long ruleId;
    public int ruleType;
    public int ruleConfirmation;

    /**
     * Confirmation-only form: title and text become empty strings and ruleType is 0.
     */
    public WearRequestAssistantNotification(long ruleId, int ruleConfirmation) {
        this(null, null, null, ruleId, 0, ruleConfirmation);
    }

    /**
     * Display form: ruleConfirmation is 0.
     */
    public WearRequestAssistantNotification(String title, String text, long ruleId, int ruleType) {
        this(null, title, text, ruleId, ruleType, 0);
    }

    public WearRequestAssistantNotification(String requestId, String title, String text, long ruleId, int ruleType, int ruleConfirmation) {
        super(null, "/wearable_message/show_notification");
        // Null title or text is stored as an empty string, so the DataMap always holds non-null
        // strings.
        this.title = title == null ? "" : title;
        this.text = text == null ? "" : text;
        this.ruleId = ruleId;
        this.ruleType = ruleType;
        this.ruleConfirmation = ruleConfirmation;
    }

    public WearRequestAssistantNotification(Parcel in) {
        super(in);
        // Read in the same order writeToParcel writes: title, text, rule id, type, confirmation.
        title = in.readString();
        text = in.readString();
        ruleId = in.readLong();
        ruleType = in.readInt();
        ruleConfirmation = in.readInt();
    }

    @Override
    public void execute(GoogleApiClient apiClient) {
        DataMap dataMap = new DataMap();
        dataMap.putString("EXTRA_NOTIFICATION_TITLE", title);
        dataMap.putString("EXTRA_NOTIFICATION_TEXT", text);
        dataMap.putLong("extra_rule_id", ruleId);
        dataMap.putInt("EXTRA_RULE_TYPE", ruleType);
        dataMap.putInt("EXTRA_RULE_CONFIRMATION", ruleConfirmation);

        sendDataMap(apiClient, dataMap);
    }

    @Override
    public int getExecutorKey() {
        // place to the new executor
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeLong(this.ruleId);
        dest.writeInt(this.ruleType);
        dest.writeInt(this.ruleConfirmation);
    }
}

/*
 * Tells the watch that new content of a given type is available by sending the type, converted by
 * EnumValues.ordinal, under extra_type to the fixed notify_new_content path.
 */
package net.evvotec.sip.wearConnection.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import net.evvotec.sip.wearConnection.BaseWearRequest;

import support.generated.enums.EnumValues;

public class WearRequestNewContentNotification extends BaseWearRequest {

    public static final Parcelable.Creator<WearRequestNewContentNotification> CREATOR = new Parcelable.Creator<WearRequestNewContentNotification>() {
        @Override
        public WearRequestNewContentNotification createFromParcel(Parcel source) {
            return new WearRequestNewContentNotification(source);
        }

        @Override
        public WearRequestNewContentNotification[] newArray(int size) {
            return new WearRequestNewContentNotification[size];
        }
    };
    /**
     * Stored as the value from EnumValues; it crosses the parcel as its ordinal.
     */
    public int contentType;

    public WearRequestNewContentNotification(int contentType) {
        super(null, "/wearable_message/notify_new_content");
        this.contentType = contentType;
    }

    public WearRequestNewContentNotification(Parcel in) {
        super(in);
        // The parcel holds the ordinal, which is mapped back through contentTypeValues. An ordinal
        // outside that array throws ArrayIndexOutOfBoundsException.
        contentType = EnumValues.contentTypeValues()[in.readInt()];
    }

    @Override
    public void execute(GoogleApiClient apiClient) {
        DataMap dataMap = new DataMap();
        // Uses the same ordinal conversion as writeToParcel.
        dataMap.putInt("extra_type", EnumValues.ordinal(this.contentType));

        sendDataMap(apiClient, dataMap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(EnumValues.ordinal(this.contentType));
    }
}

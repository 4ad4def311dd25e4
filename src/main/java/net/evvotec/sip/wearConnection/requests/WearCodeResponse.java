/*
 * Sends one integer result code to the watch at the request's own path, always with
 * acknowledgement required; the code is parcelled after the base fields and sent by sendResultCode
 * on execute.
 */
package net.evvotec.sip.wearConnection.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearCodeResponse extends BaseWearRequest {

    public static final Parcelable.Creator<WearCodeResponse> CREATOR = new Parcelable.Creator<WearCodeResponse>() {
        @Override
        public WearCodeResponse createFromParcel(Parcel source) {
            return new WearCodeResponse(source);
        }

        @Override
        public WearCodeResponse[] newArray(int size) {
            return new WearCodeResponse[size];
        }
    };
    /**
     * Written after the base fields in writeToParcel and read back in the same position.
     */
    public final int code;

    public WearCodeResponse(String requestId, String path, int code) {
        super(requestId, path);
        // Code response need ack
        this.ackRequired = true;
        this.code = code;
    }

    public WearCodeResponse(Parcel in) {
        // The base constructor restores ackRequired from the parcel, so the true set by the other
        // constructor carries over.
        super(in);
        code = in.readInt();
    }

    @Override
    public void execute(GoogleApiClient apiClient) {
        sendResultCode(apiClient, code);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }
}

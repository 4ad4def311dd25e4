/*
 * Tells the watch whether the user is logged in by posting a boolean under extra_is_logged_in to
 * the fixed notify_login path.
 */
package net.evvotec.sip.wearConnection.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestNotifyLogin extends BaseWearRequest {

    public static final Parcelable.Creator<WearRequestNotifyLogin> CREATOR = new Parcelable.Creator<WearRequestNotifyLogin>() {
        @Override
        public WearRequestNotifyLogin createFromParcel(Parcel source) {
            return new WearRequestNotifyLogin(source);
        }

        @Override
        public WearRequestNotifyLogin[] newArray(int size) {
            return new WearRequestNotifyLogin[size];
        }
    };
    public boolean loggedIn;

    public WearRequestNotifyLogin(boolean loggedIn) {
        // The id is left null, so getRequestId generates one.
        super(null, "/wearable_message/notify_login");
        this.loggedIn = loggedIn;
    }

    public WearRequestNotifyLogin(Parcel in) {
        super(in);
        // The boolean crosses the parcel as 1 or 0, matching writeToParcel.
        loggedIn = in.readInt() > 0;
    }

    @Override
    public void execute(GoogleApiClient apiClient) {
        DataMap dataMap = new DataMap();
        dataMap.putBoolean("extra_is_logged_in", loggedIn);

        sendDataMap(apiClient, dataMap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(loggedIn ? 1 : 0);
    }
}

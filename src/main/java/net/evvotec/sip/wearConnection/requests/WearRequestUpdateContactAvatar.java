/*
 * Carries one contact's avatar Asset and contact id to the wearable, and execute hands both to
 * sendImage. When parcelled it writes the base fields first, then the id and the Asset, in the
 * same order the Parcel constructor reads them back.
 */
package net.evvotec.sip.wearConnection.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestUpdateContactAvatar extends BaseWearRequest {
    public static final Parcelable.Creator<WearRequestUpdateContactAvatar> CREATOR = new Parcelable.Creator<WearRequestUpdateContactAvatar>() {
        @Override
        public WearRequestUpdateContactAvatar createFromParcel(Parcel source) {
            return new WearRequestUpdateContactAvatar(source);
        }

        @Override
        public WearRequestUpdateContactAvatar[] newArray(int size) {
            return new WearRequestUpdateContactAvatar[size];
        }
    };

    public final String contactId;
    public final Asset avatar;

    @Override
    public int getExecutorKey() {
        return 3;
    }

    /**
     * ackRequired is not set here, unlike the call-state request.
     */
    public WearRequestUpdateContactAvatar(String identity, String path, Asset avatar, String contactId) {
        super(identity, path);
        this.contactId = contactId;
        this.avatar = avatar;
    }

    public WearRequestUpdateContactAvatar(Parcel in) {
        super(in);
        contactId = in.readString();
        // Asset's own class loader is passed so the parcelled Asset can be recreated.
        avatar = in.readParcelable(Asset.class.getClassLoader());
    }

    @Override
    public void execute(GoogleApiClient googleApiClient) {
        // Sends the stored avatar keyed by contactId; nothing is queried at execute time.
        sendImage(googleApiClient, avatar, contactId);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ackRequired ? 1 : 0);
        dest.writeString(requestId);
        dest.writeString(path);
        dest.writeString(contactId);
        dest.writeParcelable(avatar, flags);
    }

}

/*
 * Carries the data behind a notification intent across a Parcel: its type, its category and an
 * extras Bundle. The writer stores the type and category as enum ordinals, then the bundle, and
 * the Parcel constructor reads them back in the same order, so both sides must keep that order.
 */
package net.evvotec.sip.data.model.notifications;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.client.data.model.notifications.NotificationCategory;
import app.core.client.data.model.notifications.NotificationType;

public class NotificationIntentData implements Parcelable {
    public static final Parcelable.Creator<NotificationIntentData> CREATOR = new Parcelable.Creator<NotificationIntentData>() {
        @Override
        public NotificationIntentData createFromParcel(Parcel parcel) {
            return new NotificationIntentData(parcel);
        }

        @Override
        public NotificationIntentData[] newArray(int i) {
            return new NotificationIntentData[i];
        }
    };
    /**
     * Category and extras keep these defaults unless set after construction.
     */
    public NotificationType type = NotificationType.EMPTY;
    public NotificationCategory category = NotificationCategory.EMPTY;
    public Bundle extras = new Bundle();

    public NotificationIntentData(NotificationType notificationType) {
        this.type = notificationType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinals are written rather than names, so a parcel reads back correctly only against
        // the same enum ordering.
        parcel.writeInt(this.type.ordinal());
        parcel.writeInt(this.category.ordinal());
        parcel.writeBundle(this.extras);
    }

    public NotificationIntentData(Parcel parcel) {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.type = NotificationType.values()[parcel.readInt()];
        this.category = NotificationCategory.values()[parcel.readInt()];
        // The class loader is used to unmarshal any Parcelable values inside the bundle.
        this.extras = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

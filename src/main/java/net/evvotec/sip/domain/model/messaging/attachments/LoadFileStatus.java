/*
 * Holds an attachment's load state and progress and carries them across Android Parcels. The
 * constructors always set a non-null state, and the mask constructor falls back to IDLE and -1.
 * writeToParcel and the nested creator must write and read the same two ints in the same order.
 */
package net.evvotec.sip.domain.model.messaging.attachments;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoadFileStatus implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this field, and it must be named CREATOR
     * for that to work; the marker argument is ignored.
     */
    public static final LoadFileStatusCreator CREATOR = new LoadFileStatusCreator(null);
    public LoadState state;
    public int progress;

    /**
     * Parcels store a constant's ordinal, so reordering or inserting constants changes what
     * already-written parcels decode to.
     */
    public enum LoadState {
        IDLE,
        LOADED,
        LOADING,
        COMPRESSING,
        COMPRESSED,
        LOAD_ERROR
    }

    public LoadFileStatus() {
        // Mask 3 applies both defaults, so a new instance is IDLE with progress -1.
        this(null, 0, 3);
    }

    public LoadFileStatus(LoadState loadState, int progress) {
        Intrinsics.checkNotNullParameter(loadState, "state");
        this.state = loadState;
        this.progress = progress;
    }

    // bit 1 of mask selects the default state, bit 2 the default progress
    public LoadFileStatus(LoadState loadState, int progress, int mask) {
        // For example, LOADING and 50 with mask 1 gives IDLE and 50, while mask 2 gives LOADING
        // and -1.
        this((mask & 1) != 0 ? LoadState.IDLE : loadState, (mask & 2) != 0 ? -1 : progress);
    }

    public final void setState(LoadState loadState) {
        Intrinsics.checkNotNullParameter(loadState, "<set-?>");
        this.state = loadState;
    }

    public boolean equals(Object obj) {
        LoadFileStatus loadFileStatus;
        if (obj instanceof LoadFileStatus) {
            loadFileStatus = (LoadFileStatus) obj;
        } else {
            loadFileStatus = null;
        }
        LoadState loadState = null;
        if (loadFileStatus != null) {
            loadState = loadFileStatus.state;
        }
        // Two objects are equal only when the state constant and the progress both match. For any
        // other type of argument loadState stays null, which differs from a non-null state, so
        // false is returned before progress is read.
        if (loadState != this.state || loadFileStatus.progress != this.progress) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash comes from the joined text, so LOADING with 40 hashes "LOADING40", and objects
        // equal under equals always share a hash.
        return ("" + this.state + this.progress).hashCode();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("LoadFileStatus(state=");
        builder.append(this.state);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(')');
        return builder.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The ordinal goes first and progress second, and createFromParcel reads them back in that
        // order.
        parcel.writeInt(this.state.ordinal());
        parcel.writeInt(this.progress);
    }

    public static final class LoadFileStatusCreator implements Parcelable.Creator<LoadFileStatus> {
        public LoadFileStatusCreator(DefaultConstructorMarker marker) {
        }

        @Override // android.os.Parcelable.Creator
        public LoadFileStatus createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
            LoadState loadState = LoadState.values()[parcel.readInt()];
            int progress = parcel.readInt();
            return new LoadFileStatus(loadState, progress);
        }

        @Override // android.os.Parcelable.Creator
        public LoadFileStatus[] newArray(int size) {
            return new LoadFileStatus[size];
        }
    }
}

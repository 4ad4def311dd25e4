/*
 * An immutable value that carries call audio state across a Parcel, so it can travel in Intents
 * and Binder calls. The route constants are distinct single bits, so several can be OR-ed into
 * supportedRouteMask and tested with AND. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR ties the two together for Android's unparceling.
 */
package net.evvotec.sip.service;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio state of the calls: the route in use, the routes on offer, mute, and the proximity need. */
public class SoundSettings implements Parcelable {
    /**
     * Each value is one bit. For example, earpiece plus speaker gives a mask of 1 | 8 = 9, and (9
     * & ROUTE_SPEAKER) != 0 tests for the speaker.
     */
    public static final int ROUTE_EARPIECE = 1;
    public static final int ROUTE_BLUETOOTH = 2;
    public static final int ROUTE_WIRED_HEADSET = 4;
    public static final int ROUTE_SPEAKER = 8;

    private final int audioRoute;
    private final int supportedRouteMask;
    private final boolean isMuted;
    private final boolean isProximityNeeded;
    /**
     * May be null, because Parcel's writeString and readString carry null through.
     */
    private final String bluetoothDeviceName;

    public SoundSettings(int audioRoute, int supportedRouteMask, boolean isMuted, boolean isProximityNeeded, String bluetoothDeviceName) {
        this.audioRoute = audioRoute;
        this.supportedRouteMask = supportedRouteMask;
        this.isMuted = isMuted;
        this.isProximityNeeded = isProximityNeeded;
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    /**
     * Must read in the same order as writeToParcel. Moving a field on only one side shifts every
     * later read and misreads all of them.
     */
    protected SoundSettings(Parcel in) {
        audioRoute = in.readInt();
        supportedRouteMask = in.readInt();
        // Booleans travel as ints, so any non-zero value reads back as true.
        isMuted = in.readInt() != 0;
        isProximityNeeded = in.readInt() != 0;
        bluetoothDeviceName = in.readString();
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    public int getSupportedRouteMask() {
        return supportedRouteMask;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isProximityNeeded() {
        return isProximityNeeded;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(audioRoute);
        dest.writeInt(supportedRouteMask);
        // Written as 1 or 0 because Parcel has no plain boolean write in this pairing with
        // readInt.
        dest.writeInt(isMuted ? 1 : 0);
        dest.writeInt(isProximityNeeded ? 1 : 0);
        dest.writeString(bluetoothDeviceName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<SoundSettings> CREATOR = new Creator<SoundSettings>() {
        @Override
        public SoundSettings createFromParcel(Parcel in) {
            return new SoundSettings(in);
        }

        @Override
        public SoundSettings[] newArray(int size) {
            return new SoundSettings[size];
        }
    };
}

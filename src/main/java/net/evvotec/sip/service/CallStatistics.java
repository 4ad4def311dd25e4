/*
 * Gathers quality figures for one call. The constructor counts the network type the call started
 * on, and each updateStats call adds a sample's addresses, MOS and received and sent byte counts
 * to the running state. toString reports duration, network counts, averages and maxima from that
 * state. The object can be written to a Parcel and rebuilt from it, and its Parcel constructor
 * reads fields in the order writeToParcel writes them.
 */
package net.evvotec.sip.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

import net.evvotec.sip.domain.model.sip.CallStats;

public class CallStatistics implements Parcelable, Serializable {
    @NonNull
    public static final Parcelable.Creator<CallStatistics> CREATOR = new Parcelable.Creator<CallStatistics>() {
        @Override
        public CallStatistics createFromParcel(Parcel source) {
            return new CallStatistics(source);
        }

        @Override
        public CallStatistics[] newArray(int size) {
            return new CallStatistics[size];
        }
    };

    /**
     * Running accumulator for one byte-count series: sum adds every sample, lastValue holds the
     * latest and maxValue the largest. Only sum and maxValue go into a parcel, so a copy read from
     * a Parcel starts lastValue at 0.
     */
    public static class StatValue implements Parcelable, Serializable {
        @NonNull
        public static final Parcelable.Creator<StatValue> CREATOR = new Parcelable.Creator<StatValue>() {
            @Override
            public StatValue createFromParcel(Parcel source) {
                return new StatValue(source);
            }

            @Override
            public StatValue[] newArray(int size) {
                return new StatValue[size];
            }
        };

        public long sum;
        public int lastValue;
        /**
         * Starts at Integer.MIN_VALUE so the first sample, even 0, becomes the maximum; with no
         * samples, toString prints -2147483648.
         */
        public int maxValue = Integer.MIN_VALUE;

        public StatValue() {
        }

        public StatValue(Parcel in) {
            sum = in.readLong();
            maxValue = in.readInt();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Writes sum then maxValue, and the Parcel constructor reads them back in that same order.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(sum);
            dest.writeInt(maxValue);
        }
    }

    public final long callId;

    public long startTimeMillis = -1L;

    public boolean isActive;

    public long endTimeMillis = -1L;

    public int sampleCount;

    public int networkChangeCount;

    public int wifiCount;

    public int mobileCount;

    public int offlineCount;

    public double averageMos;

    public String localAddress;

    public String remoteAddress;

    /** The call's SIP Call-ID and Cisco-Guid (null when its INVITE had none), for the call's rating. */
    public String sipCallId;

    public String ciscoGuid;
    public StatValue primaryStats = new StatValue();
    public StatValue secondaryStats = new StatValue();

    public boolean isInitial;

    public boolean stat0Changed;

    public boolean stat1Changed;

    /**
     * Exactly one network counter starts at 1: wifi when isWifi is set (even if isMobile is too),
     * else mobile, else offline.
     */
    public CallStatistics(long callId, boolean isWifi, boolean isMobile) {
        this.callId = callId;
        if (isWifi) {
            wifiCount++;
        } else if (isMobile) {
            mobileCount++;
        } else {
            offlineCount++;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. startTimeMillis, endTimeMillis
     * and the two change flags are not in the parcel and keep their defaults of -1, -1 and false.
     */
    public CallStatistics(Parcel in) {
        isInitial = in.readInt() > 0;
        isActive = in.readInt() > 0;
        callId = in.readLong();
        localAddress = in.readString();
        remoteAddress = in.readString();
        networkChangeCount = in.readInt();
        wifiCount = in.readInt();
        mobileCount = in.readInt();
        offlineCount = in.readInt();
        sampleCount = in.readInt();
        averageMos = in.readDouble();
        primaryStats = in.readParcelable(StatValue.class.getClassLoader());
        secondaryStats = in.readParcelable(StatValue.class.getClassLoader());
        sipCallId = in.readString();
        ciscoGuid = in.readString();
    }

    /**
     * Takes one sample: it replaces both addresses and averageMos, and folds the received and sent byte counts
     * into the two StatValue accumulators.
     */
    public final void updateStats(int type, CallStats stats) {
        localAddress = stats.getLocalSdp();
        remoteAddress = stats.getRemoteSdp();
        // sampleCount drives both the averages and the duration that toString prints.
        sampleCount++;
        averageMos = stats.getMos();
        int stat;
        // The long byte counts are narrowed to int for the accumulators, so counts above
        // Integer.MAX_VALUE wrap.
        stat = (int) stats.getInBytes();
        // This compares the raw received byte count with the previous lastValue, so it must run before
        // lastValue is overwritten. A non-zero type or isInitial forces the flag true.
        stat0Changed = isInitial || type != 0 || stats.getInBytes() != primaryStats.lastValue;
        // Example: two type-0 samples of 500 received bytes with isInitial false. The second
        // sample gives stat0Changed false, sum 1000, and lastValue and maxValue 500.
        primaryStats.lastValue = stat;
        primaryStats.sum += stat;
        if (stat > primaryStats.maxValue) {
            primaryStats.maxValue = stat;
        }
        stat = (int) stats.getOutBytes();
        // Same rule as for primaryStats, using the sent byte count and secondaryStats.
        stat1Changed = isInitial || type != 0 || stats.getOutBytes() != secondaryStats.lastValue;
        secondaryStats.lastValue = stat;
        secondaryStats.sum += stat;
        if (stat > secondaryStats.maxValue) {
            secondaryStats.maxValue = stat;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; adding or moving a
        // field in one place but not the other shifts every later read.
        dest.writeInt(isInitial ? 1 : 0);
        dest.writeInt(isActive ? 1 : 0);
        dest.writeLong(callId);
        dest.writeString(localAddress);
        dest.writeString(remoteAddress);
        dest.writeInt(networkChangeCount);
        dest.writeInt(wifiCount);
        dest.writeInt(mobileCount);
        dest.writeInt(offlineCount);
        dest.writeInt(sampleCount);
        dest.writeDouble(averageMos);
        dest.writeParcelable(primaryStats, 0);
        dest.writeParcelable(secondaryStats, 0);
        dest.writeString(sipCallId);
        dest.writeString(ciscoGuid);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Duration assumes one sample per 3000 ms, so 20 samples print 60 sec. Averages use
        // integer division of each sum by sampleCount and print 0 when no sample was taken.
        sb.append("call ").append(callId).append(" of ").append(sampleCount * 3000L / 1000L).append(" sec").append(", ")
                .append("network change = [").append("total: ").append(networkChangeCount).append(", ")
                .append("wifi: ").append(wifiCount).append(", ").append("3g: ").append(mobileCount).append(", ")
                .append("avg MOS: ").append(averageMos).append(", ").append("offline: ").append(offlineCount).append("], ")
                .append("sip avg stats [").append(sampleCount > 0 ? (int) (primaryStats.sum / sampleCount) : 0).append(", ")
                .append(sampleCount > 0 ? (int) (secondaryStats.sum / sampleCount) : 0).append("], ")
                .append("sip max stats [").append(primaryStats.maxValue).append(", ").append(secondaryStats.maxValue).append("]");
        return sb.toString();
    }
}

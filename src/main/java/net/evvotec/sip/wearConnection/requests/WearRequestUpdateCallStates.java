/*
 * Wraps a snapshot of call states in a parcelable request which, when executed, turns each state
 * into a DataMap and sends the whole list to the wearable update path. An instance is built either
 * from a list of states or from a Parcel, and both ways set ackRequired to true. execute adds the
 * current microphone mute flag and Bluetooth routing state from the shared audio controller to
 * every entry.
 */
package net.evvotec.sip.wearConnection.requests;

import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.client.system.audio.AudioController;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.List;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.service.CallState;
import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestUpdateCallStates extends BaseWearRequest {
    public static final Parcelable.Creator<WearRequestUpdateCallStates> CREATOR = new Parcelable.Creator<WearRequestUpdateCallStates>() {
        @Override
        public WearRequestUpdateCallStates createFromParcel(Parcel source) {
            return new WearRequestUpdateCallStates(source);
        }

        @Override
        public WearRequestUpdateCallStates[] newArray(int size) {
            return new WearRequestUpdateCallStates[size];
        }
    };

    public List<CallState> callStates;

    @Override
    public int getExecutorKey() {
        return 1;
    }

    public WearRequestUpdateCallStates(List<CallState> callStates) {
        super("Calls_id", "/wearable_message/update_calls");
        // Copies the caller's list so the placeholder added below never changes it; a null list
        // fails here with a NullPointerException.
        this.callStates = new ArrayList<>(callStates);

        // Keeps the list non-empty, so execute always sends at least one DataMap.
        if (this.callStates.isEmpty()) {
            // placeholder entry sent when there are no calls
            this.callStates.add(new CallState(-1L, null, null, 1, false, 0L, 0L, null, null, false));
        }
        ackRequired = true;
    }

    public WearRequestUpdateCallStates(Parcel in) {
        super(in);
        // The list is read after super(in) has consumed the base fields, which matches the write
        // order in writeToParcel.
        in.readTypedList(callStates = new ArrayList<>(), CallState.CREATOR);
        // Set after reading, so a request rebuilt from a Parcel needs an ack whatever value the
        // parcel carried.
        ackRequired = true;
    }

    @Override
    public void execute(GoogleApiClient googleApiClient) {
        final ArrayList<DataMap> resultList = new ArrayList<>();
        for (CallState state : callStates) {
            DataMap dataMap = new DataMap();
            dataMap.putLong("id", state.id);
            dataMap.putString("number", state.getNumber());
            dataMap.putInt("state", state.state);
            dataMap.putLong("start_time", state.startTime);
            dataMap.putLong("end_time", state.endTime);
            dataMap.putBoolean("is_in_conference", state.inConference);
            // Mute and Bluetooth flags come from global audio state at send time, so every entry
            // in one batch carries the same values.
            dataMap.putBoolean("is_muted", CallScapeApp.audioController.audioManager.isMicrophoneMute());
            AudioController controller = CallScapeApp.audioController;
            // True only when audio is routed to Bluetooth and the router reports its current
            // device connected; the connection check is skipped when the route differs.
            boolean bluetoothEnabled = controller.audioRoute == AudioController.AudioRoute.BLUETOOTH
                    && controller.bluetoothRouter.isConnected(controller.bluetoothRouter.getDevice());
            dataMap.putBoolean("is_bluetooth_enabled", bluetoothEnabled);
            resultList.add(dataMap);
        }
        sendDataMapsWithCallback(googleApiClient, getUpdatePath(), resultList, null);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the list goes last, mirroring the parcel constructor.
        dest.writeInt(ackRequired ? 1 : 0);
        dest.writeString(requestId);
        dest.writeString(path);
        dest.writeTypedList(callStates);
    }
}

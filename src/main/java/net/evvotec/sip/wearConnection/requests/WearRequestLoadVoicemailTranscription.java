/*
 * Fetches one voicemail's transcription through the session's wear data repository and sends it to
 * the watch. execute needs an active session and sends nothing without one. A transcription that
 * is found goes out as a single DataMap with the voicemail id to the request's update path. A
 * missing result or any failure sends result code 5 to the base path instead.
 */
package net.evvotec.sip.wearConnection.requests;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import core.sip.client.data.repository.wear.WearDataRepository;
import core.sip.client.di.component.AppComponent;

import c0.h0;
import c0.z0.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestLoadVoicemailTranscription extends BaseWearRequest {

    public static final Parcelable.Creator<WearRequestLoadVoicemailTranscription> CREATOR = new Parcelable.Creator<WearRequestLoadVoicemailTranscription>() {
        @Override
        public WearRequestLoadVoicemailTranscription createFromParcel(Parcel source) {
            return new WearRequestLoadVoicemailTranscription(source);
        }

        @Override
        public WearRequestLoadVoicemailTranscription[] newArray(int size) {
            return new WearRequestLoadVoicemailTranscription[size];
        }
    };
    /**
     * Parcelled after the base fields.
     */
    public final int voicemailId;
    /**
     * Taken from the request component on each execute.
     */
    public WearDataRepository transcriptionSource;

    public WearRequestLoadVoicemailTranscription(String requestId, String path, int voicemailId) {
        super(requestId, path);
        this.voicemailId = voicemailId;
    }

    public WearRequestLoadVoicemailTranscription(Parcel in) {
        super(in);
        voicemailId = in.readInt();
    }

    @Override
    public void execute(GoogleApiClient apiClient) {

        try {
            // This call also stores the component in requestData, which the next line reads.
            if (getRequestData() != null) {
                AppComponent.SessionComponentImpl.RequestComponentImpl requestComponent =
                        (AppComponent.SessionComponentImpl.RequestComponentImpl) requestData;
                Context context = requestComponent.appComponent.contextProvider.get();

                transcriptionSource = requestComponent.repositoryProvider.get();
                String transcription = null;
                try {
                    h0 ob = transcriptionSource.loadTranscription(voicemailId);
                    // The repository result is passed through a and cast to String. Any exception
                    // leaves transcription null, which leads to code 5 below.
                    transcription = (String) new a<>(ob).a();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (transcription != null) {
                    ArrayList<DataMap> dataMaps = new ArrayList<>();
                    DataMap item = new DataMap();
                    item.putInt("_id", voicemailId);
                    item.putString("transcription", transcription);
                    dataMaps.add(item);

                    // The list holds exactly one map, so the send always happens; no callback is
                    // passed.
                    sendDataMapsWithCallback(apiClient, getUpdatePath(), dataMaps, null);
                } else {
                    sendResultCode(apiClient, 5);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable also catches errors from the casts and the session lookup, so the watch
            // still receives code 5.
            sendResultCode(apiClient, 5);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(voicemailId);
    }
}

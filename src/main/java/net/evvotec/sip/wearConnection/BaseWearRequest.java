/*
 * Base for each request the phone app sends to a paired watch: a subclass implements execute,
 * which a service executor thread calls through run, and uses the send helpers here to post
 * DataMaps, an asset or a result code on the Wearable data layer. Requests travel to the service
 * inside an Intent as Parcelables, so only ackRequired, requestId and path survive the trip.
 * apiClient, requestData and dataSource are null after unparcelling: the service sets apiClient
 * before running the request, and getRequestData fills the other two lazily. Data is posted at the
 * base path joined with the request id, so requests with different ids write to different data
 * items.
 */
package net.evvotec.sip.wearConnection;

import android.os.Parcel;
import android.os.Parcelable;

import core.sip.client.di.component.AppComponent;
import core.sip.client.di.component.session.SessionState;
import core.sip.client.di.component.session.SessionStatus;
import core.sip.client.di.component.session.request.RequestData;
import core.sip.client.di.component.session.request.RequestState;
import core.sip.client.service.wear.callback.DataBatchCallback;
import core.sip.client.service.wear.callback.DataMapCallback;
import core.sip.common.PathUtils;
import core.sip.util.WearUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

import net.evvotec.sip.CallScapeApp;

public abstract class BaseWearRequest implements Parcelable, Runnable {

    /**
     * Id for request. If null it's will be auto generated.
     */
    public String requestId;
    /**
     * Base data path; buildPath joins the request id onto it.
     */
    public String path;
    /**
     * Not parcelled; the service assigns it just before run, which passes it to execute.
     */
    public GoogleApiClient apiClient;
    /**
     * Passed to WearUtils on every data send; it crosses the parcel as 1 or 0.
     */
    public boolean ackRequired = false;
    /**
     * Built lazily by getRequestData and cached; not parcelled.
     */
    public RequestData requestData;
    public SessionStatus dataSource;

    /**
     * Reads in exactly the order writeToParcel writes; subclasses read their own fields only after
     * calling this.
     */
    public BaseWearRequest(Parcel in) {
        ackRequired = in.readInt() > 0;
        requestId = in.readString();
        path = in.readString();
    }

    public BaseWearRequest(String requestId, String path) {
        this.requestId = requestId;
        this.path = path;
    }

    /**
     * Example: path "/a" with id "X#12345" gives the joined path of "/a" and "X#12345" as built by
     * PathUtils.join.
     */
    public String buildPath() {
        return PathUtils.join(this.path, getRequestId());
    }

    public String getUpdatePath() {
        return buildPath() + "/update";
    }

    /**
     * Returns null when the session is not active and nothing was built earlier, so callers must
     * check for null. Once built, the component is kept even if the session ends later.
     */
    public RequestData getRequestData() {
        if (dataSource == null) {
            dataSource = ((AppComponent) CallScapeApp.appComponent).getSessionStatus();
        }
        if (requestData == null && dataSource.isActive()) {
            SessionState sessionState = dataSource.getSessionState();
            RequestState requestState = new RequestState();
            AppComponent.SessionComponentImpl session = (AppComponent.SessionComponentImpl) sessionState;
            requestData = new AppComponent.SessionComponentImpl.RequestComponentImpl(session.appComponent,
                    session.sessionModule, requestState, null);
        }
        return requestData;
    }

    /**
     * Generated on first call from the canonical class name and the current millis, e.g.
     * "…WearCodeResponse#12345". Two requests of the same class made in the same millisecond get
     * the same id. writeToParcel writes the field, so an id not yet generated crosses the parcel
     * as null and is generated in the service.
     */
    public String getRequestId() {
        if (requestId == null) {
            this.requestId = getClass().getCanonicalName() + "#" + System.currentTimeMillis();
        }
        return requestId;
    }

    /**
     * filePath is sent unchanged under "extra_uri"; it is not used to locate the data item.
     */
    public void sendImage(GoogleApiClient apiClient, Asset asset, String filePath) {

        String finalFilePath;
        // Path need unique for assets
        finalFilePath = buildPath();

        boolean isAckRequired;

        isAckRequired = ackRequired;

        PutDataMapRequest m = PutDataMapRequest.create(finalFilePath);
        m.getDataMap().putAsset("extra_image", asset);

        m.getDataMap().putString("extra_uri", filePath);
        WearUtils.putDataMap(apiClient, m, isAckRequired, null);
    }

    /**
     * Sends a one-key DataMap through sendDataMap, so it goes to buildPath and is dropped when the
     * client is not connected.
     */
    public void sendResultCode(GoogleApiClient apiClient, int code) {
        DataMap dataMap = new DataMap();
        dataMap.putInt("result_code", code);

        sendDataMap(apiClient, dataMap);
    }

    /**
     * An empty list sends nothing, so the callback is never invoked. Action type 0 is always used.
     */
    public void sendDataMapsWithCallback(GoogleApiClient apiClient, String finalPath, ArrayList<DataMap> dataMaps, DataBatchCallback dataBatchCallback) {
        if (dataMaps.size() > 0) {
            // Send message to wear
            WearUtils.sendDataMaps(apiClient, finalPath, dataMaps, 0, ackRequired, dataBatchCallback);
        }
    }

    /**
     * Unlike sendDataMapsWithCallback, the list size is not checked here; actionType is passed
     * through unchanged, e.g. 0, 6 or 7 from the call-history request.
     */
    public void sendDataMapsInBatches(GoogleApiClient apiClient, String finalPath, ArrayList<DataMap> dataMaps, int actionType) {
        // Send chunks to the wear
        WearUtils.sendDataMaps(apiClient, finalPath, dataMaps, actionType, ackRequired, null);
    }

    /**
     * Method for send datamap to wear
     */
    public void sendDataMap(GoogleApiClient client, DataMap dataMap) {
        String finalFilePath;

        // Path need unique for datamaps
        finalFilePath = buildPath();

        // The map is dropped without queueing when the client is null or disconnected. Otherwise
        // the connected-node lookup result goes to a DataMapCallback holding the client, the path
        // and the map.
        if (client == null || !client.isConnected()) {
            return;
        }

        //Get all connected nodes
        Wearable.NodeApi.getConnectedNodes(client).
            setResultCallback(new DataMapCallback(client, finalFilePath, dataMap));
    }

    /**
     * Runs on the executor thread chosen by getExecutorKey; the client it receives may already be
     * disconnected.
     */
    public abstract void execute(GoogleApiClient apiClient);

    @Override
    public void run() {
        execute(apiClient);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The service gives each key its own single-thread executor, so requests with the same key run
     * one at a time in queue order.
     */
    public int getExecutorKey() {
        // for default same will be placed to the same executor
        return 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as an int because the Parcel constructor reads it back as one.
        dest.writeInt(this.ackRequired ? 1 : 0);
        dest.writeString(this.requestId);
        dest.writeString(this.path);
    }
}

/*
 * Sends call history to the watch. With both filters null it reads the local call-history
 * provider, newest first, and posts the rows to the update path. With a filter set, or when the
 * local table is empty, it loads history through the session's wear repository. Rows go out in
 * batches tagged with an action type that shows which case applied, and an empty outcome sends
 * only a result code. Nothing is sent when there is no active session.
 */
package net.evvotec.sip.wearConnection.requests;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import core.sip.client.data.repository.wear.WearDataRepository;
import core.sip.client.di.component.AppComponent;
import core.sip.common.provider.CallHistoryContract;

import c0.h0;
import c0.z0.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestUpdateCallHistory extends BaseWearRequest {

    public static final Parcelable.Creator<WearRequestUpdateCallHistory> CREATOR = new Parcelable.Creator<WearRequestUpdateCallHistory>() {
        @Override
        public WearRequestUpdateCallHistory createFromParcel(Parcel source) {
            return new WearRequestUpdateCallHistory(source);
        }

        @Override
        public WearRequestUpdateCallHistory[] newArray(int size) {
            return new WearRequestUpdateCallHistory[size];
        }
    };
    /**
     * Passed to repository.loadCallHistory, possibly as null.
     */
    public final String remoteFilter;
    /**
     * Only checked for null, together with remoteFilter, to choose the local cache path.
     */
    public final String localFilter;
    public Context context;
    public WearDataRepository repository;

    public WearRequestUpdateCallHistory(String requestId, String path, String localFilter, String remoteFilter) {
        super(requestId, path);
        this.localFilter = localFilter;
        this.remoteFilter = remoteFilter;
    }

    public WearRequestUpdateCallHistory(Parcel in) {
        super(in);
        localFilter = in.readString();
        remoteFilter = in.readString();
    }

    @Override
    public void execute(GoogleApiClient apiClient) {

        // Stays true when the cache is empty and the repository is used instead, so those results
        // still go to the update path with action 7.
        boolean onlyLocalData = false;
        int actionType = 0;

        if (getRequestData() != null) {
            AppComponent.SessionComponentImpl.RequestComponentImpl requestComponent =
                    (AppComponent.SessionComponentImpl.RequestComponentImpl) getRequestData();
            context = requestComponent.appComponent.contextProvider.get();

            repository = requestComponent.repositoryProvider.get();

            ArrayList<DataMap> dataMaps = null;
            if (localFilter == null && remoteFilter == null) {
                // Read last results from cache
                dataMaps = new ArrayList<>();
                onlyLocalData = true;

                // try-with-resources closes the cursor. With "time DESC" the first map is the
                // newest call.
                try (Cursor cursor = context.getContentResolver().query(CallHistoryContract.CallHistoryTable.CONTENT_URI, null, null, null, "time DESC")) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Cursor index
                        int callIdIndex = cursor.getColumnIndex("call_id");
                        int timeIndex = cursor.getColumnIndex("time");
                        int durationIndex = cursor.getColumnIndex("duration");
                        int typeIndex = cursor.getColumnIndex("type");
                        int contactIdIndex = cursor.getColumnIndex("contact_id");
                        int phoneIndex = cursor.getColumnIndex("phone");
                        int contactNameIndex = cursor.getColumnIndex("contact_name");

                        do {
                            DataMap item = new DataMap();
                            item.putString("call_id", cursor.getString(callIdIndex));
                            item.putLong("time", cursor.getLong(timeIndex));
                            item.putLong("duration", cursor.getLong(durationIndex));
                            item.putInt("type", cursor.getInt(typeIndex));
                            item.putString("contact_id", cursor.getString(contactIdIndex));
                            item.putString("contact_name", cursor.getString(contactNameIndex));
                            item.putString("phone", cursor.getString(phoneIndex));
                            dataMaps.add(item);
                        } while (cursor.moveToNext());
                    }
                }
            }

            // Also runs on the cache path when no rows were read; then loadCallHistory gets a null
            // filter. An exception keeps the earlier value: an empty list on the cache path, null
            // otherwise.
            if (dataMaps == null || dataMaps.isEmpty()) {
                try {
                    h0 ob = repository.loadCallHistory(remoteFilter);
                    dataMaps = (ArrayList) new a<>(ob).a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dataMaps != null && !dataMaps.isEmpty()) {
                if (onlyLocalData) {
                    // Cache results always use action 7 and the update path.
                    sendDataMapsInBatches(apiClient, getUpdatePath(), dataMaps, 7);
                } else {
                    // Repository results go to the base path. Example: with page size 20, 12 rows
                    // send action 6 and 20 rows send action 0.
                    sendDataMapsInBatches(apiClient, buildPath(), dataMaps, dataMaps.size() < repository.getPageSize() ? 6 : 0);
                }

                return;
            } else {
                // With nothing to send, filtered requests report code 5 and cache requests report
                // code 7.
                if (!onlyLocalData) {
                    actionType = 5;
                } else {
                    actionType = 7;
                }
            }

            // Reached only when no rows were sent.
            sendResultCode(apiClient, actionType);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same order as the Parcel constructor: local filter, then remote filter.
        dest.writeString(localFilter);
        dest.writeString(remoteFilter);
    }
}

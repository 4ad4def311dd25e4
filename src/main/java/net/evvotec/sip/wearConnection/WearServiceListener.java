/*
 * Listener service that carries requests to the watch and routes messages that come from it.
 * Callers use sendIfNeeded or dispatchRequest, which start this service with a parcelled request.
 * onStartCommand appends it to pendingRequests, and drainPendingRequests hands queued requests,
 * with the shared GoogleApiClient attached, to single-thread executors keyed by each request's
 * executor key. Requests that arrive before the client connects wait in the queue until
 * onConnected drains it. Incoming messages get a route code by path prefix, and the chosen handler
 * runs on the same keyed executors, so handlers and requests with equal keys run one after
 * another.
 */
package net.evvotec.sip.wearConnection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import core.sip.client.di.component.AppBaseComponent;
import core.sip.client.di.component.AppComponent;
import core.sip.client.messaging.handler.RouteHandler0;
import core.sip.client.messaging.handler.RouteHandler1;
import core.sip.client.messaging.handler.RouteHandler2;
import core.sip.client.messaging.handler.RouteHandler3;
import core.sip.client.messaging.handler.RouteHandler4;
import core.sip.client.messaging.handler.RouteHandler6;
import core.sip.client.messaging.handler.RouteHandler7;
import core.sip.client.messaging.handler.RouteHandler8;
import core.sip.client.messaging.handler.RouteHandler9;
import core.sip.client.messaging.handler.RouteHandler10;
import core.sip.client.messaging.handler.RouteHandler11;
import core.sip.client.messaging.handler.RouteHandler12;
import core.sip.client.messaging.handler.RouteHandler13;
import core.sip.client.messaging.WearMessageHandler;
import core.sip.common.util.MessageRouteTable;
import core.sip.common.util.PathMatcher;
import core.sip.common.util.log.LoggerFactory;
import core.sip.common.util.log.LogTags;
import core.sip.common.util.log.Logger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.evvotec.sip.CallScapeApp;

public class WearServiceListener extends WearableListenerService
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * FIFO queue guarded by its own monitor. onStartCommand adds to it and drainPendingRequests
     * empties it. A failed or suspended connection leaves it intact.
     */
    public final List<BaseWearRequest> pendingRequests = new ArrayList<>();
    public final Logger logger;
    /**
     * Built once in onCreate and set to null in onDestroy.
     */
    public GoogleApiClient apiClient;
    /**
     * One executor per key, created on first use. Every access synchronizes on this map.
     */
    public HashMap<Integer, Executor> executors = new HashMap<>();

    public WearServiceListener() {
        this.logger = LoggerFactory.INSTANCE.create(this, LogTags.Wear.SERVICE, null);
    }

    /**
     * The request is active when the stored wear device count is above zero. A path matching the
     * update_calls pattern is sent even when no device is stored or the app component does not
     * exist yet.
     */
    public static void sendIfNeeded(BaseWearRequest request) {
        boolean active = false;
        AppBaseComponent component = CallScapeApp.appComponent;
        if (component != null) {
            active = ((AppComponent) component).getWearDeviceStore().getDeviceCount() > 0;
        }

        dispatchRequest(request, active || PathMatcher.matches("/wearable_message/update_calls", request.path));

    }

    /**
     * When wearIsActive is false the request is dropped and no service start happens. The context
     * falls back to CallScapeApp.getContext() while the app component is null.
     */
    public static void dispatchRequest(BaseWearRequest request, boolean wearIsActive) {
        AppBaseComponent appBaseComponent = CallScapeApp.appComponent;
        Context context = appBaseComponent != null ? ((AppComponent) appBaseComponent).getContext() : CallScapeApp.getContext();

        if (wearIsActive) {
            Intent intent = new Intent(context, WearServiceListener.class);
            intent.setAction("ACTION_SEND_WEAR_REQUEST");
            intent.putExtra("extra_request", request);
            context.startService(intent);
        }
    }

    /**
     * Returns at once when the client is not connected and leaves the queue for onConnected.
     * Otherwise it removes the head one request at a time. The queue lock is held only for each
     * removal, so onStartCommand can keep adding while this loop runs. The loop ends when it finds
     * the queue empty.
     */
    public final void drainPendingRequests() {
        boolean connected = false;
        if (apiClient != null && apiClient.isConnected()) {
            connected = true;
        }

        if (!connected) {
            return;
        }

        while (true) {
            BaseWearRequest request;
            synchronized (pendingRequests) {
                if (pendingRequests.size() > 0) {
                    request = pendingRequests.remove(0);
                } else {
                    request = null;
                }
            }
            if (request == null) {
                return;
            }
            // Read once per request so the request and its run use one client even if onDestroy
            // nulls the field.
            GoogleApiClient client = apiClient;

            // Get correct runnable key
            int executorKey = request.getExecutorKey();

            // Select current or make new executor for current runnable key
            Executor executor;
            synchronized (executors) {
                if (executors.containsKey(executorKey)) {
                    executor = executors.get(executorKey);
                } else {
                    // A single thread keeps per-key order. For example, two key-2 requests run in
                    // turn while a key-1 notification runs in parallel on its own thread.
                    executor = Executors.newSingleThreadExecutor();
                    executors.put(executorKey, executor);
                }
            }

            // Add api client to current request
            request.apiClient = client;
            // The client is attached before execute because run passes this field to execute, and
            // unparcelled requests arrive with it null.
            executor.execute(request);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        logger.log("Google api onConnected (pending requests size = " + pendingRequests.size() + ")", null);
        // Sends the requests that were queued while the client was still connecting.
        drainPendingRequests();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs. Queued requests stay until a later onConnected.
        logger.log("Google api connection fail: " + connectionResult.getErrorMessage() + "(pending requests size = " + pendingRequests.size() + ")", null);
    }

    @Override
    public void onConnectionSuspended(int i) {
        logger.log("Google api onConnectionSuspended (pending requests size = " + pendingRequests.size() + ")", null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is built once; connect is asynchronous and reports back through this
        // service's onConnected or onConnectionFailed.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        }
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        // pendingRequests is not cleared. shutdown lets tasks already submitted finish but refuses
        // new ones, and clearing the map makes any later drain create fresh executors.
        super.onDestroy();
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        apiClient = null;
        synchronized (executors) {
            for (Executor e : executors.values()) {
                if (e instanceof ExecutorService) {
                    ((ExecutorService) e).shutdown();
                }
            }
            executors.clear();
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        WearMessageHandler listener = null;

        String path = messageEvent.getPath();
        byte[] data = messageEvent.getData();

        // Route code of the first known path prefix, -1 if none matches
        MessageRouteTable routeTable = WearMessageHandler.routeTable;
        int routeCode = -1;
        // An empty path keeps the code at -1.
        if (!PathMatcher.isEmpty(path)) {
            for (Map.Entry<String, Integer> entry : routeTable.pathCodes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    routeCode = entry.getValue().intValue();
                    break;
                }
            }
        }

        // A code without a case, such as -1 or 5, leaves listener null and the message is ignored.
        switch (routeCode) {
            case 0:
                listener = new RouteHandler0(this, path, data);
                break;
            case 1:
                listener = new RouteHandler1(this, path, data);
                break;
            case 2:
                listener = new RouteHandler2(this, path, data);
                break;
            case 3:
                listener = new RouteHandler3(this, path, data);
                break;
            case 4:
                listener = new RouteHandler4(this, path, data);
                break;
            case 6:
                listener = new RouteHandler6(this, path, data);
                break;
            case 7:
                listener = new RouteHandler7(this, path, data);
                break;
            case 8:
                listener = new RouteHandler8(this, path, data);
                break;
            case 9:
                listener = new RouteHandler9(this, path, data);
                break;
            case 10:
                listener = new RouteHandler10(this, path, data);
                break;
            case 11:
                listener = new RouteHandler11(this, path, data);
                break;
            case 12:
                listener = new RouteHandler12(this, path, data);
                break;
            case 13:
                listener = new RouteHandler13(this, path, data);
                break;
        }
        // The handler's executor is found or created by the same rule as in drainPendingRequests,
        // in the shared map, so it queues behind requests with the same key.
        if (listener != null) {
            Executor executor;
            synchronized (executors) {
                if (executors.containsKey(listener.getExecutorKey())) {
                    executor = executors.get(listener.getExecutorKey());
                } else {
                    executor = Executors.newSingleThreadExecutor();
                    executors.put(listener.getExecutorKey(), executor);
                }
            }
            executor.execute(listener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or another action adds nothing to the queue and skips the drain.
        String action = intent == null ? null : intent.getAction();

        if (action != null && action.equals("ACTION_SEND_WEAR_REQUEST")) {
            // The extra is rebuilt through the subclass's CREATOR, so only its parcelled fields
            // are set.
            BaseWearRequest request = intent.getParcelableExtra("extra_request");
            synchronized (pendingRequests) {
                pendingRequests.add(request);
            }
            drainPendingRequests();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

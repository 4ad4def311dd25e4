package net.evvotec.sip.ui.service.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.evvotec.sip.ui.service.MessagingService;

/**
 * Stops the messaging service in the background and publishes the stop in progress through
 * IS_STOPPING.
 */
public final class StopMessagingWorker extends Worker {
    public static final StopMessagingWorker INSTANCE = null;

    /** True while the messaging service is being stopped. */
    public static final MutableLiveData<Boolean> IS_STOPPING = new MutableLiveData<>(Boolean.FALSE);

    public StopMessagingWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override // androidx.work.Worker
    public ListenableWorker.Result doWork() {
        // Values are set in order on the main thread, so an observer sees TRUE before FALSE
        // even when the stop completes before the main thread runs.
        MutableLiveData<Boolean> mutableLiveData = IS_STOPPING;
        Boolean bool = Boolean.TRUE;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> mutableLiveData.setValue(bool));
        // A cancelled worker skips stopService but still resets the flag and reports success.
        if (!isStopped()) {
            Context context = getApplicationContext();
            context.stopService(new Intent(context, MessagingService.class));
        }
        handler.post(() -> mutableLiveData.setValue(Boolean.FALSE));
        ListenableWorker.Result result = new ListenableWorker.Result.Success();
        return result;
    }
}

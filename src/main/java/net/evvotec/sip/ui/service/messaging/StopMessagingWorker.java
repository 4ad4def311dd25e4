package net.evvotec.sip.ui.service.messaging;

import android.content.Context;
import android.content.Intent;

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
        // LiveData postValue keeps only the latest pending value, so an observer may never see
        // TRUE if FALSE is posted before the main thread runs.
        MutableLiveData<Boolean> mutableLiveData = IS_STOPPING;
        Boolean bool = Boolean.TRUE;
        mutableLiveData.postValue(bool);
        // A cancelled worker skips stopService but still resets the flag and reports success.
        if (!isStopped()) {
            Context context = getApplicationContext();
            context.stopService(new Intent(context, MessagingService.class));
        }
        mutableLiveData.postValue(Boolean.FALSE);
        ListenableWorker.Result result = new ListenableWorker.Result.Success();
        return result;
    }
}

/*
 * Passes a finished Play Services token Task to an RxJava 1 SingleSubscriber as exactly one
 * onSuccess or onError.
 */
package net.evvotec.sip.data.repository.settings

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.SingleSubscriber

class PushTokenCompleteListener(
    val repository: PushTokenRepository,
    val subscriber: SingleSubscriber<in String>
) : OnCompleteListener<String> {
    /**
     * A null result or a null exception still ends in onError, so every completion signals the
     * subscriber.
     */
    override fun onComplete(task: Task<String>) = if (task.isSuccessful) {
        task.result?.let { subscriber.onSuccess(it) }
            ?: subscriber.onError(IllegalStateException("Fcm token was null"))
    } else {
        task.exception?.let { subscriber.onError(it) }
            ?: subscriber.onError(IllegalStateException("Fcm error was null"))
    }
}

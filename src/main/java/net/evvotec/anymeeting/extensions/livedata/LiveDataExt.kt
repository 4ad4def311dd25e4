package net.evvotec.anymeeting.extensions.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * A mutable copy of this LiveData that follows each of its values through [transform].
 */
fun <T, R> LiveData<T>.mapMutable(transform: (T) -> R): MutableLiveData<R> =
    MediatorLiveData<R>().apply { addSource(this@mapMutable) { value = transform(it) } }

/**
 * Posts [value] as this LiveData's next event, from any thread.
 */
fun <T> MutableLiveData<T>.postEvent(value: T) = postValue(value)

/**
 * Observes the events posted to this LiveData: each is handed on once (a mutable LiveData is
 * emptied as it is handed on), an empty one not at all.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.observeEvent(owner: androidx.lifecycle.LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner) { event ->
        if (event != null) {
            (this as? MutableLiveData<T?>)?.value = null
            onEvent(event)
        }
    }
}

/** Whether this LiveData holds true now. */
fun LiveData<Boolean>.isTrue(): Boolean = value == true

/** This LiveData without its null values. */
fun <T> LiveData<T?>.nonNull(): LiveData<T> =
    MediatorLiveData<T>().apply { addSource(this@nonNull) { if (it != null) value = it } }

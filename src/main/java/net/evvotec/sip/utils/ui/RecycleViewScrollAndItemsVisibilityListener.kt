/*
 * Turns RecyclerView scroll events into pairs of first and last visible positions and delivers
 * them to two callbacks. Each scroll event is mapped to positions read from the layout manager at
 * that moment. Those are merged with any states pushed into visibleStateSubject and passed to the
 * optional callback first, then the required one. The subscription starts in the constructor and
 * is exposed so the owner can unsubscribe.
 */
package net.evvotec.sip.utils.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rx.Observable
import rx.Subscription
import rx.internal.operators.OperatorOnBackpressureLatest
import rx.subjects.PublishSubject

class RecycleViewScrollAndItemsVisibilityListener(
    private val layoutManager: LinearLayoutManager,
    private val visibleStateCallback: ((VisibleState) -> Unit)?,
    val itemsVisibilityCallback: (VisibleState) -> Unit,
) : RecyclerView.OnScrollListener() {

    data class ScrollOffset(val dx: Int, val dy: Int)

    data class VisibleState(
        val firstVisiblePosition: Int,
        val lastVisiblePosition: Int,
    )

    private val scrollIdleCallback: (() -> Unit)? = null
    private val scrollOffsetSubject: PublishSubject<ScrollOffset> = PublishSubject.create()
    private val visibleStateSubject: PublishSubject<VisibleState> = PublishSubject.create()

    /**
     * The dx and dy of each offset are ignored; only the layout manager's positions when the map
     * runs matter. Backpressure-latest keeps only the newest state if the consumer falls behind.
     * The empty error handler swallows any error, which still ends the stream.
     */
    val subscription: Subscription = Observable.merge(
        visibleStateSubject,
        scrollOffsetSubject.asObservable().map { _ ->
            VisibleState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
        }
    ).lift(OperatorOnBackpressureLatest.instance<VisibleState>()).asObservable().subscribe({ visibleState ->
        visibleStateCallback?.invoke(visibleState)
        itemsVisibilityCallback.invoke(visibleState)
    }, { _ -> })

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollIdleCallback?.invoke()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollOffsetSubject.onNext(ScrollOffset(dx = dx, dy = dy))
    }
}

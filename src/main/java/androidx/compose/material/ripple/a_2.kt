/*
 * A Runnable that casts its target s to a type chosen by the selector f and does one action for
 * that type when run. Most branches forward to a method on the target; a few are short sequences:
 * tearing down screen capture, finishing an activity, or logging thread and power state for a wake
 * lock. The longest branch, f == 1, walks two open-addressing hash maps slot group by slot group.
 * It compares each node's text with the copy stored by earlier runs, reports changed text, and
 * then hands fresh copies back to currentSemanticsNodes. The fields s and f are fixed at
 * construction, so each instance always performs the same action.
 */
package androidx.compose.material.ripple

import android.os.Build
import android.os.PowerManager
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.internal.InlineClassHelperKt
import androidx.compose.ui.platform.SemanticsNodeCopy
import androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds
import androidx.compose.ui.semantics.SemanticsConfigurationKt
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.constraintlayout.helper.widget.Carousel
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransition
import androidx.fragment.app.j_2
import androidx.room.InvalidationTracker
import by.kirich1409.viewbindingdelegate.LifecycleViewBindingProperty
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.datepicker.d
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.installations.FirebaseInstallations
import io.reactivex.rxjava3.android.MainThreadDisposable
import java.util.Arrays
import java.util.concurrent.CountDownLatch
import kotlin.collections.CollectionsKt
import net.evvotec.anymeeting.janus.data.datasource.android.webrtc.capture.ScreenCapturerAndroidExt
import net.evvotec.anymeeting.meeting.ui.features.chat.features.message.ChatMessageListAdapter
import net.evvotec.anymeeting.meeting.ui.features.notes.view.NotesWebView
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookStorage
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository
import net.evvotec.sip.service.ForegroundServiceDelegate
import net.evvotec.sip.service.WakeLockManager
import net.evvotec.sip.ui.CallActivity
import net.evvotec.sip.ui.ConversationsActivity
import net.evvotec.sip.ui.IncomingCallActivity
import net.evvotec.sip.ui.LoginActivity
import net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseTextItemViewHolder
import net.evvotec.sip.ui.fragments.channels.search.SearchOverChannelsFragment
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.fragments.main.CallHistoryContentFragment

/**
 * Runnable that performs one of several actions on [s], selected by [f].
 */
class a_2(val s: Any, val f: Int) : Runnable {
    /**
     * Each branch casts s to the type it needs, so pairing a selector with a target of another
     * type throws ClassCastException when this runs.
     */
    override fun run() {
        // There is no branch for 10. Selector 10, and any value above 28, falls to the else branch
        // at the end.
        when (f) {
            0 -> {
                val hostView = s as RippleHostView
                RippleHostView.a(hostView)
            }
            1 -> {
                val contentCapture = s as AndroidContentCaptureManager
                // All of the snapshot work below runs only when d() returns true; otherwise this
                // run does nothing.
                if (contentCapture.d()) {
                    val hostView = contentCapture.f
                    hostView.a(true)
                    contentCapture.o(
                        hostView.semanticsOwner.a(), contentCapture.D0)
                    contentCapture.k(
                        hostView.semanticsOwner.a(), contentCapture.D0)
                    // closestParentNodes is a map split into three arrays: a holds metadata words,
                    // b holds the keys and c holds the values, all sharing one slot index.
                    val closestParentNodes = contentCapture.c()
                    val metadata = closestParentNodes.a
                    // Each metadata Long packs eight one-byte slot markers, and only size - 2
                    // groups are walked. For example, three words give lastIndex 1, so groups 0
                    // and 1 are visited.
                    val lastIndex = metadata.size - 2
                    val currentSemanticsNodes = contentCapture.C0

                    // Walks the map's groups of eight slots; a metadata byte below 0x80 marks a used slot
                    if (lastIndex >= 0) {
                        var index = 0
                        while (true) {
                            // The low byte of slotGroup always describes the current slot;
                            // shifting right by 8 after each slot brings the next byte down.
                            var slotGroup = metadata[index]
                            // The masked value equals the high-bit mask only when every byte has
                            // bit 7 set and bit 0 clear. Groups made up only of such bytes are
                            // skipped without looking at any slot.
                            if ((slotGroup.inv() shl 7 and slotGroup and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // The result is 8 for every group before lastIndex and 7 for the
                                // group at lastIndex. With lastIndex 1: index 0 gives 0 - 1 = -1,
                                // whose inv is 0, and 0 ushr 31 is 0, so 8. At index 1, inv of 0
                                // is -1, and -1 ushr 31 is 1, so 7.
                                val slotCount = 8 - ((index - lastIndex).inv() ushr 31)
                                for (i in 0 until slotCount) {
                                    // A marker byte below 128 has bit 7 clear, which marks a used
                                    // slot whose key and value are read.
                                    if ((slotGroup and 0xffL) < 128L) {
                                        // The slot index is the group index times eight plus the
                                        // position in the group. For example, group 1 at position
                                        // 2 reads keys[10].
                                        val newNodeId = closestParentNodes.b[(index shl 3) + i]
                                        val oldNode = currentSemanticsNodes.c(newNodeId) as SemanticsNodeCopy?
                                        val newNode =
                                            closestParentNodes.c(newNodeId) as SemanticsNodeWithAdjustedBounds?

                                        if (newNode == null) {
                                            // A key found in the walk must have a value; when it
                                            // has none, this branch ends in a throw.
                                            InlineClassHelperKt.c("no value for specified key")
                                            throw NullPointerException()
                                        }
                                        val id = newNode.a.g
                                        val newNodeSemanticsConfiguration = newNode.a.d
                                        if (oldNode == null) {
                                            // If this node is new in the tree, report its text
                                            for (newNodeSemanticsConfigurationN in newNodeSemanticsConfiguration) {
                                                if (newNodeSemanticsConfigurationN.key == SemanticsProperties.v) {
                                                    @Suppress("UNCHECKED_CAST")
                                                    val newNodeText =
                                                        newNodeSemanticsConfiguration.f.get(SemanticsProperties.v) as List<AnnotatedString>?
                                                    val newTextLabel = newNodeText?.let { CollectionsKt.E(it) }
                                                    // If the text list is null, newTextLabel is null,
                                                    // and toString on a null reference gives the
                                                    // four-letter string "null".
                                                    contentCapture.l(id, newTextLabel.toString())
                                                }
                                            }
                                        } else {
                                            // If this node is not new, we compare its new text with the
                                            // old one and if it changed we report that the node changed
                                            for (semanticProperty in newNodeSemanticsConfiguration) {
                                                val property =
                                                    semanticProperty.key as SemanticsPropertyKey<*>
                                                if (property == SemanticsProperties.v) {
                                                    @Suppress("UNCHECKED_CAST")
                                                    val oldNodeText =
                                                        SemanticsConfigurationKt.a(
                                                            oldNode.a,
                                                            SemanticsProperties.v
                                                        ) as List<AnnotatedString>?
                                                    val oldTextLabel = oldNodeText?.let { CollectionsKt.E(it) }
                                                    @Suppress("UNCHECKED_CAST")
                                                    val newNodeText =
                                                        newNodeSemanticsConfiguration.f.get(SemanticsProperties.v) as List<AnnotatedString>?
                                                    val newTextLabel = newNodeText?.let { CollectionsKt.E(it) }
                                                    // The labels are compared with equals, so a node
                                                    // whose text is unchanged is not reported again.
                                                    if (oldTextLabel != newTextLabel) {
                                                        contentCapture.l(
                                                            id,
                                                            newTextLabel.toString()
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    slotGroup = slotGroup shr 8
                                }
                                // A count below 8 means the final group has just been handled, so
                                // the walk ends here even if the group-index test below would
                                // continue.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (index == lastIndex) {
                                break
                            }
                            index++
                        }
                    }
                    // The lookups above read currentSemanticsNodes before the second walk passes
                    // in new copies, so each comparison uses the entries from before this run.
                    currentSemanticsNodes.d()
                    // The second walk uses the same group and slot arithmetic as the first. It
                    // reads keys and values straight from the arrays, and every used slot is cast
                    // to a non-null node.
                    val parentNodesToCheck = contentCapture.c()
                    val keys = parentNodesToCheck.b
                    val values = parentNodesToCheck.c
                    val parentMetadata = parentNodesToCheck.a
                    val parentLastIndex = parentMetadata.size - 2
                    if (parentLastIndex >= 0) {
                        var index = 0
                        while (true) {
                            var slotGroup = parentMetadata[index]
                            if ((slotGroup.inv() shl 7 and slotGroup and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val slotCount = 8 - ((index - parentLastIndex).inv() ushr 31)
                                for (i in 0 until slotCount) {
                                    if ((slotGroup and 0xffL) < 128L) {
                                        val slotIndex = (index shl 3) + i
                                        val newNodeId = keys[slotIndex]
                                        val newNode =
                                            values[slotIndex] as SemanticsNodeWithAdjustedBounds
                                        // Each used slot gives currentSemanticsNodes.i its key and
                                        // a new SemanticsNodeCopy built from that node.
                                        currentSemanticsNodes.i(
                                            newNodeId,
                                            SemanticsNodeCopy(newNode.a, contentCapture.c())
                                        )
                                    }
                                    slotGroup = slotGroup shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (index == parentLastIndex) {
                                break
                            }
                            index++
                        }
                    }
                    // The root copy is rebuilt after both walks, so the next run's calls at the
                    // top of this branch start from this run's tree.
                    contentCapture.D0 = SemanticsNodeCopy(hostView.semanticsOwner.a(), contentCapture.c())
                    contentCapture.E0 = false
                }
            }

            2 -> {
                val self = s as TextInputServiceAndroid
                TextInputServiceAndroid.i(self)
            }
            3 -> {
                val carousel = s as Carousel
                // The same duration V0 is set on I0 and passed to H, whichever of N0 or O0 is
                // chosen by comparing U0 with H0.
                val duration: Int = carousel.V0
                carousel.I0.setTransitionDuration(duration)
                if (carousel.U0 < carousel.H0) {
                    carousel.I0.H(carousel.N0, duration)
                } else {
                    carousel.I0.H(carousel.O0, duration)
                }
            }
            4 -> {
                val fragmentList = s as ArrayList<*>
                FragmentTransition.c(4, fragmentList)
            }
            5 -> {
                val fragment = s as Fragment
                Fragment.B(fragment)
            }
            6 -> {
                val invalidationTracker = s as InvalidationTracker
                // The lock on n is taken before the lock on observerInfo. h is reset, every flag
                // in observerInfo.b is cleared and d is set, all before i is closed.
                synchronized(invalidationTracker.n) {
                    invalidationTracker.h = false
                    val observerInfo = invalidationTracker.j
                    synchronized(observerInfo) {
                        Arrays.fill(observerInfo.b, false)
                        observerInfo.d = true
                    }
                    invalidationTracker.i?.close()
                }
            }
            7 -> {
                val viewBindingProperty = s as LifecycleViewBindingProperty<*, *>
                viewBindingProperty.b()
            }
            8 -> {val initializer = s as WorkInitializer
                val runnable = j_2(initializer, 4)
                initializer.d.b(runnable)
            }
            9 -> {
                val carouselLayoutManager = s as CarouselLayoutManager
                carouselLayoutManager.o1()
            }
            11 -> {
                val r = s as MaterialBackOrchestrator
                r.a(true)
            }
            12 -> {
                val firebaseInstallations = s as FirebaseInstallations
                FirebaseInstallations.b(firebaseInstallations)
            }
            13 -> { val observer = s as MainThreadDisposable
                observer.a()
            }
            14 -> {
            val capturer = s as ScreenCapturerAndroidExt

            // Teardown runs in order: stop listening, tell the observer capture stopped, release
            // the display, then unregister the projection callback before stopping the projection.
            capturer.surfaceTextureHelper?.stopListening()

            capturer.capturerObserver?.onCapturerStopped()

            capturer.virtualDisplay?.release()
            // virtualDisplay and mediaProjection are set to null, so a second run skips them
            // through the safe calls. surfaceTextureHelper and capturerObserver are not cleared.
            capturer.virtualDisplay = null

            capturer.mediaProjection?.unregisterCallback(capturer.mediaProjectionCallback)

            capturer.mediaProjection?.stop()
            capturer.mediaProjection = null
            }

            15 -> {val self = s as ChatMessageListAdapter
                // Only the item at adapter position 1 is rebound.
                self.notifyItemChanged(1)
            }
            16 -> {
                val webView = s as NotesWebView
                // The page is reloaded first; after that, the network callback is removed if it is
                // still registered.
                webView.loadUrl(
                    NotesWebView.NOTES_URL
                )

                val callback = webView.connectedCallback
                // Clearing isRegistered after unregistering means a later run will not try to
                // unregister the same callback again.
                if (callback.isRegistered) {
                    webView.connectivityManager
                        .unregisterNetworkCallback(callback)
                    callback.isRegistered = false
                }
            }
            17 -> {
                val latch = s as CountDownLatch
                // Each run lowers the latch count by one, and threads waiting on it are released
                // when the count reaches zero.
                latch.countDown()
            }
            18 -> {
                val storage = s as AndroidPhoneBookStorage
                storage.refresh()
            }
            19 -> {val repository = s as SilentModeRepository
                val publishSubject = repository.changeSubject
                // Subscribers receive Unit, a signal with no payload, to tell them the silent mode
                // state changed.
                publishSubject.onNext(Unit)
            }
            20 -> {
                val foregroundServiceDelegate = s as ForegroundServiceDelegate
                // The callback comes from callbackRef.get() and may be null. It is invoked only
                // while the delegate is not in the foreground.
                if (!foregroundServiceDelegate.isForeground) {
                    val callback = foregroundServiceDelegate.callbackRef.get()
                    callback?.invoke()
                }
            }
            21 -> {
                val wakeLockDelegate = s as WakeLockManager
                // Diagnostics are logged only when the span from acquiredAt to timeoutAt exceeds
                // 7000. For example, acquiredAt 1000 and timeoutAt 9000 give 8000, which triggers
                // the logging.
                if (wakeLockDelegate.timeoutAt - wakeLockDelegate.acquiredAt > 7000L) {
                    val threadStates = Thread.getAllStackTraces()
                    wakeLockDelegate.logger.log(
                        "Wake lock was not held after 7000 ms. THREAD STATES START",
                        null
                    )

                    threadStates.forEach { (thread, stackTrace) ->
                        wakeLockDelegate.logger.log(
                            "Thread: $thread; State: ${thread.state}; Trace:",
                            null
                        )
                        // At most 15 frames are logged per thread. A thread with 40 frames logs
                        // 15, and one with 3 frames logs 3.
                        val maxTraceDepth = Math.min(15, stackTrace.size)
                        for (i in 0 until maxTraceDepth) {
                            val frame = stackTrace[i]
                            wakeLockDelegate.logger.log("$thread trace line: $frame", null)
                        }

                    }

                    wakeLockDelegate.logger.log("THREAD STATES END", null)

                    // The !! turns a missing PowerManager into a NullPointerException instead of
                    // logging partial data.
                    val powerManager = wakeLockDelegate.context.getSystemService(PowerManager::class.java)!!
                    val nullString = "null"
                    // Both queries fall back to the string "null" on RuntimeException, so one
                    // failed query does not stop the report. isPowerSaveMode below has no such
                    // guard.
                    val isWakeLockLevelSupported =
                        try {
                            powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK).toString()
                        } catch (ignore: RuntimeException) {
                            nullString
                        }
                    val isDeviceIdleMode =
                        try {
                            powerManager.isDeviceIdleMode.toString()
                        } catch (ignore: RuntimeException) {
                            nullString
                        }

                    // isDeviceLightIdleMode is read only on API 33 or newer; older devices report
                    // "null".
                    val isDeviceLightIdleMode =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            powerManager.isDeviceLightIdleMode.toString()
                        else nullString

                    // trimIndent removes the common leading indentation, so the report is logged
                    // as four left-aligned lines.
                    val powerManagerInfo = """
            Is partial supported supported: $isWakeLockLevelSupported
            Is power save mode: ${powerManager.isPowerSaveMode}
            Is device idle mode: $isDeviceIdleMode
            Is device light idle mode: $isDeviceLightIdleMode
        """.trimIndent()

                    wakeLockDelegate.logger.log(powerManagerInfo, null)
                }
            }
            22 -> {
                val callActivity = s as CallActivity
                // The isFinishing check keeps finish from being called on an activity that is
                // already finishing. The next two branches use the same check.
                if (!callActivity.isFinishing) {
                    callActivity.finish()
                }
            }
            23 -> {
                val conversationsActivity = s as ConversationsActivity
                if (!conversationsActivity.isFinishing) {
                    conversationsActivity.finish()
                }
            }
            24 -> {
                val incomingCallActivity = s as IncomingCallActivity
                if (!incomingCallActivity.isFinishing) {
                    incomingCallActivity.finish()
                }
            }
            25 -> {
                val loginActivity = s as LoginActivity
                // Scrolling is re-enabled before the click listener is installed on actionButton.
                loginActivity.scrollContainer.setScrollable(true)
                loginActivity.actionButton.setOnClickListener(
                    d(loginActivity, 29)
                )
            }
            26 -> {
                val viewHolder = s as BaseTextItemViewHolder
                // This copies isItemSelected onto the view's selected state so the drawn state
                // matches the holder's flag.
                viewHolder.itemView.isSelected = viewHolder.isItemSelected
            }
            27 -> {
                val searchOverChannelsFragment = s as SearchOverChannelsFragment
                SearchOverChannelsFragment.requestSearchFocus(searchOverChannelsFragment)
            }
            28 -> {
                val contactCardFragment = s as ContactCardFragment
                ContactCardFragment.onHuntGroupErrorShown(contactCardFragment)
            }
            else -> {
                // This also handles any selector without its own branch, including 10, so s must
                // be a CallHistoryContentFragment in those cases.
                val self = s as CallHistoryContentFragment
                CallHistoryContentFragment.runPostedTask(self)
            }
        }
    }
}

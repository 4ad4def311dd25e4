/*
 * A single Runnable type that carries a target object and an integer kind, and whose run() casts
 * the target to the type that kind expects and calls one operation on it. The caller must pair
 * each kind with a target of the matching type, or the cast throws ClassCastException when the
 * action runs. The reader and writer kinds wrap a thread loop in start and exit logging. Kind 8
 * sweeps command sessions and, while any remain, posts a new ActionRunnable of the same kind to
 * repeat the sweep later. Kinds outside 0 to 14, negative ones included, fall through to the else
 * branch.
 */
package net.evvotec.sip.ui.fragments.main

import android.app.Activity
import android.view.ViewGroup
import java.util.concurrent.TimeUnit
import net.evvotec.sip.ui.mvp.views.main.ICallHistoryView
import net.evvotec.sip.utils.async.FastHandler
import net.evvotec.sip.xmpp.QuickstartXMPPConnection
import net.evvotec.sipdata.utils.io.BaseAudioPlayer
import org.jivesoftware.smack.Manager
import org.jivesoftware.smack.ScheduledAction
import org.jivesoftware.smackx.commands.AdHocCommandManager
import org.jivesoftware.smackx.commands.LocalCommand
import org.jivesoftware.smackx.ping.PingManager
import sdk.pendo.io.Pendo
import sdk.pendo.io.PendoInternal
import sdk.pendo.io.actions.GuideTapOnManager
import sdk.pendo.io.actions.ToolTipVisualGuide
import sdk.pendo.io.h9.z_2
import sdk.pendo.io.views.custom.PendoFloatingVisualGuideView
import sdk.pendo.io.views.listener.FloatingListenerButton

// Posted action that dispatches on [kind] to the matching operation on [target].
class ActionRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val callHistoryFragment = target as CallHistoryFragment
                // The presenter's viewState is cast to ICallHistoryView, so it must implement that
                // interface for the page-change call to reach the view.
                val callHistoryView = callHistoryFragment.getCallHistoryPresenter().viewState as ICallHistoryView
                callHistoryView.onPageChanged()
            }
            1 -> MainFragment.onInvalidateMenu(target as MainFragment)
            2 -> {
                val fastHandler = target as FastHandler
                // drainQueue runs while holding the pending queue, so it cannot overlap other
                // code that synchronizes on the same queue.
                synchronized(fastHandler.pendingRunnables) {
                    fastHandler.drainQueue()
                }
            }
            3 -> {
                val packetReader = target as QuickstartXMPPConnection.PacketReader
                val quickstartXMPPConnection = packetReader.connection
                val logger2 = QuickstartXMPPConnection.logger
                val threadName = packetReader.threadName
                logger2.finer("$threadName start")
                // The finally block clears the running flag and calls c0 even when parsePackets
                // throws, so the end of the thread is always recorded.
                try {
                    packetReader.parsePackets()
                } finally {
                    logger2.finer("$threadName exit")
                    packetReader.running = false
                    quickstartXMPPConnection.c0()
                }
            }
            4 -> {
                (target as QuickstartXMPPConnection).P()
            }
            5 -> {
                val packetWriter = target as QuickstartXMPPConnection.PacketWriter
                val quickstartXMPPConnection = packetWriter.connection
                val logger2 = QuickstartXMPPConnection.logger
                val threadName = packetWriter.threadName
                logger2.finer("$threadName start")
                // This mirrors the reader branch: the flag is cleared and c0 runs whether
                // writePackets returns normally or throws.
                try {
                    packetWriter.writePackets()
                } finally {
                    logger2.finer("$threadName exit")
                    packetWriter.running = false
                    quickstartXMPPConnection.c0()
                }
            }
            6 -> {
                val audioPlayer = target as BaseAudioPlayer
                val mediaPlayer = audioPlayer.mediaPlayer
                // Progress is reported only while a player exists and is playing, so a paused or
                // released player leaves the last reported progress in place.
                if (mediaPlayer != null && mediaPlayer.isPlaying) {
                    audioPlayer.updateProgress(mediaPlayer.currentPosition(), mediaPlayer.duration())
                }
            }
            7 -> (target as ScheduledAction).f.run()
            8 -> {
                // Drops expired command sessions and reschedules the sweep while any remain.
                val commandManager = target as AdHocCommandManager
                val currentTimeMillis = System.currentTimeMillis()
                synchronized(commandManager) {
                    val iterator = commandManager.c.entries.iterator()
                    while (iterator.hasNext()) {
                        val command = iterator.next().value as LocalCommand
                        // A session expires after more than 240000 ms, which is 4 minutes. A
                        // session exactly 240000 ms old is kept until the next sweep.
                        if (currentTimeMillis - command.creationDate > 240000L) {
                            iterator.remove()
                        }
                    }
                    // The flag d is cleared under the same lock as the sweep, so the check below
                    // can set it again and schedule the next sweep.
                    commandManager.d = false
                }
                if (!commandManager.c.isEmpty()) {
                    synchronized(commandManager) {
                        // The emptiness test runs outside the lock, so d is checked again inside
                        // it. If two threads reach this point, only one of them schedules the 10
                        // second follow-up.
                        if (!commandManager.d) {
                            commandManager.d = true
                            Manager.c(ActionRunnable(commandManager, 8), 10L, TimeUnit.SECONDS)
                        }
                    }
                }
            }
            9 -> (target as PingManager).g()
            10 -> PendoInternal.h(target as Pendo.PendoOptions)
            11 -> GuideTapOnManager.a(target as ViewGroup)
            12 -> ToolTipVisualGuide.f(target as ToolTipVisualGuide)
            13 -> z_2.c(target as Activity)
            14 -> PendoFloatingVisualGuideView.a(target as PendoFloatingVisualGuideView)
            else -> FloatingListenerButton.a(target as FloatingListenerButton)
        }
    }
}

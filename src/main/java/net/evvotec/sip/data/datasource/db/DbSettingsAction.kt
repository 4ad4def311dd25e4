/*
 * Runs one of three actions chosen by caseId, each using the single duration value. Case 0
 * batch-updates message status rows through DataManagerMessages. Case 1 passes duration to the
 * ring settings view, and every other caseId passes it to the forward settings view. target must
 * be the type that the chosen branch casts it to.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation

import io.reactivex.rxjava3.functions.Action

import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRingSettingsPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmSettingsPresenter
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmRingSettingsView
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmSettingsView
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

class DbSettingsAction(
    val target: Any?,
    val caseId: Int,
    val duration: Long
) : Action {

    override fun run() {
        val duration = duration
        val target = target
        when (caseId) {
            0 -> {
                val createBatch = (target as DataManagerMessages).createBatch()
                // Here duration acts as a cutoff timestamp: rows with status 0 and
                // status_timestamp at or below it become status 1. With a cutoff of 1000, a row
                // stamped 900 is updated and one stamped 1100 is not.
                val withSelection =
                    ContentProviderOperation.newUpdate(SoftphoneContract.MessageStatus.CONTENT_URI).withValue(
                        "message_status",
                        1.toString()
                    ).withSelection(
                        "message_status=? AND status_timestamp<=?",
                        DbUtils.toSelectionArgs(0, duration)
                    )
                createBatch.add(withSelection.build())
                createBatch.execute()
            }

            1 -> {
                ((target as FmFmRingSettingsPresenter).viewState as IFmFmRingSettingsView).setRingDuration(duration)
            }

            else -> {
                ((target as FmFmSettingsPresenter).viewState as IFmFmSettingsView).setForwardTimeout(duration)
            }
        }
    }
}

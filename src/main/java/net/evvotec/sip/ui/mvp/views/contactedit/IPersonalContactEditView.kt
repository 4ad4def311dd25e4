/*
 * Declares what the personal contact editor takes from its presenter: field values, save and
 * delete button state, focus requests, a saving progress dialog, deletion confirmations and
 * closing. The interface default, AddToEndSingle, keeps the latest call of each field setter for a
 * view that attaches later, while one-off actions override it with one-execution or skip.
 */
package net.evvotec.sip.ui.mvp.views.contactedit

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The personal contact editor; commands go through IPersonalContactEditView$$State.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IPersonalContactEditView : MvpView {
    fun setTitle(title: Int)

    fun setSaveBtnEnabled(saveBtnEnabled: Boolean)

    fun setDisplayName(displayName: String)

    fun setPhoneticLastName(phoneticLastName: String)

    fun setPhoneticFirstName(phoneticFirstName: String)

    fun setCompany(company: String)

    fun setJob(job: String)

    fun setNote(note: String)

    fun setLocation(location: String)

    fun setUrl(url: String)

    /**
     * The element types are not fixed here (List<*>), so the view has to know what the presenter
     * puts in.
     */
    fun setPhones(phones: List<*>)

    fun setEmails(emails: List<*>)

    fun setOtherFieldsVisible(otherFieldsVisible: Boolean)

    fun closeEditor()

    /**
     * AddToEndSingle by default, so this chooser is opened again after a re-attach.
     */
    fun showPhoneTypeChooserDialog(phoneType: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestPhoneFieldFocus(phoneFieldIndex: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestEmailFieldFocus(emailFieldIndex: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestOtherFieldFocus()

    /**
     * Unlike the other visibility setters, this and setDeleteButtonVisibility are one-execution,
     * so a re-attached view does not get them back from the view state.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setPhoneticFieldsVisible(phoneticFieldsVisible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()

    /**
     * SkipStrategy queues nothing, so if no view is attached when this is called, the failure
     * notice is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun notifyContactCreationFailed()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestPersonalContactDeletionConfirmation()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestConferenceBridgeDeletionConfirmation()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setDeleteButtonVisibility(deleteButtonVisible: Boolean)

    /**
     * closeEditor above is kept and replayed on re-attach, while this one runs once and is
     * dropped.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeContactEditor()

}

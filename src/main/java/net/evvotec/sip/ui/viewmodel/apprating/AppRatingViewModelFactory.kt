/*
 * Gives a ViewModelProvider AppRatingViewModel instances built from the three dependencies this
 * factory holds.
 */
package net.evvotec.sip.ui.viewmodel.apprating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository

class AppRatingViewModelFactory(
    private val contactRepository: IContactRepository,
    private val feedbackAnalytics: FeedbackAnalyticsHelper,
    private val globalStorage: IGlobalStorage
) :
    ViewModelProvider.Factory {

    /**
     * modelClass is ignored and the cast is unchecked, so this factory must only be asked for
     * AppRatingViewModel; asking for another class fails with a ClassCastException where the
     * caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AppRatingViewModel(contactRepository, feedbackAnalytics, globalStorage) as T
}

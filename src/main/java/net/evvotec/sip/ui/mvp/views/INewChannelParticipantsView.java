/*
 * Declares the calls a presenter uses to drive the participant-selection screen: search results, a
 * provisional list, selected and disabled marks, the title, a progress dialog and errors.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import java.util.Collection;

import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact;

/**
 * Default for every method not annotated otherwise: each call is queued with
 * AddToEndSingleStrategy, keeping only its latest call for replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface INewChannelParticipantsView extends MvpView {
    void addContactToProvisionalList(UiChannelContact contact);

    void clearSearch();

    void hideProgressDialog();

    /**
     * Takes contact names rather than contact objects, unlike the methods that set lists.
     */
    void markContactsAsDisabled(Collection<String> contactNames);

    void markContactsAsSelected(Collection<String> contactNames);

    void removeContactFromProvisionalList(String jid);

    void setActivityTitle(int resId);

    void setProvisionalContacts(Collection<UiChannelContact> contacts);

    void setProvisionalContactsListVisible(boolean visible);

    void setSearchContacts(Collection<UiChannelContact> contacts);

    /**
     * Errors are one-shot: delivered once and not replayed to a view that attaches later.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showError(int resId);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showError(int resId, Object... params);

    void showProgressDialog(int titleId);

    void updateContactSelection(String contactName, boolean selected);
}

/*
 * Declares the calls a presenter makes on a view showing contact search results, selection and
 * disabled marks, a provisional contact list, a progress dialog, a title, a save button and
 * messages. Its annotations choose how each call is replayed to views that attach later.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import java.util.Collection;

import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact;

/**
 * The type-level strategy applies to every method that has no annotation of its own.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface IEditChannelParticipantsView extends MvpView {

    void setSearchContacts(Collection contacts);

    void markContactsAsDisabled(Collection contacts);

    void markContactsAsSelected(Collection contacts);

    void updateContactSelection(String contact, boolean isSelected);

    void setProvisionalContacts(Collection contacts);

    void addContactToProvisionalList(UiChannelContact item);

    void removeContactFromProvisionalList(String item);

    void setProvisionalContactsListVisible(boolean visible);

    void showProgressDialog(int stringId);
    void hideProgressDialog();

    void setActivityTitle(int titleId);

    void setSaveBtnEnabled(boolean enabled);

    /**
     * Errors and toasts are delivered once and are not replayed to views that attach later.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showError(int stringId);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showError(int stringId, Object... formatArgs);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showToast(int stringId);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showToast(int stringId, Object... formatArgs);

    void clearSearch();

    void closeKeyboard();
}

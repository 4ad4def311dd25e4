/*
 * Defines the new-message view's calls; the interface default queues each call as latest state,
 * and only the two showError overloads are one-shot.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import java.util.Collection;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface INewMessageView extends MvpView {
    void hideProgressDialog();

    void setSearchContacts(Collection collection);

    void setSmsEnabled(Boolean enabled);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showError(int resId);

    /**
     * Chosen only when format arguments are supplied; a call with just a resource id binds to the
     * single-argument form.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showError(int resId, Object... formatArgs);

    void showProgressDialog(int resId);
}

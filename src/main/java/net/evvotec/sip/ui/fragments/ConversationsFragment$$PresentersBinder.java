/*
 * Tells the Moxy MVP library how to create and attach the presenter of a ConversationsFragment.
 * getPresenterFields lists one field binder: its providePresenter asks the fragment to build the
 * presenter, and its bind stores the result in the fragment's presenter field.
 */
package net.evvotec.sip.ui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;

import net.evvotec.sip.ui.mvp.presenters.call.ConversationsPresenter;

public class ConversationsFragment$$PresentersBinder extends PresenterBinder<ConversationsFragment> {

    public class presenterBinder extends PresenterField<ConversationsFragment> {
        public presenterBinder() {
            // Declares the field named presenter with LOCAL type and no custom tag.
            super("presenter", PresenterType.LOCAL, null, ConversationsPresenter.class);
        }

        @Override
        public void bind(ConversationsFragment target, MvpPresenter presenter) {
            target.presenter = (ConversationsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConversationsFragment delegated) {
            return delegated.provideCallFragmentPresenter();
        }
    }

    @Override
    public ArrayList<PresenterField<ConversationsFragment>> getPresenterFields() {
        ArrayList<PresenterField<ConversationsFragment>> binders = new ArrayList<>(1);

        binders.add(new presenterBinder());

        return binders;
    }
}

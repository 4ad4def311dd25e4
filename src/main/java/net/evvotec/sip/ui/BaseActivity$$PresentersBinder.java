/*
 * Gives the MVP library two presenter field descriptors for BaseActivity. Each descriptor names
 * its target field, marks it LOCAL with no tag, builds the presenter from the activity's user
 * component, and writes the presenter back into that field. getPresenterFields returns a new list
 * on each call, with the IpsConnection descriptor before the CallThrough one.
 */
package net.evvotec.sip.ui;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import net.evvotec.sip.ui.mvp.presenters.CallThroughPresenter;
import net.evvotec.sip.ui.mvp.presenters.IpsConnectionPresenter;

public class BaseActivity$$PresentersBinder extends PresenterBinder<BaseActivity> {

    /**
     * Describes the mCallThroughPresenter field. bind casts the supplied presenter to
     * CallThroughPresenter, so a presenter of any other type would throw ClassCastException.
     */
    public class mCallThroughPresenterBinder extends PresenterField<BaseActivity> {
        public mCallThroughPresenterBinder() {
            super("mCallThroughPresenter", PresenterType.LOCAL, null, CallThroughPresenter.class);
        }

        @Override
        public final void bind(BaseActivity obj, MvpPresenter mvpPresenter) {
            obj.mCallThroughPresenter = (CallThroughPresenter) mvpPresenter;
        }

        @Override
        public final MvpPresenter providePresenter(BaseActivity obj) {
            BaseActivity baseActivity = obj;
            // getUserComponent returns null when the session check fails, after it has started
            // logout, so the presenter can receive a null component.
            return new CallThroughPresenter(baseActivity.getUserComponent());
        }
    }

    public class mIpsConnectionPresenterBinder extends PresenterField<BaseActivity> {
        public mIpsConnectionPresenterBinder() {
            super("mIpsConnectionPresenter", PresenterType.LOCAL, null, IpsConnectionPresenter.class);
        }

        @Override
        public final void bind(BaseActivity obj, MvpPresenter mvpPresenter) {
            obj.mIpsConnectionPresenter = (IpsConnectionPresenter) mvpPresenter;
        }

        @Override
        public final MvpPresenter providePresenter(BaseActivity obj) {
            BaseActivity baseActivity = obj;
            // This factory works like the call-through one: a failed session check hands a null
            // component to the presenter.
            return new IpsConnectionPresenter(baseActivity.getUserComponent());
        }
    }

    @Override
    public final List<PresenterField<BaseActivity>> getPresenterFields() {
        List<PresenterField<BaseActivity>> arrayList = new ArrayList<>(2);
        arrayList.add(new mIpsConnectionPresenterBinder());
        arrayList.add(new mCallThroughPresenterBinder());
        return arrayList;
    }
}

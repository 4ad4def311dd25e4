// TEMPORARY (h4): copy of an excluded main binder so the profile tests can run; remove when the binder is in the build.
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.presenters.PresencePresenter
import net.evvotec.sip.ui.mvp.presenters.ProfilePresenter
import net.evvotec.sipdata.utils.TextUtil

/**
 * Moxy binder for ProfileFragment: it creates, tags and injects the two presenters the fragment
 * declares.
 */
class `ProfileFragment$$PresentersBinder` : PresenterBinder<ProfileFragment>() {

    override fun getPresenterFields(): ArrayList<PresenterField<ProfileFragment>> {
        // Capacity 2 matches the two fields added below, profile first, then presence.
        val presenterBinders = ArrayList<PresenterField<ProfileFragment>>(2)
        presenterBinders.add(profilePresenterBinder())
        presenterBinders.add(presencePresenterBinder())
        return presenterBinders
    }

    /**
     * LOCAL: this presenter belongs to a single fragment instance and is not looked up by a shared
     * tag.
     */
    inner class profilePresenterBinder : PresenterField<ProfileFragment>("profilePresenter", PresenterType.LOCAL, null, ProfilePresenter::class.java) {

        override fun bind(instance: ProfileFragment, presenter: MvpPresenter<*>) {
            // The cast cannot fail because this field is declared with ProfilePresenter::class.
            instance.profilePresenter = presenter as ProfilePresenter
        }

        override fun providePresenter(instance: ProfileFragment): MvpPresenter<*> {
            val component = instance.getComponent(ProfileComponent::class.java)
            return ProfilePresenter(component)
        }
    }

    /**
     * WEAK: the presenter is kept under the tag from getTag, so views asking for the same tag get
     * the same instance while it is still held.
     */
    inner class presencePresenterBinder : PresenterField<ProfileFragment>("presencePresenter", PresenterType.WEAK, null, PresencePresenter::class.java) {

        override fun bind(instance: ProfileFragment, presenter: MvpPresenter<*>) {
            instance.presencePresenter = presenter as PresencePresenter
        }

        override fun providePresenter(instance: ProfileFragment): MvpPresenter<*> {
            // A null activity gives a null component; a non-null activity that is not a
            // HasUserComponent throws ClassCastException here.
            val activity = instance.activity as HasUserComponent?
            val component: UserComponent? = activity?.getUserComponent()
            // The component may be null when it reaches the presenter.
            return PresencePresenter(component, null, true)
        }

        override fun getTag(instance: ProfileFragment): String {
            // string starts null, so the tag is always "JidNotAssignedPresencePresenter" and every
            // ProfileFragment uses that one tag.
            var string: String? = null
            if (TextUtil.isEmpty(string)) {
                string = "JidNotAssigned"
            }
            return "$string" + "PresencePresenter"
        }
    }
}

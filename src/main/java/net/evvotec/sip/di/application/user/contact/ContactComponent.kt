/*
 * Lists the contact card, crop photo and contact edit objects that receive their @Inject members
 * from ContactModule plus the bindings inherited from UserComponent. ContactModule has a
 * constructor argument, so Dagger cannot create it and a module instance must be supplied when
 * this component is made.
 */
package net.evvotec.sip.di.application.user.contact

import dagger.Subcomponent
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.mvp.presenters.CropPhotoActivityPresenter
import net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.contactedit.ConferenceBridgeEditPresenter
import net.evvotec.sip.ui.mvp.presenters.contactedit.PersonalContactEditPresenter

/**
 * Component of the contact card and contact edit screens, a child of UserComponent.
 */
@Subcomponent(modules = [ContactModule::class])
interface ContactComponent {
    fun inject(contactCardFragmentPresenter: ContactCardFragmentPresenter)
    fun inject(contactCardFragment: ContactCardFragment)
    /**
     * Has its own name, while the overloads named inject are told apart by parameter type.
     */
    fun injectCropPhotoActivityPresenter(presenter: CropPhotoActivityPresenter)
    fun inject(conferenceBridgeEditPresenter: ConferenceBridgeEditPresenter)
    fun inject(personalContactEditPresenter: PersonalContactEditPresenter)
}

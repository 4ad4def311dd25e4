/*
 * Acts on the SMS-capable numbers: exactly one number opens its SMS chat directly, several numbers
 * open the chooser, and an empty list does nothing because the when has no else branch.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.model.phone.ChoosablePhoneNumber

internal class SmsNumbersConsumer(private val presenter: ContactCardFragmentPresenter) :
    Consumer<List<ChoosablePhoneNumber>> {

    override fun accept(list: List<ChoosablePhoneNumber>) {
        when {
            list.size == 1 -> presenter.navigateToSmsChat(list[0].number)
            list.size > 1 -> {
                presenter.viewState.showSmsNumberChooser(list)
            }
        }
    }
}

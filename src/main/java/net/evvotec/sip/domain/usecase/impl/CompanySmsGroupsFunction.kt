/*
 * Serves as an rx Func1 or Func3 for company SMS group work. Both Func1 branches cast owner to
 * RequestAndSaveCompanySmsGroupsUseCaseImpl and treat the input as the collection of company SMS
 * groups. Kind 0 queries the current user's conversation list and saves group chat jids from it.
 * Any other kind queries company SMS groups and replaces the stored ones. The Func3 call ignores
 * kind and invokes owner as a three-argument Boolean function instead.
 */
package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.RxSchedulers
import rx.functions.Func1
import rx.functions.Func3

class CompanySmsGroupsFunction(
    private val owner: Any,
    private val kind: Int
) : Func1<Any?, Any?>, Func3<Any?, Any?, Any?, Any?> {
    override fun call(p0: Any?): Any =
        when (kind) {
            0 -> {
                owner as RequestAndSaveCompanySmsGroupsUseCaseImpl
                val companySmsGroups = p0 as Collection<*>
                // The repository source is converted to an RxJava 1 Single so it can join the rx
                // Func1 chain.
                RxExtensions.toRxJava1Single(
                    owner.xmppRepository.queryConversationsList(owner.userRepository.getUser().getId())
                )
                    .g(FunctionAdapter2(7, SaveCompanySmsGroupChatJids(companySmsGroups, owner)))
                    .r(RxSchedulers.scheduler())
            }
            else -> {
                owner as RequestAndSaveCompanySmsGroupsUseCaseImpl
                val companySmsGroups = p0 as Collection<*>
                RxExtensions.toRxJava1Single(
                    owner.xmppRepository.queryCompanySmsGroups()
                        .map(ReplaceCompanySmsGroups1)
                        .flatMap(ReplaceCompanySmsGroups2(companySmsGroups, owner))
                )
            }
        }

    /**
     * Works only when owner is a Kotlin three-argument function, so Func1 and Func3 use need
     * different owners.
     */
    override fun call(passCurrentUserFirst: Any?, smsGroup1: Any?, smsGroup2: Any?): Any =
        (owner as Function3<Any?, Any?, Any?, Boolean>).invoke(passCurrentUserFirst, smsGroup1, smsGroup2)
}

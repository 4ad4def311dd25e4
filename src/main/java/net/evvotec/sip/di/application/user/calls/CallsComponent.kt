/*
 * Each call screen, presenter and connection service listed here gets its @Inject members filled
 * from CallsModule and the parent session's bindings, and CallsScope bindings are shared by every
 * target injected through the same CallsComponent instance.
 */
package net.evvotec.sip.di.application.user.calls

import dagger.Subcomponent
import net.evvotec.sip.service.call.NativeCallConnectionService
import net.evvotec.sip.service.call.SimpleCallConnectionService
import net.evvotec.sip.ui.CallActivity
import net.evvotec.sip.ui.fragments.ConversationsFragment
import net.evvotec.sip.ui.mvp.presenters.call.ConversationsPresenter

/**
 * Component of the call screens and connection services, a child of UserComponent.
 */
@CallsScope
@Subcomponent(modules = [CallsModule::class])
interface CallsComponent {
    fun inject(callActivity: CallActivity)
    fun inject(conversationsPresenter: ConversationsPresenter)
    fun inject(conversationsFragment: ConversationsFragment)
    fun inject(nativeCallConnectionService: NativeCallConnectionService)
    /**
     * The method name differs from the other entries; Dagger matches members-injection methods by
     * parameter type, not name, so callers must call injectInto for this service.
     */
    fun injectInto(simpleCallConnectionService: SimpleCallConnectionService)
}

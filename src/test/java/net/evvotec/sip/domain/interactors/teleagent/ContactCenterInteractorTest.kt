/*
 * Checks ContactCenterInteractor over a real ContactCenterRepository, which calls ContactCenterApi
 * on the signed-in BackendSession and uses ContactCenterPrefs. The features repository comes from
 * features: fetchFeatureStatus answers a fixed flag and records each feature name asked in asked.
 * With the feature on, both status and tele-agent answers are false until the backend gets a
 * contact center for the user, and true after. With the feature off, tele-agent stays false even
 * once a contact center exists.
 */
package net.evvotec.sip.domain.interactors.teleagent

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi
import net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs
import net.evvotec.sip.data.repository.teleagent.ContactCenterRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tele-agent sign-in is offered only with the feature on and a contact center for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactCenterInteractorTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val contactCenter = ContactCenterRepository(
        session.api(ContactCenterApi::class.java),
        ContactCenterPrefs(session.context)
    )
    /**
     * Names are appended in call order; only the last one is checked.
     */
    private val asked = mutableListOf<String>()

    private fun features(enabled: Boolean) = object : IFeaturesRepository {
        override fun getFeature(featureName: String?): rx.Observable<net.evvotec.sip.domain.model.feature.Feature> = rx.Observable.empty()
        override fun fetchFeatures(): io.reactivex.rxjava3.core.Single<List<String>> = io.reactivex.rxjava3.core.Single.just(emptyList())
        override fun fetchFeatureStatus(featureName: String): rx.Single<Boolean> {
            asked += featureName
            return rx.Single.just(enabled)
        }
        // Routed through fetchFeatureStatus so the name is recorded whichever of the two methods
        // the interactor calls.
        override fun isFeatureEnabled(name: String): rx.Single<Boolean> = fetchFeatureStatus(name)
    }

    @Test
    fun agentSignInNeedsTheFeatureAndAContactCenter() {
        val interactor = ContactCenterInteractor(contactCenter, features(true))
        assertFalse(interactor.getContactCenterStatus().blockingGet())
        assertFalse(interactor.isTeleAgentEnabled().blockingGet())

        // The answers before and after this call differ, so the interactor must consult the
        // backend again rather than keep its first result.
        session.backend.addContactCenter(session.user, "7")
        assertTrue(interactor.getContactCenterStatus().blockingGet())
        assertTrue(interactor.isTeleAgentEnabled().blockingGet())
        assertEquals("features.voice.ccTeleagentForAndroid", asked.last())

        // A new interactor over the same repository, where the contact center now exists, so only
        // the feature flag can make this false.
        assertFalse(ContactCenterInteractor(contactCenter, features(false)).isTeleAgentEnabled().blockingGet())
    }
}

/*
 * Tests name lookup in a nested Feature tree and two readers of it. `tree` builds a root three
 * levels deep in which only the call-blocking leaf is configurable. An IFeaturesRepository object
 * publishes trees through a BehaviorSubject, so a subscriber gets the latest tree and then each
 * later one. FeatureCheckerInteractor reads through that repository, while ChatFeaturesHelper is
 * given a Feature directly.
 */
package net.evvotec.sip.domain.interactors.features

import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureNotFoundException
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.subjects.BehaviorSubject

@RunWith(RobolectricTestRunner::class)
class FeatureCheckerInteractorTest {

    /**
     * Each level's keys hold the whole dotted path, the same form of name the tests pass to
     * findFeatureByName.
     */
    private fun tree(callBlocking: Boolean) = Feature(true).apply {
        featureSet["features"] = Feature(true).apply {
            featureSet["features.voice"] = Feature(true).apply {
                featureSet["features.voice.callBlockingForAndroid"] = Feature(callBlocking)
                featureSet["features.voice.reportSpam"] = Feature(true)
            }
        }
    }

    /** The repository's published tree, as FeaturesRepository hands it out. */
    private val trees = BehaviorSubject.create<Feature>()
    /**
     * getFeature ignores the name and returns the whole tree stream; fetchFeatureStatus answers
     * from the current tree only, through take(1), and fetchFeatures throws if called.
     */
    private val repository = object : IFeaturesRepository {
        override fun getFeature(featureName: String?): rx.Observable<Feature> = trees
        override fun fetchFeatures() = throw UnsupportedOperationException()
        override fun fetchFeatureStatus(featureName: String): rx.Single<Boolean> = trees.take(1).toSingle()
            .map { Feature.findFeatureByName(featureName, it).enabled }
        override fun isFeatureEnabled(name: String): rx.Single<Boolean> = fetchFeatureStatus(name)
    }

    @Test
    fun `a nested feature is found by its full name and a missing one is reported`() {
        val root = tree(true)
        assertTrue(Feature.findFeatureByName("features.voice.reportSpam", root).enabled)
        // An absent name throws FeatureNotFoundException instead of returning a disabled feature.
        val missing = runCatching { Feature.findFeatureByName("features.chat", root) }.exceptionOrNull()
        assertTrue(missing is FeatureNotFoundException)
    }

    @Test
    fun `call blocking flags follow the tree and a missing feature reads as off`() {
        val interactor = FeatureCheckerInteractor(repository)
        // Emitted before subscribing; the BehaviorSubject replays it, so the first pair reflects
        // call blocking off.
        trees.onNext(tree(false))
        val pairs = interactor.observeCallBlockingFeatures().test()
        trees.onNext(tree(true))
        // One pair per tree: the first element follows the call-blocking leaf, the second stays
        // true like the report-spam leaf in both trees.
        pairs.assertValues(false to true, true to true)

        // This tree has no chat feature, yet the result is a disabled value rather than an error.
        val chat = interactor.observeChatFeature().toBlocking().first()
        assertFalse(chat.isEnabled)
    }

    @Test
    fun `chat permissions come from the chat feature handed to the helper`() {
        val helper = ChatFeaturesHelper()
        // With no feature handed over yet, chat reads as off.
        assertFalse(helper.isChatEnabled())
        helper.feature = Feature(true).apply {
            featureSet["features.chat.messaging"] = Feature(true).apply {
                featureSet["features.chat.messaging.single"] = Feature(true)
                featureSet["features.chat.messaging.sms"] = Feature(false)
            }
        }
        assertTrue(helper.isChatEnabled())
        assertTrue(helper.isDmCarbonsEnabled())
        // The sms leaf exists but is disabled, and channels has no leaf at all; both read as
        // false.
        assertFalse(helper.isSmsEnabled())
        assertFalse(helper.isChannelsEnabled())
        // A null argument gives false.
        assertEquals(false, helper.isChatAllowed(null))
    }
}

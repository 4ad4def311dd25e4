/*
 * Drives the profile flow's back and dismiss transitions through a ProfileSmartRouter built on a
 * real Cicerone router whose navigator only records commands. Each test sets the router's step,
 * fires one transition, drains the main looper so the queued command reaches the navigator, then
 * checks the new step. It also checks that exactly one Back command was applied.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Back from the profile sub-screens: each leaves one screen and records the screen it returns to.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileBackNavigationTest {

    /**
     * Shared with the navigator set up below; every command Cicerone applies lands here, in order.
     */
    private val commands = mutableListOf<Command>()
    private lateinit var router: ProfileSmartRouter

    @Before
    fun setUp() {
        val cicerone = Cicerone.create()
        // With the navigator set before the router is used, applied commands arrive here instead
        // of waiting in Cicerone's buffer.
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                this@ProfileBackNavigationTest.commands.addAll(commands)
            }
        })
        router = ProfileSmartRouter(cicerone.router)
    }

    @Test
    fun backFromRingtoneSelectionReturnsToCallSettings() {
        router.step = ProfileStep.RINGTONE_SELECTION

        SelectRingtoneScreenTransitionsImpl(router).onBack()
        // Cicerone hands commands to the navigator on the main thread, so the looper is idled
        // before the assertions.
        ShadowLooper.idleMainLooper()

        assertEquals(ProfileStep.CALL_SETTINGS, router.step)
        assertEquals(1, commands.size)
        assertTrue(commands[0] is Back)
    }

    @Test
    fun backFromFmFmRoutingChoiceReturnsToRulesList() {
        router.step = ProfileStep.FMFM_CHOOSE_ROUTING

        FmFmEditRuleScreenTransitionsImpl(router).onBack()
        ShadowLooper.idleMainLooper()

        assertEquals(ProfileStep.FMFM_RULES_LIST, router.step)
        assertTrue(commands.single() is Back)
    }

    @Test
    fun dismissingTheRuleEditorReturnsToFmFmSettings() {
        router.step = ProfileStep.FMFM_EDIT_RULE

        FmFmEditRuleScreenTransitionsImpl(router).onDismiss()
        ShadowLooper.idleMainLooper()

        assertEquals(ProfileStep.FMFM_SETTINGS, router.step)
        assertTrue(commands.single() is Back)
    }

    @Test
    fun backFromTheProfileLeavesTheFlow() {
        router.step = ProfileStep.PROFILE

        // The ringtone screen's transitions are reused here: the resulting step follows the
        // router's step, not which screen calls back.
        SelectRingtoneScreenTransitionsImpl(router).onBack()
        ShadowLooper.idleMainLooper()

        assertEquals(ProfileStep.NONE, router.step)
        assertTrue(commands.single() is Back)
    }
}

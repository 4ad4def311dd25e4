package net.evvotec.sip.ui.navigation

import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.necam.mobileuc.R

/**
 * Navigator of the secondary screens: fragments go into the activity's container.
 */
class CustomSupportAppNavigator(activity: FragmentActivity) : AppNavigator(activity, R.id.content_layout)

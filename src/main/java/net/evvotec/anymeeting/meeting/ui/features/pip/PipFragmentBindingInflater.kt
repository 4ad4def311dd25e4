/*
 * Supplies the inflate function FragmentViewBindingProperty uses to build the picture-in-picture
 * binding, with no parent view.
 */
package net.evvotec.anymeeting.meeting.ui.features.pip

import android.view.LayoutInflater
import net.evvotec.anymeeting.meeting.databinding.FragmentPictureInPictureBinding

internal object PipFragmentBindingInflater : (LayoutInflater) -> FragmentPictureInPictureBinding {
    override fun invoke(inflater: LayoutInflater): FragmentPictureInPictureBinding {
        return FragmentPictureInPictureBinding.inflate(inflater)
    }
}

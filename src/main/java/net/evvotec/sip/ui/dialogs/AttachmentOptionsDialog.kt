/*
 * Defines the attachment picker as an options bottom sheet whose entries depend on the account
 * type: enterprise accounts get image and photo, all others get file, image, photo and video. The
 * Builder builds that list from the flag and stores it in the shared Config, and the base builder
 * creates the dialog. When the user picks an entry, onOptionChosen reports it to the listener
 * under the dialog tag together with the Config bundle.
 */
package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.necam.mobileuc.R

class AttachmentOptionsDialog : BaseOptionsBottomSheetDialog() {

    class Builder private constructor(
        fragment: Fragment?,
        isEnterpriseAccount: Boolean,
        config: Config
    ) : OptionsBottomSheetDialogBuilder(
        fragment, fragment?.activity, config
    ) {

        /**
         * The public constructor starts each builder with a fresh Config wrapping an empty Bundle,
         * so the private primary constructor can hand the same object to the base class and to
         * init.
         */
        constructor(fragment: Fragment?, isEnterpriseAccount: Boolean) :
            this(fragment, isEnterpriseAccount, Config(Bundle()))

        // Options are set after the base builder has received the config
        init {
            config.setOptions(buildOptions(isEnterpriseAccount))
        }

        override fun getDialogTag() = "AttachmentOptionsDialog"

        override fun createDialog(): BottomSheetDialogFragment {
            return AttachmentOptionsDialog()
        }
    }

    /**
     * optionId is the chosen option's string id from buildOptions (its position differs per account
     * type: for example, 1 is photo for enterprise accounts and image otherwise).
     */
    override fun onOptionChosen(optionId: Int) {
        getListener()?.onOptionSelected("AttachmentOptionsDialog", optionId, getConfig().bundle)
    }

    companion object {

        /**
         * Each Option pairs a label string resource with an icon drawable.
         */
        private fun buildOptions(isEnterpriseAccount: Boolean) =
            if (isEnterpriseAccount) {
                listOf(
                    Option(
                        R.string.dialog_option_image2,
                        R.drawable.ic_option_gallery
                    ),
                    Option(
                        R.string.dialog_option_photo2,
                        R.drawable.ic_option_photo
                    ),
                )
            } else {
                listOf(
                    Option(
                        R.string.dialog_option_file,
                        R.drawable.ic_option_file
                    ),
                    Option(
                        R.string.dialog_option_image,
                        R.drawable.ic_option_gallery
                    ),
                    Option(
                        R.string.dialog_option_photo,
                        R.drawable.ic_option_photo
                    ),
                    Option(
                        R.string.dialog_option_video,
                        R.drawable.ic_option_video
                    ),
                )
            }
    }

}

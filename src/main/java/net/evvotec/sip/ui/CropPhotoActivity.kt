/*
 * Shows a crop screen for a photo taken with the camera or picked from the gallery, and returns
 * the cropped result to the caller. It is a Moxy view. The presenter is built from a contact
 * component and the launch intent, and it drives loading, rotation and the final result through
 * the view methods. This activity only forwards button taps, picker results and new intents to the
 * presenter. The result stays RESULT_CANCELED unless the presenter calls finishActivity.
 */
package net.evvotec.sip.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.avito.android.krop.util.ScaleAfterRotationStyle
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.CropActivityLayoutBinding
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.di.application.user.contact.ContactModule
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.mvp.presenters.CropPhotoActivityPresenter
import net.evvotec.sip.ui.mvp.views.ICropPhotoActivityView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class CropPhotoActivity : BaseActivity(), ICropPhotoActivityView, HasComponent<ContactComponent> {
    /**
     * The delegate binds to the inflated layout, so the binding can be used only after
     * setContentView in onCreate.
     */
    private val binding: CropActivityLayoutBinding by viewBinding(CropActivityLayoutBinding::bind)

    @InjectPresenter
    lateinit var presenter: CropPhotoActivityPresenter

    private val logger: Lazy<ILogger> = lazyLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Contacts.Yourself
    )
    private var contactComponent: ContactComponent? = null
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. The camera outcome (true on success) goes to the presenter.
     */
    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            presenter.processTakePicture(success)
        }
    /**
     * pickMedia limits this to images. If the user backs out, the null URI is passed to the
     * presenter unchanged.
     */
    private val pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            presenter.processPickMedia(uri)
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.value.info(intent?.action.orEmpty(), null)
        // Set first so that leaving through cancel or back, without calling finishActivity,
        // reports a cancel to the caller.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.crop_activity_layout)

        binding.buttonCancel.setOnClickListener(::onClickListener)
        binding.buttonRotate.setOnClickListener(::onClickListener)
        binding.buttonSave.setOnClickListener(::onClickListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleIntent(intent)
    }

    override fun setImage(bitmap: Bitmap?) {
        binding.cropView.bitmap = bitmap
    }

    /**
     * Crops whatever the view currently shows, taking the same path as the save button.
     */
    override fun requestCroppedBitmap(printId: Int) {
        presenter.onCropFinished(binding.cropView.getCroppedBitmap())
    }

    override fun rotateImage(value: Float) {
        binding.cropView.rotateImage(value, ScaleAfterRotationStyle.NONE)
    }

    override fun takePicture(outputUri: Uri?) {
        takePictureLauncher.launch(outputUri)
    }

    override fun pickMedia() {
        pickMediaLauncher.launch(PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
            .build())
    }

    override fun finishActivity(resultCode: Int, resultIntent: Intent?) {
        setResult(resultCode, resultIntent)
        finish()
    }

    /**
     * Builds a new component on each call and overwrites the field. If the session check fails, it
     * starts logout and returns whatever the field already held, which is null on the first call.
     */
    override fun getComponent(): ContactComponent? {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                contactComponent = userSessionManager.getUserComponent()!!.createContactComponent(ContactModule(this))
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
            return contactComponent
        }

    @ProvidePresenter
    fun provideAvatarPickerPresenter(): CropPhotoActivityPresenter {
        return CropPhotoActivityPresenter(getComponent(), intent)
    }

    private fun onClickListener(v: View) {
        when (v.id) {
            R.id.button_cancel -> onBackPressed()
            R.id.button_save -> presenter.onCropFinished(binding.cropView.getCroppedBitmap())
            R.id.button_rotate -> presenter.onRotateClicked()
        }
    }

    companion object
}

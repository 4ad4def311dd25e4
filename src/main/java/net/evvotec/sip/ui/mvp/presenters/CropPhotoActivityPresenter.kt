/*
 * Runs a photo crop screen. The intent action picks the source: a camera capture into a file URI
 * from the interactor, or a media pick. The view answers through processTakePicture or
 * processPickMedia, which load the bitmap on the IO scheduler and pass it to the view on the main
 * thread. onCropFinished saves the cropped bitmap and returns its path. Each flow ends by asking
 * the view to finish the activity with a result code and optional data, and each Rx subscription
 * is registered through addSubscription.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import java.util.concurrent.Callable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.domain.interactors.contact.ICropPhotoInteractor
import net.evvotec.sip.ui.mvp.views.ICropPhotoActivityView
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * Injection happens only when a component is given. Without one, isInjected stays false, so every
 * entry point either cancels the activity or does nothing.
 */
@InjectViewState
class CropPhotoActivityPresenter(component: ContactComponent?, intent: Intent?) : BasePresenter<ICropPhotoActivityView>() {
    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts.Yourself)

    /**
     * Because this is lateinit, reading it before injection throws. That is why every method here
     * that uses it checks isInjected first.
     */
    @Inject
    lateinit var cropPhotoInteractor: ICropPhotoInteractor

    /**
     * handleIntent matches the two actions against the incoming intent's action, and the two
     * extras are the keys of the result data.
     */
    companion object {
        const val ACTION_CROP_GALLERY_IMAGE = "ACTION_CROP_GALLERY_IMAGE"
        const val ACTION_CROP_PHOTO = "ACTION_CROP_PHOTO"
        const val EXTRA_ERROR = "extra_error"
        const val EXTRA_IMAGE_PATH = "extra_image_path"
        /**
         * Degrees passed to the view's rotateImage.
         */
        private const val QUARTER_TURN = 90f
    }

    /**
     * Injection must come before handleIntent, since handleIntent cancels the screen while
     * isInjected is still false.
     */
    init {
        if (component != null) {
            component.injectCropPhotoActivityPresenter(this)
            isInjected = true
        }

        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        if (!isInjected) {
            finishCancelled()
            return
        }

        // A null intent or a missing action falls to the else branch and cancels.
        val action = intent?.action
        when (action) {
            ACTION_CROP_PHOTO -> {
                val uri = cropPhotoInteractor.createOutputFileUri()
                // Without an output URI the view is never asked to take a picture, and the screen
                // finishes with the error code and no throwable.
                if (uri != null) {
                    viewState?.takePicture(uri)
                } else {
                    val message = "can't crop photo, output file not created"
                    logger.logError(message, null)
                    finishWithError(null)
                }
            }
            ACTION_CROP_GALLERY_IMAGE -> {
                viewState?.pickMedia()
            }
            else -> {
                finishCancelled()
            }
        }
    }

    fun processTakePicture(result: Boolean) {
        if (!isInjected) return

        // A false result cancels rather than reporting an error. A true one reads the captured
        // bitmap on the IO scheduler.
        if (result) {
            val subscription = cropPhotoInteractor.captureBitmap()
                .subscribeOn(RxSchedulers.io)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bitmap: Bitmap? -> viewState?.setImage(bitmap!!) },
                    { throwable -> finishWithError(throwable) })
            addSubscription(subscription)
        } else {
            finishCancelled()
        }
    }

    fun processPickMedia(uri: Uri?) {
        if (!isInjected) {
            return
        }

        if (uri != null) {
            // loadBitmapFromIntent takes an Intent, so the picked URI is wrapped as its data.
            val intent: Intent = Intent().apply { data = uri }

            val subscription = cropPhotoInteractor.loadBitmapFromIntent(intent)
                .subscribeOn(RxSchedulers.io)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bitmap: Bitmap? -> viewState?.setImage(bitmap!!) },
                    { throwable -> finishWithError(throwable) })
            addSubscription(subscription)
        } else {
            finishCancelled()
        }
    }

    /** Turns the image a quarter to the right. */
    fun onRotateClicked() {
        viewState?.rotateImage(QUARTER_TURN)
    }

    fun finishCancelled() {
        viewState?.finishActivity(RESULT_CANCELED, null)
    }

    fun finishWithError(throwable: Throwable?) {
        // A null throwable is not logged, and the result extra then holds null.
        if (throwable != null) {
            logger.logThrowable(throwable, null)
        }
        // 3 is the result code reported for a failed crop
        viewState?.finishActivity(3, Intent().apply {
            putExtra(EXTRA_ERROR, throwable)
        })
    }

    fun onCropFinished(croppedBitmap: Bitmap?) {
        if (!isInjected) {
            finishCancelled()
            return
        }

        // Putting the non-null assertion inside fromCallable turns a null croppedBitmap into an
        // error delivered to finishWithError, instead of an exception thrown to the caller.
        val subscription = Single.fromCallable(
            Callable { croppedBitmap!! })
            .flatMap { cropped: Bitmap? -> cropPhotoInteractor.saveCroppedBitmap(cropped) }
            .subscribeOn(RxSchedulers.io)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { resultPath: String? ->
                    viewState?.finishActivity(RESULT_OK,
                        Intent().apply { putExtra(EXTRA_IMAGE_PATH, resultPath) })
                }, { throwable -> finishWithError(throwable) })
        addSubscription(subscription)
    }
}

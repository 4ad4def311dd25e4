/*
 * Queues view calls for the photo crop screen so the presenter can issue them while the activity
 * is detached. Each method stores a command through its strategy, forwards the call to every
 * attached view, then calls afterApply. Picking media, taking a picture, rotating and requesting
 * the cropped bitmap run once and are then dropped. The image and the finish result keep only
 * their latest call and stay queued for every later attach.
 */
package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Records each call as a command and forwards it to the currently attached views.
class `ICropPhotoActivityView$$State` : MvpViewState<ICropPhotoActivityView>(), ICropPhotoActivityView {
    override fun pickMedia() {
        val command = PickMediaCommand()
        // Storing the command before the view check lets a pick request made while detached run
        // once the view attaches.
        mViewCommands.beforeApply(command)
        // Skipping afterApply here keeps a one-shot command queued. afterApply is what removes it
        // after it has run.
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.pickMedia() }
        mViewCommands.afterApply(command)
    }

    override fun takePicture(cameraOutputPhotoUri: Uri?) {
        // The output Uri is captured now, so a deferred replay passes the same Uri.
        val command = TakePictureCommand(cameraOutputPhotoUri)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.takePicture(cameraOutputPhotoUri) }
        mViewCommands.afterApply(command)
    }

    override fun finishActivity(resultCode: Int, data: Intent?) {
        // AddToEndSingleStrategy keeps this command after it runs, so a view attaching later
        // receives finishActivity again with the same result code and data.
        val command = FinishActivityCommand(resultCode, data)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.finishActivity(resultCode, data) }
        mViewCommands.afterApply(command)
    }

    override fun setImage(croppedImage: Bitmap?) {
        // Only the latest bitmap is kept. Setting image X and then Y while detached replays only
        // Y, and the queue holds the Y reference until replaced.
        val command = SetImageCommand(croppedImage)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setImage(croppedImage) }
        mViewCommands.afterApply(command)
    }

    override fun rotateImage(angle: Float) {
        // Each rotation is a separate one-shot command. Two calls while detached both run, in
        // order, on the next attach.
        val command = RotateImageCommand(angle)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.rotateImage(angle) }
        mViewCommands.afterApply(command)
    }

    override fun requestCroppedBitmap(mode: Int) {
        // The mode value is passed through unchanged to every attached view.
        val command = RequestCroppedBitmapCommand(mode)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.requestCroppedBitmap(mode) }
        mViewCommands.afterApply(command)
    }

    /**
     * The empty constructor takes no state. apply only triggers pickMedia on the view.
     */
    class PickMediaCommand() :
        ViewCommand<ICropPhotoActivityView>("pickMedia", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICropPhotoActivityView) {
            (view as ICropPhotoActivityView).pickMedia()
        }
    }

    class TakePictureCommand(val cameraOutputPhotoUri: Uri?) :
        ViewCommand<ICropPhotoActivityView>("takePicture", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICropPhotoActivityView) {
            (view as ICropPhotoActivityView).takePicture(cameraOutputPhotoUri)
        }
    }

    class FinishActivityCommand(val resultCode: Int, val data: Intent?) :
        ViewCommand<ICropPhotoActivityView>("finishActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICropPhotoActivityView) {
            (view as ICropPhotoActivityView).finishActivity(resultCode, data)
        }
    }

    class SetImageCommand(val croppedImage: Bitmap?) :
        ViewCommand<ICropPhotoActivityView>("setImage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICropPhotoActivityView) {
            (view as ICropPhotoActivityView).setImage(croppedImage)
        }
    }

    /**
     * Runs once per call and is then removed, so a reattached view does not repeat the rotation.
     */
    class RotateImageCommand(val angle: Float) :
        ViewCommand<ICropPhotoActivityView>("rotateImage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICropPhotoActivityView) {
            (view as ICropPhotoActivityView).rotateImage(angle)
        }
    }

    class RequestCroppedBitmapCommand(val mode: Int) :
        ViewCommand<ICropPhotoActivityView>("requestCroppedBitmap", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICropPhotoActivityView) {
            (view as ICropPhotoActivityView).requestCroppedBitmap(mode)
        }
    }
}

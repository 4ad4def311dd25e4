/*
 * Declares the photo crop screen's view calls and which of them replay once versus persist for
 * later views.
 */
package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * finishActivity and setImage carry no annotation of their own, so they use this default and keep
 * their latest call.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ICropPhotoActivityView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun pickMedia()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun takePicture(cameraOutputPhotoUri: Uri?)
    fun finishActivity(resultCode: Int, data: Intent?)
    fun setImage(croppedImage: Bitmap?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun rotateImage(angle: Float)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestCroppedBitmap(mode: Int)
}

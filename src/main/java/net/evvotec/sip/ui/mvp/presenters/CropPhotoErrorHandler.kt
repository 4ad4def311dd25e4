/*
 * Error callback that hands every throwable to the crop presenter's finishWithError.
 */
package net.evvotec.sip.ui.mvp.presenters

import rx.functions.Action1

class CropPhotoErrorHandler(
    @JvmField val presenter: CropPhotoActivityPresenter,
    @JvmField val kind: Int
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        presenter.finishWithError(e)
    }
}

/*
 * One RxJava Consumer class whose type, fixed at construction, picks what a value emitted to it
 * does to the given BaseActivity. Types 0 and 4 expect a Boolean and store it on the activity.
 * Type 2 ignores the value and marks a carrier switch pending. Every other type treats the value
 * as a Throwable and logs it.
 */
package net.evvotec.sip.ui;

import io.reactivex.rxjava3.functions.Consumer;


public final class BaseActivityConsumer implements Consumer {
    public final int type;
    public final BaseActivity activity;

    public BaseActivityConsumer(BaseActivity baseActivity, int type) {
        this.type = type;
        this.activity = baseActivity;
    }

    @Override
    public final void accept(Object obj) {
        int type = this.type;
        BaseActivity baseActivity = this.activity;
        // Each case casts obj to what its type expects, so wiring a consumer to a stream of the
        // wrong element type fails with ClassCastException.
        switch (type) {
            case 0:
                Boolean enabled = (Boolean) obj;
                // The flag is stored before the callback runs, so a listener that reads
                // callThroughActive sees the new value; with no callback set, only the field
                // changes.
                baseActivity.callThroughActive = enabled;
                BaseActivity.FeatureFlagsCallback featureFlagsCallback = baseActivity.featureFlagsCallback;
                if (featureFlagsCallback != null) {
                    featureFlagsCallback.onFeatureFlagChanged(enabled);
                    break;
                }
                break;
            case 1:
                baseActivity.logger.error((Throwable) obj, null, null);
                break;
            case 2:
                baseActivity.callingNetworkStorage.markCarrierSwitchPending();
                break;
            case 3:
                baseActivity.logger.error((Throwable) obj, null, null);
                break;
            case 4:
                baseActivity.mCallingFeatureEnabled = (Boolean) obj;
                break;
            case 5:
                baseActivity.logger.error((Throwable) obj, null, null);
                break;
            case 6:
                baseActivity.logger.logError((Throwable) obj, "BaseActivity.startListeningNetworkChanges$onError", null);
                break;
            default:
                // Any type outside 0 to 6, for example 7, also clears the
                // carrier-switch-in-progress flag before logging.
                baseActivity.globalStorage.setCarrierSwitchInProgress(false);
                baseActivity.logger.error((Throwable) obj, null, null);
                break;
        }
    }
}

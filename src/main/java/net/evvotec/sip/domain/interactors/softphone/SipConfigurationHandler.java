/*
 * Function object that SoftphoneInteractor hands to RxJava 1 operators; the int type fixed at
 * construction selects which step it performs. Through call, it either maps an error via
 * resolveConfigurationError or applies transport settings to a SipConfiguration and passes it on.
 * Through handle, used as an Action1 method reference, it pushes settings with sendSipSettings or
 * logs a connection-timer error. The argument must match the cast for its type, Throwable or
 * SipConfiguration, or a ClassCastException is thrown.
 */
package net.evvotec.sip.domain.interactors.softphone;

import net.evvotec.sip.domain.model.configuration.SipConfiguration;

import rx.functions.Func1;

public final class SipConfigurationHandler implements Func1<Object, Object> {
    public final int type;
    public final SoftphoneInteractor interactor;

    public SipConfigurationHandler(SoftphoneInteractor softphoneInteractor, int type) {
        this.type = type;
        this.interactor = softphoneInteractor;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SoftphoneInteractor softphoneInteractor = this.interactor;
        // Types 0, 4, 7 and any unlisted value resolve an error, while 1, 5 and 8 apply transport
        // settings and return the same configuration. So type 2 passed here is treated as an error
        // and its argument is cast to Throwable.
        switch (type) {
            case 0:
                return SoftphoneInteractor.resolveConfigurationError(softphoneInteractor, (Throwable) obj);
            case 1:
                SipConfiguration sipConfiguration = (SipConfiguration) obj;
                SoftphoneInteractor.applyTransportSettings(softphoneInteractor, sipConfiguration);
                return sipConfiguration;
            case 4:
                return SoftphoneInteractor.resolveConfigurationError(softphoneInteractor, (Throwable) obj);
            case 5:
                SipConfiguration sipConfiguration2 = (SipConfiguration) obj;
                SoftphoneInteractor.applyTransportSettings(softphoneInteractor, sipConfiguration2);
                return sipConfiguration2;
            case 7:
                return SoftphoneInteractor.resolveConfigurationError(softphoneInteractor, (Throwable) obj);
            case 8:
                SipConfiguration sipConfiguration3 = (SipConfiguration) obj;
                SoftphoneInteractor.applyTransportSettings(softphoneInteractor, sipConfiguration3);
                return sipConfiguration3;
            default:
                return SoftphoneInteractor.resolveConfigurationError(softphoneInteractor, (Throwable) obj);
        }
    }

    /** The Action1 side, handed over as a method reference (one class can't be both Func1 and Action1). */
    public final void handle(Object obj) {
        SoftphoneInteractor softphoneInteractor = this.interactor;
        // Only type 2 sends settings with the flag true. Type 6 and every unlisted value,
        // including 0 or 1, send with false, and type 3 logs the throwable with a fixed message.
        switch (type) {
            case 2:
                SipConfiguration sipConfiguration = (SipConfiguration) obj;
                softphoneInteractor.sendSipSettings(sipConfiguration, true);
                return;
            case 3:
                Throwable th = (Throwable) obj;
                softphoneInteractor.logger.logError(th, "There was an error due to connection timer.", null);
                return;
            case 6:
                SipConfiguration sipConfiguration2 = (SipConfiguration) obj;
                softphoneInteractor.sendSipSettings(sipConfiguration2, false);
                return;
            default:
                SipConfiguration sipConfiguration3 = (SipConfiguration) obj;
                softphoneInteractor.sendSipSettings(sipConfiguration3, false);
                return;
        }
    }
}

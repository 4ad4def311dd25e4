/*
 * Provides two callbacks for VoicemailsInteractor. As a Func1 it ignores its input and returns the
 * interactor's voicemail service info request; as a Func2 it logs and wraps two counts in a
 * VoicemailsServiceInfo.
 */
package net.evvotec.sip.domain.interactors.main;

import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo;

import rx.functions.Func1;
import rx.functions.Func2;

public final class VoicemailsInfoFunctions implements Func1, Func2 {
    public final VoicemailsInteractor interactor;

    public VoicemailsInfoFunctions(VoicemailsInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public final Object call(Object t) {
        // The incoming value is discarded, so each upstream emission only starts a new request.
        return interactor.getVoicemailsServiceInfo();
    }

    @Override
    public final Object call(Object arg0, Object arg1) {
        // The counts go to the constructor in the order received.
        Integer voicemailsCount = (Integer) arg0;
        Integer voicemailsLimit = (Integer) arg1;
        interactor.logger.log("[VoicemailsInteractor.convert]");
        return new VoicemailsServiceInfo(voicemailsCount, voicemailsLimit);
    }
}

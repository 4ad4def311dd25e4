/*
 * Wraps one of two CallFragment carrier-switch actions as a Kotlin no-argument function, picked by
 * the code given at construction; invoke returns whatever that static method returns.
 */
package net.evvotec.sip.ui.fragments;

import kotlin.jvm.functions.Function0;

public final class CallFragmentFunction implements Function0 {
    public final int id;
    public final CallFragment fragment;

    public CallFragmentFunction(CallFragment callFragment, int i) {
        this.id = i;
        this.fragment = callFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return CallFragment.switchToCarrierFromDialPad(this.fragment);
            default:
                return CallFragment.switchToCarrierFromInit(this.fragment);
        }
    }
}

/*
 * Declares a private dim-amount setter that @Keep preserves through code shrinking.
 */
package net.evvotec.sip.ui.component.widgets.floatingbutton;

import androidx.annotation.Keep;

public final class FabListPopup {

    @Keep
    private final void setDimAmount(float dimAmount) {
        throw null;
    }
}

package net.evvotec.sip.utils.ui;

import androidx.compose.runtime.MutableState;

/** The two states a settings toggle shows: whether it is on, and whether it can be switched. */
public interface ToggleStatesProvider {
    MutableState<Boolean> getFirstState();

    MutableState<Boolean> getSecondState();
}

/*
 * Click handler for MainActivity. Type 0 opens MeetingActivity with the show-meeting action. Any
 * other type asks the call service to show the current call, then clears the pending call-screen
 * flag.
 */
package net.evvotec.sip.ui;

import android.content.Intent;
import android.view.View;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.utils.extensions.ContextExtensions;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        MainActivity mainActivity = this.activity;
        switch (type) {
            case 0:
                // The intent is built from the application context but launched from the activity,
                // so it starts in the activity's task.
                Intent intent = new Intent(CallScapeApp.Companion.getContext(), MeetingActivity.class);
                intent.setAction("net.evvotec.sip.ui.ACTION_SHOW_MEETING");
                mainActivity.startActivity(intent);
                break;
            default:
                ContextExtensions.startServiceCompat(mainActivity, mainActivity.callsDataMapper.buildCallIntent(mainActivity, -1, "net.evvotec.sip.call.action.show_current_call"), mainActivity.appConfigRepository);
                // Cleared only after the start request is issued, so the flag stays set if
                // building the intent or starting the service throws.
                mainActivity.callingUtils.isCallScreenPending.set(false);
                break;
        }
    }
}

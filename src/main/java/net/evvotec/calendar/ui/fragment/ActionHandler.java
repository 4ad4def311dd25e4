/*
 * Turns one string event from CalendarFragment's view model into a UI action, and the index fixed
 * at construction picks the action. Index 0 opens the string as a URL, 1 passes it to the nearest
 * CalendarHost as a meeting to open, 2 opens the dialer with it as a phone number, and 3 shows it
 * as a long toast. CalendarFragment.onViewCreated creates one instance per event stream and passes
 * itself as the target, which each branch casts back to CalendarFragment.
 */
package net.evvotec.calendar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import shared.calendar.core.presentation.calendar.CalendarHost;
import shared.calendar.core.presentation.util.extension.IntentLauncher;

import y.n;
import y.t.c.j;
import y.t.c.k;

/**
 * Handler of the fragment's string events, dispatched by index.
 */
public final class ActionHandler extends k implements y.t.b.l<String, n> {
    /**
     * Chooses the branch in invoke; only the values 0 to 3 are handled.
     */
    public final int index;
    /**
     * Must be a CalendarFragment, because every branch casts it to that type when invoked.
     */
    public final Object target;

    public ActionHandler(int i, Object obj) {
        super(1);
        this.index = i;
        this.target = obj;
    }

    @Override // y.t.b.l
    public final n invoke(String it) {
        // An index outside 0 to 3 reaches the final throw null, which raises a
        // NullPointerException.
        int i = this.index;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        String str = it;
                        j.e(str, "it");
                        // A detached fragment has no context, so the message is dropped and no
                        // toast appears.
                        Context context = ((CalendarFragment) this.target).getContext();
                        if (context != null) {
                            j.e(context, "$this$showLongToast");
                            j.e(str, "message");
                            // The 1 here is Toast.LENGTH_LONG.
                            Toast.makeText(context, str, 1).show();
                        }
                        return n.a;
                    }
                    throw null;
                }
                String str2 = it;
                j.e(str2, "number");
                Context context2 = ((CalendarFragment) this.target).getContext();
                if (context2 != null) {
                    j.e(context2, "$this$callPhone");
                    j.e(str2, "number");
                    // The number is URI-encoded before "tel:" is prepended, so spaces or '#'
                    // survive parsing; for example "555 12#3" becomes "tel:555%2012%23". DIAL only
                    // fills in the dialer, and the chooser is given no title.
                    Intent createChooser = Intent.createChooser(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + Uri.encode(str2))), null);
                    j.d(createChooser, "Intent.createChooser(\n  …           null\n        )");
                    IntentLauncher.launch(context2, createChooser);
                }
                return n.a;
            }
            String str3 = it;
            j.e(str3, "it");
            Fragment viewModelRootTarget = (CalendarFragment) this.target;
            Fragment parentFragment = viewModelRootTarget.getParentFragment();
            // Walks up the parent fragments to the nearest CalendarHost and falls back to the
            // hosting activity; if neither implements it, the meeting code is silently dropped.
            while (parentFragment != null && !(parentFragment instanceof CalendarHost)) {
                parentFragment = parentFragment.getParentFragment();
            }
            if (!(parentFragment instanceof CalendarHost)) {
                parentFragment = null;
            }
            CalendarHost host = (CalendarHost) parentFragment;
            if (host == null) {
                FragmentActivity activity = viewModelRootTarget.getActivity();
                if (!(activity instanceof CalendarHost)) {
                    activity = null;
                }
                host = (CalendarHost) activity;
            }
            if (host != null) {
                host.openMeeting(str3);
            }
            return n.a;
        }
        String str4 = it;
        j.e(str4, "it");
        Context context3 = ((CalendarFragment) this.target).getContext();
        if (context3 != null) {
            j.e(context3, "$this$openBrowserUrl");
            j.e(str4, "url");
            // The URL is parsed as given, without any encoding, and sent through IntentLauncher
            // only while the fragment has a context.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str4));
            IntentLauncher.launch(context3, intent);
        }
        return n.a;
    }
}

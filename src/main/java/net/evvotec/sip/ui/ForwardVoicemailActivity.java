/*
 * Shows the forward-voicemail screen for voicemails passed in the launching intent. onCreate
 * copies the parcelable array extra into a Voicemail array and hands it to the fragment it adds.
 * getComponent lazily builds the forward-voicemail DI scope from the user session, starting a
 * logout and returning null when the session check fails.
 */
package net.evvotec.sip.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import com.necam.mobileuc.R;

import net.evvotec.sip.di.HasComponent;
import net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailComponent;
import net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailModule;
import net.evvotec.sip.domain.model.logout.LogoutReason;
import net.evvotec.sip.domain.model.voicemail.Voicemail;
import net.evvotec.sip.ui.fragments.fwdvoicemail.ForwardVoicemailFragment;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

public class ForwardVoicemailActivity extends BaseActivity implements HasComponent<ForwardVoicemailComponent> {
    public final Logger logger4 = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.User.Calls.VoiceMail.INSTANCE);
    public ForwardVoicemailComponent component;

    @Override
    public final ForwardVoicemailComponent getComponent() {
        // Cached after the first successful build; a failed session check leaves the field null,
        // so a later call checks again.
        if (this.component == null) {
            setupUserSessionManager();
            if (this.userSessionManager.checkSession()) {
                this.component = this.userSessionManager.getUserComponent().createForwardVoicemailComponent(new ForwardVoicemailModule());
            } else {
                this.logoutHelper.logout(this, LogoutReason.SessionCheckFailed.INSTANCE);
            }
        }
        return this.component;
    }

    @Override
    public final int getContainerId() {
        this.logger4.trace("[ForwardVoicemailActivity.getFragmentContentLayout]");
        return R.id.content_layout;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.logger4.trace("[ForwardVoicemailActivity.onCreate]");
        setContentView(R.layout.activity_secondary);
        // Skipped on recreation, when the fragment manager restores the existing fragment.
        if (bundle == null) {
            Parcelable[] parcelableArrayExtra = getIntent().getParcelableArrayExtra("net.evvotec.sip.ui.EXTRA_VOICEMAILS");
            // A missing extra yields an empty array, so the fragment is still added, just with
            // nothing to forward.
            Voicemail[] voicemails = parcelableArrayExtra == null ? new Voicemail[0] : new Voicemail[parcelableArrayExtra.length];
            if (parcelableArrayExtra != null) {
                for (int i = 0; i < parcelableArrayExtra.length; i++) {
                    // The extra comes back typed as Parcelable[], which cannot be cast to
                    // Voicemail[] as a whole, so each element is cast on its own; an element of
                    // another Parcelable type throws ClassCastException.
                    voicemails[i] = (Voicemail) parcelableArrayExtra[i];
                }
            }
            addFragment(ForwardVoicemailFragment.newInstance(voicemails), "ForwardVoicemailFragment");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        this.logger4.trace("[ForwardVoicemailActivity.onOptionsItemSelected]");
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

package net.evvotec.sip.ui.fragments.chats;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
    /**
     * Assigns the field directly, with no check. Whatever instance is passed replaces the
     * fragment's current request manager.
     */
    public static void injectGlideRequestManager(ChatFragment chatFragment, RequestManager requestManager) {
        chatFragment.mGlideRequestManager = requestManager;
    }
}

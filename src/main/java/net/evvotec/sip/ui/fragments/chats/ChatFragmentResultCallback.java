/*
 * Receives activity result launcher answers for ChatFragment: types 0 and 1 get a Boolean
 * permission result for storage and camera, 2 a list of picked files, and any other type a list of
 * picked media.
 */
package net.evvotec.sip.ui.fragments.chats;

import androidx.activity.result.ActivityResultCallback;

import java.util.List;

public final class ChatFragmentResultCallback implements ActivityResultCallback {
    // Selects which result handler runs
    public final int type;
    public final ChatFragment fragment;

    public ChatFragmentResultCallback(ChatFragment chatFragment, int type) {
        this.type = type;
        this.fragment = chatFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ChatFragment chatFragment = this.fragment;
        switch (this.type) {
            case 0:
                ChatFragment.onStoragePermissionResult(chatFragment, (Boolean) obj);
                return;
            case 1:
                ChatFragment.onCameraPermissionResult(chatFragment, (Boolean) obj);
                return;
            case 2:
                ChatFragment.onFilesSelected(chatFragment, (List) obj);
                return;
            // The List is passed raw; its element type is whatever the launcher's contract yields.
            default:
                ChatFragment.onMediaSelected(chatFragment, (List) obj);
                return;
        }
    }
}

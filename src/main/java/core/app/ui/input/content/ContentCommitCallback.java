package core.app.ui.input.content;

import android.os.Build;
import android.os.Bundle;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import net.evvotec.sip.ui.component.widgets.ChatEditText;

/**
 * Takes content committed by a keyboard into a ChatEditText: asks for read permission on the
 * content URI when the keyboard grants it, then hands the content to the field's subject.
 * Content is refused while the field's image keyboard support is off.
 */
public final class ContentCommitCallback implements InputConnectionCompat.OnCommitContentListener {
    private final ChatEditText editText;

    public ContentCommitCallback(ChatEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        if (!editText.imageKeyboardEnabled) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 25
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }
        editText.contentPublishSubject.onNext(inputContentInfo);
        return true;
    }
}

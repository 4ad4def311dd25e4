/*
 * Chat text field that accepts rich content from the keyboard. onCreateInputConnection advertises
 * the MIME types in ImageMimeTypes.TYPES and wraps the connection with a ContentCommitCallback
 * built from this view, while getInputContentObservable exposes contentPublishSubject on the main
 * thread. Both constructors create the subject and set imageKeyboardEnabled to true.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import core.app.ui.input.content.ContentCommitCallback;
import core.app.ui.input.content.ImageMimeTypes;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public final class ChatEditText extends AppCompatEditText {
    /**
     * A PublishSubject delivers only items emitted after a subscriber joins, so content committed
     * earlier is not replayed.
     */
    public final PublishSubject<InputContentInfoCompat> contentPublishSubject;
    public boolean imageKeyboardEnabled;

    public ChatEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.contentPublishSubject = PublishSubject.create();
        this.imageKeyboardEnabled = true;
    }

    public final Observable<InputContentInfoCompat> getInputContentObservable() {
        // asObservable hides the subject so callers cannot emit into it, and observeOn moves
        // delivery to the main thread whatever thread emits.
        Observable<InputContentInfoCompat> observable = this.contentPublishSubject.observeOn(AndroidSchedulers.mainThread()).asObservable();
        return observable;
    }

    @Override // androidx.appcompat.widget.AppCompatEditText, android.widget.TextView, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override // android.widget.TextView
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return null;
        }
        // Tells the keyboard which content types this editor accepts before the connection is
        // built.
        EditorInfoCompat.setContentMimeTypes(editorInfo, ImageMimeTypes.TYPES);
        ContentCommitCallback contentCommitCallback = new ContentCommitCallback(this);
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection == null) {
            return null;
        }
        // The wrapper hands content commits to the callback and forwards other calls to the
        // original connection.
        return InputConnectionCompat.createWrapper(connection, editorInfo, contentCommitCallback);
    }

    public final void setImageKeyboardEnabled(boolean enabled) {
        this.imageKeyboardEnabled = enabled;
    }

    public ChatEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.contentPublishSubject = PublishSubject.create();
        this.imageKeyboardEnabled = true;
    }
}

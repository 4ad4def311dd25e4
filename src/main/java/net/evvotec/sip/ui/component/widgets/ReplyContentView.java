/*
 * Quoted-message box showing an author, a reply line and an optional attachment preview. The
 * constructor sets the background, inflates the layout and looks up the three child views; bind
 * fills them for one item and can be called again when the view is reused, writing text only when
 * it differs. onMeasure then widens the reply line to at least the author's width.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.shared.core.domain.images.targets.ImageViewTarget;
import app.shared.core.domain.interactor.files.FilePreviewInteractor;
import app.shared.core.ui.chat.items.model.Attachment;
import app.shared.core.ui.chat.items.model.DownloadState;
import app.shared.core.utils.views.ViewExtensions;

import com.heapanalytics.android.internal.HeapInternal;
import com.necam.mobileuc.R;

import java.util.Objects;

public final class ReplyContentView extends LinearLayout {
    public final AttachmentPreviewView attachmentPreview;
    public final TextView authorView;
    public final TextView replyTextView;

    public ReplyContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setBackgroundResource(R.drawable.background_chat_item_reply);
        setOrientation(HORIZONTAL);
        // Left padding is set to the reply stroke dimension; the other sides keep their values.
        setPadding(getResources().getDimensionPixelOffset(R.dimen.chat_item_reply_stroke), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        inflate(context, R.layout.view_reply_content, this);
        View previewView = findViewById(R.id.reply_attachment_preview);
        this.attachmentPreview = (AttachmentPreviewView) previewView;
        View authorTextView = findViewById(R.id.reply_author);
        this.authorView = (TextView) authorTextView;
        View replyView = findViewById(R.id.reply);
        this.replyTextView = (TextView) replyView;
    }

    public final void bind(FilePreviewInteractor filePreviewInteractor, Attachment attachment, String authorName, String replyText) {
        // The preview shows only for a reply with an attachment.
        ViewExtensions.setVisible(this.attachmentPreview, attachment != null);
        if (attachment != null) {
            AttachmentPreviewView attachmentPreviewView = this.attachmentPreview;
            ProgressBar progressBar = attachmentPreviewView.downloadProgress;
            DownloadState.Status status = attachment.downloadState.status;
            DownloadState.Status loading = DownloadState.Status.LOADING;
            // The progress bar and the file preview are exclusive: a loading attachment shows only
            // the progress.
            ViewExtensions.setVisible(progressBar, status == loading);
            ViewExtensions.setVisible(attachmentPreviewView.filePreview, attachment.downloadState.status != loading);
            // Branches on the status ordinal: 1 sets a background and shows download progress; 2
            // loads the preview image through the interactor when the attachment has one, else
            // shows the icon for its MIME type; any other value shows that icon. Every branch
            // except 1 also resets the padding to 0.
            int ordinal = attachment.downloadState.status.ordinal();
            if (ordinal == 1) {
                attachmentPreviewView.setBackgroundResource(2131231044);
                attachmentPreviewView.downloadProgress.setProgress(attachment.downloadState.progress);
            } else if (ordinal != 2) {
                attachmentPreviewView.setBackgroundResource(R.drawable.chat_file_bg);
                attachmentPreviewView.setPadding(0, 0, 0, 0);
                attachmentPreviewView.filePreview.setImageResource(filePreviewInteractor.getFileIcon(attachment.mimeType));
            } else {
                attachmentPreviewView.setBackgroundResource(R.drawable.chat_file_bg);
                attachmentPreviewView.setPadding(0, 0, 0, 0);
                if (attachment.hasPreview()) {
                    filePreviewInteractor.loadPreview(attachment.uri, new ImageViewTarget(attachmentPreviewView.filePreview));
                } else {
                    attachmentPreviewView.filePreview.setImageResource(filePreviewInteractor.getFileIcon(attachment.mimeType));
                }
            }
        }
        // Text is written only when it differs, so rebinding the same item does not trigger a
        // needless relayout.
        if (!Objects.equals(this.authorView.getText(), authorName)) {
            HeapInternal.suppress_android_widget_TextView_setText(this.authorView, authorName);
        }
        // An attachment's name replaces the reply text.
        String attachmentName = attachment != null ? attachment.name : null;
        if (attachmentName != null) {
            replyText = attachmentName;
        }
        if (!Objects.equals(this.replyTextView.getText(), replyText)) {
            HeapInternal.suppress_android_widget_TextView_setText(this.replyTextView, replyText);
        }
        // Attachment names are cut in the middle and plain reply text at the end; the mode is set
        // only when it changes.
        TextUtils.TruncateAt truncateAt = attachment != null ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END;
        if (this.replyTextView.getEllipsize() != truncateAt) {
            this.replyTextView.setEllipsize(truncateAt);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal pass: a reply line narrower than the author line is remeasured at
        // exactly the author's width, keeping its own height. Example: reply 120 px and author 200
        // px give a reply of 200 px.
        if (this.replyTextView.getMeasuredWidth() < this.authorView.getMeasuredWidth()) {
            this.replyTextView.measure(View.MeasureSpec.makeMeasureSpec(this.authorView.getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(this.replyTextView.getMeasuredHeight(), 1073741824));
        }
    }
}

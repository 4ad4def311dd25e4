package core.app.ui.input.content;

/**
 * Image types a chat field accepts from keyboards (stickers, GIFs).
 */
public final class ImageMimeTypes {
    public static final String[] TYPES = {"image/gif", "image/png", "image/jpeg", "image/webp"};

    private ImageMimeTypes() {
    }
}

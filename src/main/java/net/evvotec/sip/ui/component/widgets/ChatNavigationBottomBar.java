/*
 * Shows one of two modes in a frame inflated from a layout: a loading mode with a spinner and
 * text, or a navigation mode with text, an optional spinner and up and down arrows. Callers pass a
 * BarState to setMode, which switches the visibility of the four text and progress views and picks
 * which arrows are active through setUpDirectionIcons. Each arrow is active (accent tint,
 * clickable) or inactive (hint tint, not clickable), so only active arrows reach onClick, which
 * maps the view id to a NavClick and hands it to navClickCallback. The callback may be null or
 * replaced at any time; taps are read against whatever callback is set when they happen.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.necam.mobileuc.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bottom bar that shows either a loading message or a navigation text with up and down arrows.
 * Arrow taps go to navClickCallback.
 */
public final class ChatNavigationBottomBar extends FrameLayout implements View.OnClickListener {
    /**
     * The tints for active and inactive arrows, both resolved once in the three-argument
     * constructor.
     */
    public final int activeColor;
    public final ImageView downButton;
    public final int inactiveColor;
    public final ProgressBar loadingProgressBar;
    public final TextView loadingText;
    /**
     * Public and mutable; it can be set here directly or through setNavClickCallback, and null is
     * allowed.
     */
    public Function1<? super NavClick, Unit> navClickCallback;
    public final ProgressBar navigationProgressBar;
    public final TextView navigationText;
    public final ImageView upButton;

    /**
     * The values handed to navClickCallback: UP for a tap on the view with id up, DOWN for the
     * view with id down.
     */
    public enum NavClick {
        UP,
        DOWN
    }

    /**
     * setUpDirectionIcons matches these constants by ordinal (UP 0, DOWN 1, UP_AND_DOWN 2, NO_ONE
     * 3). Reordering them changes which arrows light up.
     */
    public enum NavDirection {
        UP,
        DOWN,
        UP_AND_DOWN,
        NO_ONE
    }

    /**
     * setMode handles only LoadingState and NavigationState; any other subclass makes it throw.
     */
    public static abstract class BarState {

        /**
         * Carries the text that setMode puts into loadingText; the arrows are always disabled in
         * this state.
         */
        public static final class LoadingState extends BarState {
            public final String text;

            public LoadingState(String text) {
                super(null);
                this.text = text;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof LoadingState)) {
                    return false;
                }
                // equals allows a null text, but hashCode requires text to be non-null.
                return Intrinsics.areEqual(this.text, ((LoadingState) obj).text);
            }

            @Override
            public int hashCode() {
                return this.text.hashCode();
            }

            @Override
            public String toString() {
                // Example: a state with text "Syncing" prints as Loading(text=Syncing).
                StringBuilder builder = new StringBuilder("Loading(text=");
                builder.append(this.text);
                builder.append(')');
                return builder.toString();
            }
        }

        /**
         * Value type compared on all three fields; the direction picks the active arrows and
         * loading shows the navigation spinner.
         */
        public static final class NavigationState extends BarState {
            public final NavDirection availableNavDirection;
            public final boolean loading;
            public final String text;

            /**
             * The null argument fills the parent's marker parameter, which the parent constructor
             * ignores.
             */
            public NavigationState(String text, NavDirection availableNavDirection, boolean loading) {
                super(null);
                this.text = text;
                this.availableNavDirection = availableNavDirection;
                this.loading = loading;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof NavigationState)) {
                    return false;
                }
                NavigationState navigationState = (NavigationState) obj;
                // areEqual lets two null texts compare equal, but hashCode dereferences both text
                // and availableNavDirection, so both must be non-null for use in hashed
                // collections.
                if (!Intrinsics.areEqual(this.text, navigationState.text)) {
                    return false;
                }
                // Enum constants are singletons, so comparing references is enough.
                if (this.availableNavDirection != navigationState.availableNavDirection) {
                    return false;
                }
                return this.loading == navigationState.loading;
            }

            @Override
            public int hashCode() {
                // Example: text hash 10 and direction hash 5 give (5 + 310) * 31 = 9765. Loading
                // adds 1, giving 9766.
                int hashCode = (this.availableNavDirection.hashCode() + (this.text.hashCode() * 31)) * 31;
                boolean loadingFlag = this.loading;
                if (loadingFlag) {
                    loadingFlag = true;
                }
                return hashCode + (loadingFlag ? 1 : 0);
            }

            @Override
            public String toString() {
                // Example: text "3 of 7", direction DOWN and loading false print as
                // Navigation(text=3 of 7, availableNavDirection=DOWN, loading=false).
                StringBuilder builder = new StringBuilder("Navigation(text=");
                builder.append(this.text);
                builder.append(", availableNavDirection=");
                builder.append(this.availableNavDirection);
                builder.append(", loading=");
                builder.append(this.loading);
                builder.append(')');
                return builder.toString();
            }
        }

        /**
         * The constructor takes an unused marker, so subclasses pass null.
         */
        public BarState(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Delegates with defStyleAttr 0, so no default style attribute is applied.
     */
    public ChatNavigationBottomBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Called on each arrow every time setMode runs, so an arrow's state reflects only the latest
     * BarState.
     */
    private final void setActive(ImageView imageView) {
        imageView.setColorFilter(this.activeColor);
        // Only clickable arrows deliver taps, so the callback receives only directions that are
        // currently enabled.
        imageView.setClickable(true);
    }

    private final void setInactive(ImageView imageView) {
        imageView.setColorFilter(this.inactiveColor);
        imageView.setClickable(false);
    }

    /**
     * A direction outside the four ordinals leaves both arrows as they were.
     */
    private final void setUpDirectionIcons(NavDirection navDirection) {
        // A null direction throws NullPointerException here, so a NavigationState given to setMode
        // must carry a non-null direction.
        int ordinal = navDirection.ordinal();
        if (ordinal == 0) {
            setActive(this.upButton);
            setInactive(this.downButton);
        } else if (ordinal == 1) {
            setInactive(this.upButton);
            setActive(this.downButton);
        } else if (ordinal == 2) {
            setActive(this.upButton);
            setActive(this.downButton);
        } else if (ordinal == 3) {
            setInactive(this.upButton);
            setInactive(this.downButton);
        }
    }

    @Override
    public void onClick(View view) {
        // Boxing the id lets a null view fall through to the ignore path below without a separate
        // branch.
        Integer viewId = view == null ? null : Integer.valueOf(view.getId());
        // Taps from a null view or any other id are ignored, as are taps made while no callback is
        // set.
        if (viewId == null || viewId.intValue() != R.id.up) {
            if (viewId != null && viewId.intValue() == R.id.down) {
                Function1<? super NavClick, Unit> callback = this.navClickCallback;
                if (callback != null) {
                    callback.invoke(NavClick.DOWN);
                }
            }
        } else {
            Function1<? super NavClick, Unit> callback = this.navClickCallback;
            if (callback != null) {
                callback.invoke(NavClick.UP);
            }
        }
    }

    /**
     * A null barState fails both instanceof tests and so throws NoWhenBranchMatchedException like
     * an unknown subclass.
     */
    public final void setMode(BarState barState) {
        if (barState instanceof BarState.LoadingState) {
            // Visibility 4 is INVISIBLE, 0 is VISIBLE; hidden views keep their space so the bar's
            // size does not jump between modes.
            this.navigationText.setVisibility(4);
            this.navigationProgressBar.setVisibility(4);
            this.loadingProgressBar.setVisibility(0);
            this.loadingText.setVisibility(0);
            TextView textView = this.loadingText;
            BarState.LoadingState loadingState = (BarState.LoadingState) barState;
            // TextView.setText shows a null text as empty.
            textView.setText(loadingState.text);
            // While loading, both arrows are disabled.
            setUpDirectionIcons(NavDirection.NO_ONE);
        } else if (barState instanceof BarState.NavigationState) {
            // Only the loading views are hidden here; navigationProgressBar is set below from the
            // state's flag, so both branches leave every one of the four views with a set
            // visibility.
            this.loadingProgressBar.setVisibility(4);
            this.loadingText.setVisibility(4);
            this.navigationText.setVisibility(0);
            TextView textView = this.navigationText;
            BarState.NavigationState navigationState = (BarState.NavigationState) barState;
            textView.setText(navigationState.text);
            // The navigation progress bar appears only when the state's loading flag is set.
            if (navigationState.loading) {
                this.navigationProgressBar.setVisibility(0);
            } else {
                this.navigationProgressBar.setVisibility(4);
            }
            // Example: a state with direction UP_AND_DOWN activates both arrows, so either tap
            // reaches the callback.
            setUpDirectionIcons(navigationState.availableNavDirection);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Replacing the callback takes effect on the next tap; passing null silences the arrows
     * without disabling them.
     */
    public final void setNavClickCallback(Function1<? super NavClick, Unit> callback) {
        this.navClickCallback = callback;
    }

    public ChatNavigationBottomBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflating with this as root attaches the layout's children to the bar and returns the
        // bar, so the lookups below search its own subtree. The layout must contain all six ids
        // with matching widget types, or the assignments fail.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_chat_navigation_tab, this);
        this.loadingText = view.findViewById(R.id.loading_text);
        this.loadingProgressBar = view.findViewById(R.id.loading_progress_bar);
        this.navigationText = view.findViewById(R.id.navigation_text);
        this.navigationProgressBar = view.findViewById(R.id.navigation_progress_bar);
        this.upButton = view.findViewById(R.id.up);
        this.downButton = view.findViewById(R.id.down);
        // Both arrows share this view as listener; onClick tells them apart by id.
        this.upButton.setOnClickListener(this);
        this.downButton.setOnClickListener(this);
        // Colors are read once here, so a later theme or resource change does not reach existing
        // arrows.
        this.activeColor = getResources().getColor(R.color.color_accent, null);
        this.inactiveColor = getResources().getColor(R.color.text_color_dialog_hint, null);
    }
}

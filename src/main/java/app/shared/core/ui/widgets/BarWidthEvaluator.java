package app.shared.core.ui.widgets;

import android.animation.TypeEvaluator;

import net.evvotec.sip.ui.component.widgets.RecycleViewFastScroll;

/** Animates the fast-scroll bar's width: each step sets the interpolated width on the view. */
public final class BarWidthEvaluator implements TypeEvaluator<Integer> {

    private final RecycleViewFastScroll view;

    public BarWidthEvaluator(RecycleViewFastScroll view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int width = (int) (startValue + (endValue - startValue) * fraction);
        view.setAnimatedBarWidth(width);
        return width;
    }
}

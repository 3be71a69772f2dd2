/*
 * Slides a LabeledSwitch thumb sideways on each ValueAnimator frame, then invalidates the view so
 * it draws the thumb at its new bounds.
 */
package app.ui.toggle;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import com.quadarel.batteryalarm.widget.LabeledSwitch;

/**
 * The ThumbShiftListener class.
 * <p/>
 * Animator listener for thumb sliding.
 *
 */
public final class ThumbShiftListener implements ValueAnimator.AnimatorUpdateListener
{

    public final LabeledSwitch switchView;

    public ThumbShiftListener(LabeledSwitch switchView)
    {
        this.switchView = switchView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // Animated values must be Floats, or this cast throws a ClassCastException.
        float value = (Float) animation.getAnimatedValue();
        RectF thumbBounds = switchView.thumbBounds;
        // Only left and right change, always thumbWidth apart: a value of 30 with thumbWidth 50
        // spans 30 to 80.
        thumbBounds.set(value, thumbBounds.top, switchView.thumbWidth + value, thumbBounds.bottom);
        switchView.invalidate();
    }
}

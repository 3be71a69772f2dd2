/*
 * Draws a pill-shaped toggle whose track colour, thumb position and ON/OFF label all follow the
 * checked flag inherited from ToggleView. onSizeChanged derives a square thumb from the view
 * height and places it with thumbLeft, and onDraw paints the track, border, thumb and label from
 * thumbBounds. A touch release goes to performClick, which acts only when enabled: it flips
 * checked, animates the thumb from where it is to its new end through ThumbUpdateListener over 250
 * ms, and notifies toggledListener at once.
 */
package com.quadarel.batteryalarm.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.alarm.ui.Attributes;
import app.ui.toggle.ThumbUpdateListener;
import app.ui.toggle.ToggleView;

/**
 * The LabeledSwitch class.
 * <p/>
 * Switch with an ON/OFF label on its track; a tap flips it and slides the thumb across.
 *
 */
public class LabeledSwitch extends ToggleView
{
    /**
     * Inset in pixels between the thumb and the track edge on every side; it is also the thumb's
     * left edge when unchecked.
     */
    private static final float MARGIN = 4;

    public final RectF thumbBounds = new RectF();
    /**
     * Set in onSizeChanged, so it stays zero until the view is first sized.
     */
    public float thumbWidth;
    public int colorOn;
    public int colorOff;
    public int colorBorder;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Index 0 of the styled attributes is read as the enabled flag, default true, and index 1
        // as the label text size, default 14 scaled pixels; recycle comes only after both reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs, Attributes.attrIds);
        enabled = attributes.getBoolean(0, true);
        paint.setTextSize(attributes.getDimension(1, 14 * getResources().getDisplayMetrics().scaledDensity));
        attributes.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColorOn(int color)
    {
        colorOn = color;
        invalidate();
    }

    public void setColorOff(int color)
    {
        colorOff = color;
        invalidate();
    }

    public void setColorBorder(int color)
    {
        colorBorder = color;
        invalidate();
    }

    /** The thumb's left edge for the current state. */
    private float thumbLeft()
    {
        // With width 100 and thumbWidth 32, a checked switch puts the thumb at 64, flush with the
        // right margin, and an unchecked one at 4.
        return checked ? getWidth() - MARGIN - thumbWidth : MARGIN;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The thumb is square: for a height of 40 it is 32 wide and spans 4 to 36 vertically.
        thumbWidth = height - 2 * MARGIN;
        thumbBounds.set(thumbLeft(), MARGIN, thumbLeft() + thumbWidth, height - MARGIN);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Half the height as the corner radius makes both ends of the track fully round.
        float radius = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? colorOn : colorOff);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(colorBorder);
        // The 2-pixel stroke is inset by 1 so it falls inside the view and is not clipped at the
        // edges.
        canvas.drawRoundRect(1, 1, getWidth() - 1, getHeight() - 1, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // On a checked track the thumb takes colorOff, so it contrasts with colorOn; when
        // unchecked it takes the border colour.
        paint.setColor(checked ? colorOff : colorBorder);
        canvas.drawOval(thumbBounds, paint);
        // The label is centred in the free part of the track: with width 100 and the thumb at 64
        // to 96, checked gives x 32; with the thumb at 4 to 36, unchecked gives x 68.
        float labelX = checked ? thumbBounds.left / 2 : (thumbBounds.right + getWidth()) / 2;
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // far enough to centre the glyphs on the middle line.
        canvas.drawText(checked ? "ON" : "OFF", labelX,
                radius - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the release triggers a click; returning true for every event keeps the gesture
        // coming to this view, so the release does arrive.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        if (enabled)
        {
            checked = !checked;
            // thumbLeft is read after checked flips, so it gives the new end; the start is the
            // current left, which lets a tap during an animation reverse from wherever the thumb
            // is.
            ValueAnimator animator = ValueAnimator.ofFloat(thumbBounds.left, thumbLeft());
            animator.addUpdateListener(new ThumbUpdateListener(this));
            animator.setDuration(250);
            animator.start();
            // The listener hears the new state immediately, before the thumb animation finishes.
            if (toggledListener != null)
            {
                toggledListener.onToggled(this, checked);
            }
        }
        return true;
    }
}

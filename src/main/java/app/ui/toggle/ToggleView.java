package app.ui.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

/**
 * The Toggle View class.
 * <p/>
 * Base view for switch buttons, holding the enabled and on states and the toggle listener.
 *
 */
public class ToggleView extends View
{

    /** Instance fields */
    public OnToggledListener toggledListener;
    public boolean enabled;    					/**< Enabled state. */
    public boolean checked;
    public int thumbPosition;
    public int thumbSize;

	/**
	 * Constructor
	 */
	public ToggleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

//Getter and Setter Methods

	/**
	 * This method returns enabled state.
	 *
	 * @return Enabled state.
	 */
	@Override
	@ViewDebug.ExportedProperty
	public boolean isEnabled()
	{
		// Reports this class's own field, not View's enabled flag, because setEnabled below never
		// calls super.
		return enabled;
	}

	/**
	 * This method sets enabled state.
	 *
	 * @param state New enabled state.
	 */
	@Override
	public void setEnabled(boolean state)
	{
		this.enabled = state;
	}
	
	public void setOn(boolean state)
	{
		// Only stores the state; no listener is notified and nothing is redrawn here.
		this.checked = state;
	}

	public void setOnToggledListener(OnToggledListener listener)
	{
		this.toggledListener = listener;
	}
}

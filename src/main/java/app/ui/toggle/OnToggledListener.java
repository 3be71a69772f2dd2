package app.ui.toggle;

/**
 * The OnToggledListener interface.
 * <p/>
 * Toggle state changed listener interface.
 *
 */
public interface OnToggledListener
{
    void onToggled(ToggleView toggleView, boolean isOn);
}

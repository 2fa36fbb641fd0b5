/*
 * Callback that receives a WheelView together with its old and new int values.
 */
package meltelix.component.wheel.widget;

public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}

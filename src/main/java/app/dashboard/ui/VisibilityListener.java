/*
 * Callback contract reporting whether something became visible or hidden.
 */
package app.dashboard.ui;

public interface VisibilityListener {
	public void onVisibilityChanged(boolean visible);
}

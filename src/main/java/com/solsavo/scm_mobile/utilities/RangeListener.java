/*
 * Callback for a range moving to new first and last values, or being reset.
 */
package com.solsavo.scm_mobile.utilities;

public interface RangeListener {

	public void onReset();
	
	public void onRangeChanged(int first, int last);
}

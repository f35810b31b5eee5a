/*
 * Fan settings: forced on, automatic, or disabled.
 */
package com.solsavo.scm_mobile.utilities;

public enum FanMode {

	FAN_ON, AUTO, DISABLE
	
}

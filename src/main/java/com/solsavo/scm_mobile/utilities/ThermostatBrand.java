/*
 * Thermostat makers the code distinguishes, with OTHER for any remaining brand.
 */
package com.solsavo.scm_mobile.utilities;

public enum ThermostatBrand {

	ECOBEE, WINK, NEST, Honeywell, OTHER
	
}

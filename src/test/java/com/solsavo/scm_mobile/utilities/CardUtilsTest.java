/*
 * Checks CardUtils' Luhn test: a sixteen-digit number passes, and the same number with its last
 * digit raised by one fails.
 */
package com.solsavo.scm_mobile.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardUtilsTest {

    @Test
    public void luhnCheckAcceptsValidAndRefusesAlteredNumbers() {
        assertTrue(CardUtils.passesLuhnCheck("4111111111111111"));
        assertFalse(CardUtils.passesLuhnCheck("4111111111111112"));
    }
}

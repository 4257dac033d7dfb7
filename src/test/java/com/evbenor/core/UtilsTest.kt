/*
 * Checks Utils.getInitialsFromName. A blank name gives NN, a one-letter word gives that letter,
 * one word gives its first two letters and two words give both initials, all uppercased.
 */
package com.evbenor.core

import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest {
    @Test
    fun initialsCoverBlankShortOneWordAndTwoWordNames() {
        assertEquals("NN", Utils.getInitialsFromName("   "))
        assertEquals("A", Utils.getInitialsFromName(" a "))
        assertEquals("AL", Utils.getInitialsFromName("alice"))
        assertEquals("JS", Utils.getInitialsFromName("john smith"))
    }
}

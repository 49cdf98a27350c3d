/*
 * Checks the conversion between bare level numbers and pack-prefixed titles. Only prefix 1 is
 * added or stripped, and getSeparatedLevelTitle keeps the part after the dash.
 */
package com.dalnebex.hex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpdateUtilsTest {

    @Test
    public void basicTitlesConvertBothWaysAndOthersStay() {
        assertEquals("1-7", UpdateUtils.titleOld2New("7"));
        assertEquals("7", UpdateUtils.titleNew2Old("1-7"));
        assertEquals("2-7", UpdateUtils.titleOld2New("2-7"));
        assertEquals("2-7", UpdateUtils.titleNew2Old("2-7"));
        assertEquals("7", UpdateUtils.getSeparatedLevelTitle("2-7"));
    }
}

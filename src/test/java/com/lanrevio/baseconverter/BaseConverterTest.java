/*
 * Checks BaseConverter.doConvert(fromBase, toBase, text) on fractions, on empty and point-only
 * input, and on rejected input. The constructor argument acts as the limit on fraction digits.
 */
package com.lanrevio.baseconverter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseConverterTest {
    BaseConverter converter = new BaseConverter(10);

    @Test
    public void convertsFractionsUpToThePlacesLimit() {
        // Octal 255 is 173, which is hex AD; octal .75 is 61/64, and 61/64 × 16 gives F with 4/16
        // left over, so the result is F4.
        assertEquals("AD.F4", converter.doConvert(8, 16, "255.75").toUpperCase());
        assertEquals("0.5", converter.doConvert(16, 10, "0.8"));
        // Decimal 0.1 repeats in binary, so it is cut, not rounded, at ten places; with two places
        // the same input gives "0.00".
        assertEquals("0.0001100110", converter.doConvert(10, 2, "0.1"));
        assertEquals("0.00", new BaseConverter(2).doConvert(10, 2, "0.1"));
    }

    @Test
    public void readsEmptyAndPointForms() {
        // Empty input stays empty, and a lone point reads as zero; a leading point is kept without
        // a zero, and a trailing point is dropped.
        assertEquals("", converter.doConvert(10, 2, ""));
        assertEquals("0", converter.doConvert(10, 2, "."));
        assertEquals(".1", converter.doConvert(10, 2, ".5"));
        assertEquals("1100", converter.doConvert(10, 2, "12."));
    }

    @Test
    public void givesNotAvailableForTwoPointsOrABadDigit() {
        // A second point, or a digit not allowed in the source base, gives "N/A".
        assertEquals("N/A", converter.doConvert(10, 2, "1.2.3"));
        assertEquals("N/A", converter.doConvert(2, 10, "12"));
        assertEquals("N/A", converter.doConvert(2, 10, "1.2"));
    }
}

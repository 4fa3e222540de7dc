/*
 * splitDecimal lays an amount out as five places: three integer digits, left-padded with "0", then
 * two decimals. A missing second decimal is left as "". isEqual is expected to report 0.1 + 0.2
 * and 0.3 as unequal.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberSplitterTest {

    @Test
    public void splitsAmountsWithTwoDecimalsIntoPlaces() {
        assertArrayEquals(new String[]{"1", "2", "3", "4", "5"}, NumberSplitter.splitDecimal("123.45"));
        assertArrayEquals(new String[]{"0", "1", "2", "2", "5"}, NumberSplitter.splitDecimal("12.25"));
        assertArrayEquals(new String[]{"0", "0", "5", "2", "5"}, NumberSplitter.splitDecimal("5.25"));
        assertArrayEquals(new String[]{"0", "1", "2", "5", ""}, NumberSplitter.splitDecimal("12.5"));
        // A value without a point gives all zeros rather than its digits.
        assertArrayEquals(new String[]{"0", "0", "0", "0", "0"}, NumberSplitter.splitDecimal("7"));
        assertFalse(NumberSplitter.isEqual(0.1 + 0.2, 0.3));
    }
}

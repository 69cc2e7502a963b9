/*
 * Checks IdCardUtils against the check digit and the birth date, and checks the fall-back values
 * DataFormatUtil returns for null and unparsable input, all on a plain JVM.
 */
package com.galvafen.sdk.utils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void idCardNumbersAreCheckedByCheckDigitAndBirthDate() {
        assertTrue(IdCardUtils.validateCard("440524188001010014"));
        assertTrue(IdCardUtils.validateCard("11010519491231002X"));
        // These are the same digits as the valid number above except the last one, so only the
        // check digit is wrong.
        assertFalse(IdCardUtils.validateCard("110105194912310021"));
        assertFalse(IdCardUtils.validateCard("110105198002300015"));
        assertTrue(IdCardUtils.validateCard("110105491231002"));
        assertFalse(IdCardUtils.validateCard("110105490230002"));
    }

    @Test
    public void formatHelpersFallBackOnNullAndJunk() {
        assertEquals("", DataFormatUtil.formatString(null));
        assertEquals(-1, (int) DataFormatUtil.formatInt(null));
        assertEquals(-1, (int) DataFormatUtil.formatInt("12a"));
        assertFalse(DataFormatUtil.formatBoolean(null));
        assertFalse(DataFormatUtil.formatBoolean("yes"));
        assertTrue(DataFormatUtil.formatBoolean("true"));
    }

    @Test
    public void formatMainRunsOnPlainJvm() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // main's output goes to a buffer, and System.out is restored in finally so later tests
        // print as usual. The exact match shows main prints "false" with no line break.
        System.setOut(new PrintStream(buffer, true));
        try {
            DataFormatUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("false", buffer.toString());
    }
}

package com.galvafen.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mainland resident ID numbers (GB 11643).
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18 characters: 17 digits, a real birth date at 6..14 and the mod 11-2 check character (X
     * for 10). 15 digits: the old form with a real yyMMdd birth date at 6..12.
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim().toUpperCase();
        if (card.matches("\\d{15}")) {
            return isDate("19" + card.substring(6, 12));
        }
        if (!card.matches("\\d{17}[0-9X]") || !isDate(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == card.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}

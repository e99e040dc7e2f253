package com.ixriza.sdk.core.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Utility class for formatting amounts.
 */
public final class AmountFormatUtil {

    private static final String AMOUNT_PATTERN = "#.#######";

    private AmountFormatUtil() {
    }

    /**
     * Formats a double amount to a String.
     *
     * @param amount the amount to format.
     * @return the formatted amount.
     */
    public static String format(double amount) {
        // Locale.US fixes "." as the decimal separator on any device. The pattern has no grouping,
        // up to seven fraction digits and no trailing zeros: 12.50 gives "12.5" and 3.0 gives "3".
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        return new DecimalFormat(AMOUNT_PATTERN, symbols).format(amount);
    }
}

/*
 * Formats a byte count as B, K, M or G, dividing by 1024 at each step and keeping one decimal
 * place. Negative sizes show as 0.0B.
 */
package com.weltetia.cloud.jbox.util;

import java.text.DecimalFormat;

public class SizeFormatter {

    /**
     * The pattern gives at least one integer digit and exactly one decimal. For example, 1536
     * becomes 1536/1024 = 1.5, formatted as "1.5K", and 500 becomes "500.0B".
     */
    public static DecimalFormat formatter = new DecimalFormat("#####0.0");

    public static String formatSize(float size) {
        if (size < 0) {
            return String.valueOf(formatter.format(0)) + "B";
        } else if (size < 1024) {
            return String.valueOf(formatter.format(size)) + "B";
        } else {
            size = size / 1024;
            if (size < 1024) {
                return String.valueOf(formatter.format(size)) + "K";
            } else {

                size = size / 1024;
                if (size < 1024) {
                    return String.valueOf(formatter.format(size)) + "M";
                } else {
                    size = size / 1024;
                    return String.valueOf(formatter.format(size)) + "G";
                }

            }

        }
    }
}

package cn.solleza.foundation.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/** Formats amounts of money. */
public class MoneyUtils {

    /** The amount with the given number of decimals, rounded half up, without grouping ("1234.50"). */
    public static String format(double amount, int scale) {
        // valueOf starts from the double's shortest decimal text, so 2.675 becomes 2.68.
        return BigDecimal.valueOf(amount).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount with grouping and the given number of decimals ("1,234.50"). */
    public static String formatMoney(double amount, int scale) {
        StringBuilder pattern = new StringBuilder("###,##0");
        for (int i = 0; i < scale; i++) {
            // Scale 2 gives "###,##0.00"; scale 0 adds no decimal part.
            pattern.append(i == 0 ? ".0" : "0");
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }
}

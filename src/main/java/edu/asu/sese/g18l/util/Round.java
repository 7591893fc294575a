package edu.asu.sese.g18l.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Rounding of measured values to the precision of their uncertainties.
 */
public class Round {
    /**
     * Rounds the uncertainty to sigFigs significant figures and the value to the same decimal
     * place. A zero, infinite or NaN input leaves both numbers unrounded.
     *
     * @return {value, uncertainty} as plain numbers that Double.parseDouble reads back.
     */
    public static String[] roundMeasurement(double value, double uncertainty, int sigFigs) {
        if (uncertainty == 0 || Double.isNaN(uncertainty) || Double.isInfinite(uncertainty)
                || Double.isNaN(value) || Double.isInfinite(value)) {
            return new String[] {String.valueOf(value), String.valueOf(uncertainty)};
        }

        BigDecimal u = BigDecimal.valueOf(uncertainty).round(new MathContext(sigFigs, RoundingMode.HALF_UP));
        BigDecimal v = BigDecimal.valueOf(value).setScale(u.scale(), RoundingMode.HALF_UP);

        return new String[] {v.toPlainString(), u.toPlainString()};
    }
}

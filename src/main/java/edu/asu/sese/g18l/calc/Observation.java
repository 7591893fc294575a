package edu.asu.sese.g18l.calc;

import java.io.Serializable;

/**
 * <p>
 * The {@code Observation} class is immutable and pairs a value with its
 * absolute and relative uncertainty.
 * <ul>
 * <br>
 * <li> abs() </li>
 * <li> add() </li>
 * <li> clone() </li>
 * <li> divide() </li>
 * <li> multiply() </li>
 * <li> pow() </li>
 * <li> scale() </li>
 * <li> sqrt() </li>
 * <li> subtract() </li>
 * <li> toString() </li>
 * </ul>
 * </p>
 */
public final class Observation
    implements Serializable, Cloneable {

  /**
   * {@code ABSOLUTE_UNCERTAINTY} directs the constructor to update the absolute
   * uncertainty fields. This option is the default.
   */
  public static final int ABSOLUTE_UNCERTAINTY = 0;

  /**
   * {@code RELATIVE_UNCERTAINTY} directs the constructor to update the relative
   * uncertainty fields.
   */
  public static final int RELATIVE_UNCERTAINTY = 1;

  /**
   * absolute uncertainty of the observation
   */
  private final double absUncert;

  /**
   * relative uncertainty of the observation
   */
  private final double relUncert;

  /**
   * value of the observation
   */
  private final double value;

  /**
   * Private constructor prevents default instantiation.
   *
   * @param val    the value passed
   * @param unc    the uncertainty passed
   * @param type   the uncertainty type flag
   */
  private Observation(final double val, final double unc, final int type) {

    // Both uncertainties are stored, and one is derived from the other. A zero value makes the
    // relative uncertainty Infinity, or NaN when the uncertainty is also zero.
    this.value = val;

    // E.g. value 10 with absolute 0.5 gives relative 0.05. Relative 0.05 on value 10 gives
    // absolute 0.5.
    if (type == ABSOLUTE_UNCERTAINTY) {
      absUncert = Math.abs(unc);
      relUncert = Math.abs(unc) / Math.abs(val);
    } else if (type == RELATIVE_UNCERTAINTY) {
      absUncert = Math.abs(unc) * Math.abs(val);
      relUncert = Math.abs(unc);
    } else {
      // Any flag other than the two constants is rejected.
      throw new IllegalArgumentException("The specified uncertainty type flag "
          + "is invalid.");
    }

  } // Observation()

  /**
   * Clones {@code this} {@code Observation}.
   *
   * @return a deep copy of the {@code Observation}
   * @see Object#clone()
   */
  @Override
  public Observation clone() {
    // Rebuilt from the absolute uncertainty, so the relative uncertainty is recomputed rather than
    // copied.
    return new Observation(value, absUncert, ABSOLUTE_UNCERTAINTY);
  }

  /**
   * Computes the absolute value of {@code this} {@code Observation}.
   *
   * @return the absolute value of the {@code Observation}
   */
  public Observation abs() {
    // Taking the absolute value leaves the absolute uncertainty unchanged.
    return valueOf(StrictMath.abs(value), absUncert);
  }

  /**
   * Adds two {@code Observation} instances. Addition results in the quadrature-
   * summed uncertainty.
   *
   * @param o the {@code Observation} to be added
   * @return a new {@code Observation} from the operation
   */
  public Observation add(final Observation o) {
    // Uncertainties add in quadrature, e.g. 3 and 4 give 5. This treats the two inputs as
    // independent.
    return valueOf(value + o.getValue(), StrictMath.sqrt(StrictMath.pow(absUncert, 2)
        + StrictMath.pow(o.getAbsoluteUncertainty(), 2)));
  }

  /**
   * Computes the difference for the input and {@code this}. Subtraction results
   * in the quadrature-summed uncertainty.
   *
   * @param o the {@code Observation} to be subtracted
   * @return a new {@code Observation} from the operation
   */
  public Observation subtract(final Observation o) {
    // Also quadrature, so a.subtract(a) gives value 0 with sqrt(2) times the uncertainty, not
    // zero.
    return valueOf(value - o.getValue(), StrictMath.sqrt(StrictMath.pow(absUncert, 2)
        + StrictMath.pow(o.getAbsoluteUncertainty(), 2)));
  }

  /**
   * Computes the scaled {@code Observation} from the input and {@code this}.
   *
   * @param v input scaling value
   * @return new scaled {@code Observation}
   */
  public Observation scale(final double v) {
    // The factor's magnitude is used so the uncertainty stays non-negative, e.g. -2 on (5 +/- 0.1)
    // gives (-10 +/- 0.2).
    return valueOf(v * value, StrictMath.abs(v) * absUncert);
  }

  /**
   * Multiplies two {@code Observation} instances. Valid for all input values.
   * Multiplication results in the quadrature-summed relative uncertainties of
   * each input {@code Observation}.
   *
   * @param o the {@code Observation} to multiply
   * @return new {@code Observation} resulting from the product
   */
  public Observation multiply(final Observation o) {
    // Relative uncertainties combine in quadrature and are scaled by |product|, e.g. (10 +/- 1) *
    // (2 +/- 0.2) gives 20 +/- 2.83. Written with each uncertainty times the other value, so a
    // zero value, whose relative uncertainty is infinite, still gives a finite result.
    return valueOf(value * o.getValue(), StrictMath.sqrt(StrictMath.pow(absUncert * o.getValue(),
        2) + StrictMath.pow(value * o.getAbsoluteUncertainty(), 2)));
  }

  /**
   * Divides two {@code Observation} instances. No exception is thrown for
   * divide by zero. Valid for all input values. Division results in the
   * quadrature-summed relative uncertainties of each input.
   *
   * @param o the {@code Observation} to divide by (the divisor)
   * @return new {@code Observation} resulting from the division
   */
  public Observation divide(final Observation o) {
    double quotient;
    quotient = value / o.getValue();
    // A zero divisor yields an infinite or NaN value rather than an exception. As in multiply,
    // the terms avoid the relative uncertainty, so a zero dividend gives |absUncert / divisor|.
    return valueOf(quotient, StrictMath.sqrt(StrictMath.pow(absUncert / o.getValue(),
        2) + StrictMath.pow(quotient * o.getRelativeUncertainty(), 2)));
  }

  /**
   * Exponentiates {@code this} {@code Observation} by an integer power.
   * Exponentiation results in the absolute magnitude of the power scaled
   * relative uncertainty of the observation.
   *
   * @param power the power for exponentiation
   * @return the exponentiated {@code Observation}
   */
  public Observation pow(final int power) {
    // Relative uncertainty scales by |power|, e.g. (2 +/- 0.1) cubed gives 8 with relative 0.15,
    // so absolute 1.2.
    return valueOf(StrictMath.pow(value, power), StrictMath.abs(power) * relUncert,
        RELATIVE_UNCERTAINTY);
  }

  /**
   * Exponentiates {@code this} {@code Observation} by a floating-point power.
   * Exponentiation results in the absolute magnitude of the power scaled
   * relative uncertainty of the observation.
   *
   * @param power the power for exponentiation
   * @return the exponentiated {@code Observation}
   */
  public Observation pow(final double power) {
    return valueOf(StrictMath.pow(value, power), StrictMath.abs(power) * relUncert,
        RELATIVE_UNCERTAINTY);
  }

  /**
   * Computes the square root of an {@code Observation}. The relative uncertainty
   * is scaled by 1/2.
   *
   * @return the square root of the {@code Observation}
   */
  public Observation sqrt() {
    // A negative value gives a NaN result.
    return valueOf(Math.sqrt(value), .5 * relUncert, RELATIVE_UNCERTAINTY);
  }

  /**
   * Accessor method for {@code Observation.value}.
   *
   * @return {@code Observation.value}
   */
  public double getValue() {
    return value;
  }

  /**
   * Accessor method for {@code Observation.absUncert}.
   *
   * @return the {@code Observation} absolute uncertainty
   */
  public double getAbsoluteUncertainty() {
    return absUncert;
  }

  /**
   * Accessor method for {@code Observation.relUncert}
   *
   * @return the {@code Observation} relative uncertainty
   */
  public double getRelativeUncertainty() {
    return relUncert;
  }

  /**
   * Converts a {@code Observation} to string representation.
   *
   * @return a string representation of the {@code Observation}
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Only the absolute uncertainty is printed.
    return "(" + Double.toString(value) + " +/- " + Double.toString(absUncert)
        + ")";
  }

  /**
   * Initializes a value and absolute uncertainty pair.
   *
   * @param val    the value of the observation
   * @param uncert the uncertainty of the observation
   * @return the value and uncertainty as an {@code Observation}
   */
  public static Observation valueOf(final double val, final double uncert) {
    return new Observation(val, uncert, ABSOLUTE_UNCERTAINTY);
  }

  /**
   * Initializes a value and uncertainty pair according to the user-specified
   * flag in the third field.
   *
   * @param val        the value of the observation
   * @param uncert     the uncertainty of the observation
   * @param type       flag directing the uncertainty type
   * @return the value and uncertainty as a {@code Observation}
   */
  public static Observation valueOf(final double val, final double uncert,
      final int type) {
    return new Observation(val, uncert, type);
  }

} // Observation

package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.calc.Observation;
import edu.asu.sese.g18l.util.MismatchedDimensionsException;

/**
 * The IntercalibrationResults class is a class for storing several key bits of
 * information from a completed intercalibration.
 * <p>
 * The class has the following functionality:
 * <li> Stores AR values and uncertainties, as well as total error calculation
 * and bigPiR value. </li>
 *
 */

public class IntercalibrationResults {

	/**
	 * The log's map must hold uIsLastSecondary as a Boolean and nSecStnds as an Integer, or the
	 * constructor throws; getSampleName also reads sStndList or uName.
	 */
	private ChangeLog.IntercalibrationLog icLog;
	private int nSamps;

	//Arbitrary results data
	private double icUt;
	private double icUtU;

	//AR values and uncertainties
	private double[] r;		//AR values and uncertainties
	private double[] rU;

	//bigPiR values and uncertainties
	private boolean bigPiRExternal = false;	//user may specify bigPiR externally
	private double bigPiR = 0d;
	private double bigPiRUnc = 0d;


	
	//// ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- 
	//   Mean F/R/Ut values
	//		Create observation objects & assign default NaN values
	//		AM: Arithmetic Mean
	//		WM: Weighted Mean
	//      exp: expanded
	//      SE: Standard Error, SE_exp: expanded
	//// ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- 
	
	//   UOL/uol              (F,FMSWD, R, Ut)
	private Observation amF = Observation.valueOf(Double.NaN, Double.NaN); 			//uol
	private Observation amFMSWD = Observation.valueOf(Double.NaN, Double.NaN); 		//uol
	private Observation amR = Observation.valueOf(Double.NaN, Double.NaN); 			//uol
	private Observation amIcalUt = Observation.valueOf(Double.NaN, Double.NaN); 		//uol
	private Observation amF_exp = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_exp
	private Observation amR_exp = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_exp
	private Observation amIcalUt_exp = Observation.valueOf(Double.NaN, Double.NaN); 	//uol_exp
	private Observation amF_SE = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_SE
	private Observation amFMSWD_SE = Observation.valueOf(Double.NaN, Double.NaN); 	//uol_SE
	private Observation amR_SE = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_SE
	private Observation amIcalUt_SE = Observation.valueOf(Double.NaN, Double.NaN); 	//uol_SE
	private Observation amF_SEexp = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_SEexp
	private Observation amR_SEexp = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_SEexp
	private Observation amIcalUt_SEexp = Observation.valueOf(Double.NaN, Double.NaN); //uol_SEexp

	private Observation wmF = Observation.valueOf(Double.NaN, Double.NaN); 			//uol
	private Observation wmFMSWD = Observation.valueOf(Double.NaN, Double.NaN); 		//uol
	private Observation wmR = Observation.valueOf(Double.NaN, Double.NaN); 			//uol
	private Observation wmIcalUt = Observation.valueOf(Double.NaN, Double.NaN); 		//uol
	private Observation wmF_exp = Observation.valueOf(Double.NaN, Double.NaN); 		//uol_exp
	private Observation wmFMSWD_exp = Observation.valueOf(Double.NaN, Double.NaN); 	//uol_exp
	private Observation wmR_exp = Observation.valueOf(Double.NaN, Double.NaN);	 	//uol_exp
	private Observation wmIcalUt_exp = Observation.valueOf(Double.NaN, Double.NaN); 	//uol_exp
					


	public IntercalibrationResults(ChangeLog.IntercalibrationLog log) {
		icLog = log;
		
		// With nSecStnds = 3, nSamps is 4 when uIsLastSecondary is true and 5 otherwise.
		if((Boolean)log.getMap().get("uIsLastSecondary"))
			nSamps = ((Integer)log.getMap().get("nSecStnds"))+1;
		else
			nSamps = ((Integer)log.getMap().get("nSecStnds"))+2;
		
		icUt = 0d;
		icUtU = 0d;

		//AR values and corresponding uncertainties
		r = new double[nSamps-1];
		rU = new double[nSamps-1];
		
		}


	/*** METHODS ***/

	public ChangeLog.IntercalibrationLog getIntercalibrationLog() {
		return icLog;
	}

	//Sample name bit
	public String getSampleName() {
		String sn = "Unknown";
		// The last secondary standard's name is used only when uIsLastSecondary is true; otherwise
		// the name comes from uName.
		if((Boolean)icLog.getMap().get("uIsLastSecondary") && nSamps >= 2) {
			sn = (String)((ChangeLog.IntercalibrationLog.SecondaryStandardsLog)icLog.getMap().get("sStndList")).getLastStandardMap().get("sName");
		} else {
			sn = ((String)icLog.getMap().get("uName"));
		}
		return sn;
	}

	public double getIntercalibratedAge() {
		return icUt;
	}
	
	public void setIntercalibratedAge(double d) {
		icUt = d;
	}

	public double getIntercalibratedAgeUncertainty() {
		return icUtU;
	}
	
	public void setIntercalibratedAgeUncertainty(double d) {
		icUtU = d;
	}

	public int numberOfSamples() {
		return nSamps;
	}

	//AR value and uncertainty set/get methods
	public double[] getRValues() {
		// Returns the stored array itself, so editing it changes the results without recalculating
		// bigPiR.
		return r;
	}
	
	public double[] getRUncertainties() {
		return rU;
	}
	
	//sets the array of double values for AR and AR error values
	public void setRValues(double[] setR, double[] setRU) {
		// Both arrays must have exactly nSamps-1 elements, or nothing is changed.
		if(setR.length != setRU.length || setR.length != (nSamps-1))
			throw new MismatchedDimensionsException("The specified arrays do not have the correct number of elements.");
		// The caller's arrays are stored as they are, not copied.
		r = setR;
		rU = setRU;
		calculateBigPiR();
	}

	public boolean bigPiRCalculatedExternally() {
		return bigPiRExternal;
	}

	/**
	 * If you previously set bigPiR externally, call this method to reset it.
	 */
	public void makeBigPiRInternal() {
		// The flag must be cleared first, because calculateBigPiR skips its work while bigPiR is
		// external.
		bigPiRExternal = false;
		calculateBigPiR();
	}

	/**
	 * bigPiR is the product of all R values, and its uncertainty combines their relative errors in
	 * quadrature. Example: r = {2, 3} and rU = {0.2, 0.3} give bigPiR = 6 and uncertainty 6 *
	 * sqrt(0.01 + 0.01), about 0.849. A zero R makes the uncertainty NaN.
	 */
	private void calculateBigPiR() {
		// An externally set value is never overwritten here.
		if(!bigPiRExternal) {
			if(r.length > 0) {
				double bPR = 1d;
				double bPR_unc = 0d;

				for(int i=0; i<r.length; i++) {
					bPR = bPR * r[i];
					bPR_unc += Math.pow(rU[i]/r[i], 2d);
				}
				bPR_unc = bPR * Math.sqrt(bPR_unc);

				bigPiR = bPR;
				bigPiRUnc = bPR_unc;
			} else {
				bigPiR = 0d;
				bigPiRUnc = 0d;
			}
		}
	}
					
	public double getBigPiRValue() {
		return bigPiR;
	}				

	public double getBigPiRUncertainty() {
		return bigPiRUnc;
	}
	
	/**
	 * Set the Pi-R externally. Prevents internal recalculation when R values are changed.
	 * @param value the bigPiR value
	 * @param uncertainty the bigPiR uncertainty
	 */
	public void setBigPiR(double value, double uncertainty) {
		// This value stays in place through later setRValues calls until makeBigPiRInternal is
		// called.
		bigPiRExternal = true;
		bigPiR = value;
		bigPiRUnc = uncertainty;
	}


	//// ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- 
	//  AM/WM F/FMSWD/R/Ut _SE/_SEexp getters/setters
	//// ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- 

	//AM
	public Observation getArithmeticMeanFValue() {
		return amF;
	}
	
	public void setArithmeticMeanFValue(Observation o) {
		amF = o;
	}

	public Observation getArithmeticMeanFMSWD() {
		return amFMSWD;
	}
	
	public void setArithmeticMeanFMSWD(Observation o) {
		amFMSWD = o;
	}
	
	public Observation getArithmeticMeanRValue() {
		return amR;
	}
	
	public void setArithmeticMeanRValue(Observation o) {
		amR = o;
	}
	
	public Observation getAMFValIntercalibratedAge() {
		return amIcalUt;
	}
	
	public void setAMFValIntercalibratedAge(Observation o) {
		amIcalUt = o;
	}
	
	public Observation getArithmeticMeanFValue_exp() {
		return amF_exp;
	}
	
	public void setArithmeticMeanFValue_exp(Observation o) {
		amF_exp = o;
	}
	
	public Observation getArithmeticMeanRValue_exp() {
		return amR_exp;
	}
	
	public void setArithmeticMeanRValue_exp(Observation o) {
		amR_exp = o;
	}

	public Observation getAMFValIntercalibratedAge_exp() {
		return amIcalUt_exp;
	}
	
	public void setAMFValIntercalibratedAge_exp(Observation o) {
		amIcalUt_exp = o;
	}

	public Observation getArithmeticMeanFValue_SE() {
		return amF_SE;
	}
	
	public void setArithmeticMeanFValue_SE(Observation o) {
		amF_SE = o;
	}
	
	public Observation getArithmeticMeanFMSWD_SE() {
		return amFMSWD_SE;
	}

	public void setArithmeticMeanFMSWD_SE(Observation o) {
		amFMSWD_SE = o;
	}
	
	public Observation getArithmeticMeanRValue_SE() {
		return amR_SE;
	}
	
	public void setArithmeticMeanRValue_SE(Observation o) {
		amR_SE = o;
	}
	
	public Observation getAMFValIntercalibratedAge_SE() {
		return amIcalUt_SE;
	}
	
	public void setAMFValIntercalibratedAge_SE(Observation o) {
		amIcalUt_SE = o;
	}

	public Observation getArithmeticMeanFValue_SEexp() {
		return amF_SEexp;
	}
	
	public void setArithmeticMeanFValue_SEexp(Observation o) {
		amF_SEexp = o;
	}
	
	public Observation getArithmeticMeanRValue_SEexp() {
		return amR_SEexp;
	}
	
	public void setArithmeticMeanRValue_SEexp(Observation o) {
		amR_SEexp = o;
	}
	
	public Observation getAMFValIntercalibratedAge_SEexp() {
		return amIcalUt_SEexp;
	}
	
	public void setAMFValIntercalibratedAge_SEexp(Observation o) {
		amIcalUt_SEexp = o;
	}

	//WM
	public Observation getWeightedMeanFValue() {
		return wmF;
	}
	
	public void setWeightedMeanFValue(Observation o) {
		wmF = o;
	}

	public Observation getWeightedMeanFMSWD() {
		return wmFMSWD;
	}
	
	public void setWeightedMeanFMSWD(Observation o) {
		wmFMSWD = o;
	}

	public Observation getWeightedMeanRValue() {
		return wmR;
	}
	
	public void setWeightedMeanRValue(Observation o) {
		wmR = o;
	}
	
	public Observation getWMFValIntercalibratedAge() {
		return wmIcalUt;
	}
	
	public void setWMFValIntercalibratedAge(Observation o) {
		wmIcalUt = o;
	}
	
	public Observation getWeightedMeanFValue_exp() {
		return wmF_exp;
	}
	
	public void setWeightedMeanFValue_exp(Observation o) {
		wmF_exp = o;
	}

	public Observation getWeightedMeanRValue_exp() {
		return wmR_exp;
	}
	
	public void setWeightedMeanRValue_exp(Observation o) {
		wmR_exp = o;
	}
	
	public Observation getWMFValIntercalibratedAge_exp() {
		return wmIcalUt_exp;
	}
	
	public void setWMFValIntercalibratedAge_exp(Observation o) {
		wmIcalUt_exp = o;
	}

}

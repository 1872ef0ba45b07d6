/*
 * Holds one temperature row: its range text, optional extra text and the percentage coefficient
 * that SlingData.calcWeight divides by 100 to scale safe working loads.
 */
package de.ixsario.bva.data;

import java.text.DecimalFormat;

/**
 * This class is responsible to save necessary information to perform creations containing temperature calculation
 */
public class TemperatureData {

	String range;
	String extra;
	Double coefficient;
	Boolean defaultTemp;
	
	public String getRange() {
		return range;
	}
	public String getExtra() {
		return extra;
	}
	public Double getCoefficient() {
		return coefficient;
	}
	public String getCoefficientString() {
		// The pattern "0" prints no decimals and rounds half-even, so 87.5 shows as "88" and 62.5
		// as "62".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(coefficient);
	}
	public Boolean getDefaultTemp() {
		return defaultTemp;
	}
	
	/**
	 * Constructor
	 */
	public TemperatureData(String range, String coefficient, String extra) {
		super();
		this.range = range;
		this.coefficient = Double.valueOf(coefficient);
		this.extra = extra;
	}
	
	
}

package de.ixsario.bva.data;

/**
 * This class is a read only class, that holds all necessary information 
 * to retrieve the correct result for the weight calculation.
 */
public class Result {

	private String min;
	private int minColor;
	private String max;
	private int maxColor;
	
	public String getMin() {
		return min;
	}
	public int getMinColor() {
		return minColor;
	}
	public String getMax() {
		return max;
	}
	public int getMaxColor() {
		return maxColor;
	}
	
	/**
	 * Constructor via parameters
	 */
	public Result(String min, int minColor, String max, int maxColor) {
		this.min = min;
		this.minColor = minColor;
		this.max = max;
		this.maxColor = maxColor;
	}
}

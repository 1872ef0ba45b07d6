/*
 * Builds one sling's description from DataProvider's shared Properties, which must already hold
 * the loaded table. It reads keys formed from the sling's name key plus fixed suffixes.
 * Comma-separated values become lists of chain sizes, chain colors, assembly modes and temperature
 * rows, and each assembly mode is built as a ModeOfAssemblyData from the same Properties.
 * calcWeight rereads Properties for the chosen mode's load list, so it sees whatever table is
 * loaded at call time.
 */
package de.ixsario.bva.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Scanner;

/**
 * The information are fetched from the .properties-file in the assets folder
 */
public class SlingData {

	

	String tableName;
	
	String nameKey;
	String name;
	String item;
	
	String chainSizeLabel;
	String chainSizeUnit;
	String chainSizeUnitPrae;
	String chainSizeUnitPost;
	
	String pictogram;
	
	int backgroundColor1;
	int backgroundColor2;
	
	ArrayList<ModeOfAssemblyData> modeOfAssemblies;
	ArrayList<String> chainSizes;
	ArrayList<Integer> chainColors;
	
	String temperatureLabel;
	String temperatureUnit;
	String temperatureSafeWorkingLoadLabel;
	String temperatureSafeWorkingLoadUnit;
	int temperatureDefaultindex;
	ArrayList<TemperatureData> temperatures;
	
	public String getNameKey() {
		return nameKey;
	}
	public String getName() {
		return name;
	}
	public String getItem() {
		return item;
	}
	public String getChainSizeLabel() {
		return chainSizeLabel;
	}
	public String getChainSizeUnit() {
		return chainSizeUnit;
	}
	public String getChainSizeUnitPrae() {
		return chainSizeUnitPrae;
	}
	public String getChainSizeUnitPost() {
		return chainSizeUnitPost;
	}
	public String getPictogram() {
		return pictogram;
	}
	public int getBackgroundColor1(){
		return backgroundColor1;
	}
	public int getBackgroundColor2(){
		return backgroundColor2;
	}
	public ArrayList<ModeOfAssemblyData> getModeOfAssemblies() {
		return modeOfAssemblies;
	}
	public ArrayList<String> getChainSizes() {
		return chainSizes;
	}
	public ArrayList<Integer> getChainColors() {
		return chainColors;
	}
	public ArrayList<TemperatureData> getTemperatures() {
		return temperatures;
	}	
	public String getTemperatureLabel() {
		return temperatureLabel;
	}
	public String getTemperatureUnit() {
		return temperatureUnit;
	}
	public String getTemperatureSafeWorkingLoadLabel() {
		return temperatureSafeWorkingLoadLabel;
	}
	public String getTemperatureSafeWorkingLoadUnit() {
		return temperatureSafeWorkingLoadUnit;
	}
	public String getTableName() {
		return tableName;
	}
	public int getTemperatureDefaultindex() {
		return temperatureDefaultindex;
	}
		
	public SlingData(String nameKey) {
		
		Properties properties = DataProvider.getProperties();
		
		this.nameKey = nameKey;	
		
		this.name = properties.getProperty(nameKey);
		this.item = properties.getProperty(nameKey +"-Item");
		this.chainSizeLabel = properties.getProperty(nameKey +"-ChainSizeLabel");
		this.chainSizeUnit = properties.getProperty(nameKey +"-ChainSizeUnit");
		this.chainSizeUnitPrae = properties.getProperty(nameKey +"-ChainSizeUnit-Prae");
		this.chainSizeUnitPost = properties.getProperty(nameKey +"-ChainSizeUnit-Post");

		this.pictogram = properties.getProperty(nameKey +"-Pictogram");

		// -ChainSize is required: if the key is missing, null is passed to Scanner and a
		// NullPointerException is thrown. Its order defines the positions that calcWeight reports.
		Scanner scChainSizes = new Scanner(properties.getProperty(nameKey +"-ChainSize"));
		scChainSizes.useDelimiter(",");
		this.chainSizes = new ArrayList<String>();
		while(scChainSizes.hasNext()){
			this.chainSizes.add(scChainSizes.next());
		}
		
		// optional field
		this.chainColors = new ArrayList<Integer>();
		// When present, -ChainColor should list one color per chain size, because calcWeight
		// indexes it with the same positions as chainSizes.
		if(properties.getProperty(nameKey +"-ChainColor")!=null){			
			Scanner scChainColors = new Scanner(properties.getProperty(nameKey +"-ChainColor"));
			scChainColors.useDelimiter(",");
			while(scChainColors.hasNext()){
				this.chainColors.add(Colors.getColor(scChainColors.next()));
			}
		}
		
		// At least one color name is required; an empty value makes next() throw
		// NoSuchElementException.
		Scanner scColors = new Scanner(properties.getProperty(nameKey +"-Color"));
		scColors.useDelimiter(",");
		this.backgroundColor1 = Colors.getColor(scColors.next());
		if(scColors.hasNext()){
			this.backgroundColor2 = Colors.getColor(scColors.next());
		}else{
			// Without a second name, the second color is the first one darkened: the HSV value is
			// scaled to 80%, so a value of 1.0 becomes 0.8 while hue and saturation stay the same.
			float[] hsv = new float[3];
			Color.colorToHSV(backgroundColor1, hsv);
			hsv[2] *= 0.8f; // value component
			this.backgroundColor2 = Color.HSVToColor(hsv);
		}		
		
		this.modeOfAssemblies = new ArrayList<ModeOfAssemblyData>();
		Scanner scAssemblies = new Scanner(properties.getProperty(nameKey +"-Assemblies"));
		scAssemblies.useDelimiter(",");
		while(scAssemblies.hasNext()){
			modeOfAssemblies.add(new ModeOfAssemblyData(scAssemblies.next()));
		}

		this.temperatureLabel = properties.getProperty(nameKey +"-Temperature-Label");
		this.temperatureUnit = properties.getProperty(nameKey +"-Temperature-Unit");
		// Integer.parseInt throws NumberFormatException if the key is missing or does not hold a
		// whole number.
		this.temperatureDefaultindex = Integer.parseInt(properties.getProperty(nameKey +"-Temperature-DefaultIndex"));
		this.temperatureSafeWorkingLoadLabel = properties.getProperty(nameKey +"-Temperature-SafeWorkingLoad-Label");
		this.temperatureSafeWorkingLoadUnit = properties.getProperty(nameKey +"-Temperature-SafeWorkingLoad-Unit");
		this.temperatures = new ArrayList<TemperatureData>();
		String temperatureString = properties.getProperty(nameKey +"-Temperature");
		String delimiter = ",";
		// a leading "@" is followed by a custom delimiter character
		if(temperatureString.startsWith("@")){
			// Wrapping the character in brackets makes Scanner treat it as a literal in its regex.
			// For example, "@|20-100|100-200" splits on '|' into "20-100" and "100-200", which
			// lets temperature text that itself contains commas be listed.
			delimiter = "["+ temperatureString.substring(1,2) +"]";
			temperatureString = temperatureString.substring(2);
		}
		Scanner scTemperatures = new Scanner(temperatureString);
		scTemperatures.useDelimiter(delimiter);
		Scanner scSafeWorkingLoads = new Scanner(properties.getProperty(nameKey +"-Temperature-SafeWorkingLoad"));
		scSafeWorkingLoads.useDelimiter(",");
		
		Scanner scExtras = null;
		if(properties.containsKey(nameKey +"-Temperature-Extra")){
			scExtras = new Scanner(properties.getProperty(nameKey +"-Temperature-Extra"));
			scExtras.useDelimiter(",");
		}
		
		// The temperature entries drive this loop. Safe working loads, and extras when given, are
		// read in step and must have at least as many entries, or next() throws
		// NoSuchElementException. Any surplus entries are ignored.
		while(scTemperatures.hasNext()){
			if(scExtras == null){
				this.temperatures.add(new TemperatureData(scTemperatures.next(), scSafeWorkingLoads.next(), ""));
			}else{
				this.temperatures.add(new TemperatureData(scTemperatures.next(), scSafeWorkingLoads.next(), scExtras.next()));
			}
			
		}
	}
	
	
	
	/**
	 * A "-" entry (no load for that size) keeps its position but never carries, so minPos and
	 * maxPos index chainSizes and chainColors directly.
	 */
	public Result calcWeight(double weightKG, ModeOfAssemblyData modeOfAssemblyData, TemperatureData temperatureData) {
		
		Properties properties = DataProvider.getProperties();
		
		// The load list is keyed by sling and mode: name key A with mode M reads
		// "A-SafeWorkingLoad-M", and it holds one entry per chain-size position.
		Scanner sc = new Scanner(properties.getProperty(nameKey +"-SafeWorkingLoad-"+ modeOfAssemblyData.getNameKey()));
		sc.useDelimiter(",");
		ArrayList<Double> workingLoads = new ArrayList<Double>();
		while(sc.hasNext()){
			String value = sc.next();
			workingLoads.add(value.equals("-") ? Double.NaN : Double.valueOf(value));
		}
		
		int minPos = -1;
		int maxPos = -1;
		int count = 0;
		
		for(double safeWorkingLoad:workingLoads){
			// A load counts when the weight fits within it after temperature derating: load 2000
			// with coefficient 80 allows 1600, so 1500 kg fits and 1700 kg does not.
			if(weightKG<=(safeWorkingLoad * temperatureData.getCoefficient()/100)){
				// minPos keeps the first fitting position, and maxPos ends as the last fitting one
				// after it, so fitting positions in between are not reported.
				if(minPos==-1){
					minPos=count;
				}else{
					maxPos=count;
				}
			}
			count++;
		}
		
		if(minPos!=-1){
			if(maxPos!=-1){
				// Colors are looked up only when the optional list is non-empty; otherwise -1
				// marks no color. An empty string with -1 marks that there is no maximum, or no
				// fit at all.
				if(chainColors.size()>0){
					return new Result(chainSizes.get(minPos), chainColors.get(minPos), chainSizes.get(maxPos), chainColors.get(maxPos));					
				}else{
					return new Result(chainSizes.get(minPos), -1, chainSizes.get(maxPos), -1);
				}
			}else{
				if(chainColors.size()>0){
					return new Result(chainSizes.get(minPos), chainColors.get(minPos), "", -1);
				}else{
					return new Result(chainSizes.get(minPos), -1, "", -1);
				}
			}
		}else{
			return new Result("", -1, "", -1);	
		}
	}
}

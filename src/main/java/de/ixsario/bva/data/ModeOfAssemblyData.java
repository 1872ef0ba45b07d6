/*
 * Holds one assembly mode's display text, item and pictogram. It looks them up at construction in
 * DataProvider's shared Properties under the given key and under the key with -Item and -Pictogram
 * appended, and any absent key leaves its field null.
 */
package de.ixsario.bva.data;

import java.util.Properties;

/**
 * The information are fetched from the .properties-file in the assets folder
 */
public class ModeOfAssemblyData {

	private String nameKey;
	private String name;
	private String item;
	private String pictogram;
	
	public static String RESOURCE = "";
	
	public String getNameKey() {
		return nameKey;
	}
	public String getName() {
		return name;
	}
	public String getItem() {
		return item;
	}
	public String getPictogram() {
		return pictogram;
	}
	
	public ModeOfAssemblyData(String nameKey) {
		
		Properties properties = DataProvider.getProperties();
		
		this.nameKey = nameKey;
		this.name = properties.getProperty(nameKey);
		this.item = properties.getProperty(nameKey +"-Item");
		this.pictogram = properties.getProperty(nameKey +"-Pictogram");
		
	}
	
		

}

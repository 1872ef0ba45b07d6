package de.ixsario.bva.data;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;

/**
 * The information are fetched from the .properties-file in the assets folder
 */
public class DataProvider {

	/**
	 * Holds the shared state that every SlingData and ModeOfAssemblyData constructor reads.
	 * Nothing is loaded until setResources has been called.
	 */
	private static Resources resources = null;
	private static Properties properties = new Properties();
	/**
	 * Starts empty so that the first call with any real table name triggers a load.
	 */
	private static String currentTableName = "";
	private static ArrayList<SlingData> slingData = null;

	public static Properties getProperties(){
		return properties;
	}

	public static void setResources(Resources res){
		resources = res;
	}

	public static ArrayList<SlingData> getSlingData(){
		return slingData;
	}

	/**
	 * Fills the list with every sling in the table, without random removal.
	 */
	public static List<SlingData> fillDataWithTableName(final String tableName){
		return fillDataWithTableName(tableName, false);
	}

	
	public static List<SlingData> fillDataWithTableName(final String tableName, boolean parRandomRemove){
		// Reloading happens only when the table name changes. A repeat call returns the same
		// cached list, so a different parRandomRemove flag has no effect until the table changes.
		// Without resources the method returns the current list, which is null before the first
		// load.
		if(resources!=null && !currentTableName.equals(tableName)){
			AssetManager assetManager = resources.getAssets();
			
			try (InputStream inputStream = assetManager.open(tableName)) {
				// load merges into the existing Properties, so keys from an earlier table stay
				// visible unless the new file overrides them.
				properties.load(inputStream);
				currentTableName = tableName;
			} catch (IOException e) {
				System.err.println("Failed to open property file");
				e.printStackTrace();
			}
			
			if(slingData==null){
				slingData = new ArrayList<SlingData>();
			}else{			
				// The list is cleared in place, so any list a caller got earlier changes too.
				slingData.clear();
			}
			
			Scanner sc = new Scanner( properties.getProperty("SlingsToShow"));
			sc.useDelimiter(",");
			// seed changes every hour, one step per sling
			long startSeed = System.currentTimeMillis()/3600000;
			while(sc.hasNext()){
				long seed = startSeed;
				startSeed += 1;
				// A Random seeded with the same hour number gives the same draw. Each sling
				// therefore keeps or drops consistently within that hour, and each is kept with a
				// probability of about 500 in 1000.
				int rand = new Random(seed).nextInt(1000);
				
				String str = sc.next();
				if(parRandomRemove==false||rand<500){
					slingData.add(new SlingData(str));
				}
			}
		}
		return slingData;
	}
	
}

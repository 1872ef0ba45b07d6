/*
 * Checks sling size lookups against the table filled from the bgi622_2009.properties resource
 * under Robolectric. The @Before method hands the application resources to DataProvider, fills the
 * data and keeps its first entry. calc then calls calcWeight on it with a mode built from a key
 * and a temperature picked by index. Each result gives the smallest and largest size as strings,
 * with an empty string where no size qualifies.
 */
package de.ixsario.bva.data;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlingDataTest
{
  private SlingData chain;

  @Before
  public void loadTable()
  {
    // Resources are set before the table is filled, the order this setup keeps.
    DataProvider.setResources(RuntimeEnvironment.getApplication().getResources());
    chain = DataProvider.fillDataWithTableName("bgi622_2009.properties").get(0);
  }

  private Result calc(double weightKG, String modeKey, int temperature)
  {
    return chain.calcWeight(weightKG, new ModeOfAssemblyData(modeKey), chain.getTemperatures().get(temperature));
  }

  @Test
  public void smallestAndLargestSizeThatCarry()
  {
    Result result = calc(1500, "Einstrang", 0);
    assertEquals("7", result.getMin());
    assertEquals("32", result.getMax());

    // 31500 kg is met only by 32 mm, so there is no larger size and max is empty.
    result = calc(31500, "Einstrang", 0);
    assertEquals("32", result.getMin());
    assertEquals("", result.getMax());

    // One kilogram past the top size leaves both ends empty.
    result = calc(31501, "Einstrang", 0);
    assertEquals("", result.getMin());
    assertEquals("", result.getMax());
  }

  @Test
  public void dashEntryKeepsThePositionsOfTheLaterSizes()
  {
    // This entry is set on the shared properties after loading; its leading and trailing dashes
    // must not shift the sizes between them.
    DataProvider.getProperties().setProperty("AmKe8-SafeWorkingLoad-TestDash",
        "-,1500,2000,3150,5300,8000,10000,12500,15000,21200,-");

    Result result = calc(1000, "TestDash", 0);

    assertEquals("7", result.getMin());
    assertEquals("26", result.getMax());
  }

  @Test
  public void temperatureCoefficientLowersTheLoad()
  {
    // 300 to 400 °C: 75%, so 8 mm carries 2000 kg * 0.75 = 1500 kg
    assertEquals("8", calc(1500, "Einstrang", 2).getMin());
    assertEquals("10", calc(1501, "Einstrang", 2).getMin());
  }

  @Test
  public void webbingResultsCarryTheColourOfTheirSize()
  {
    // Reads index 2 of the same list that loadTable filled.
    SlingData webbing = DataProvider.getSlingData().get(2);
    Result result = webbing.calcWeight(2500, webbing.getModeOfAssemblies().get(0), webbing.getTemperatures().get(0));

    assertEquals("3", result.getMin());
    assertEquals(Colors.CFH_YELLOW, result.getMinColor());
    assertEquals(Colors.CFH_ORANGE, result.getMaxColor());
  }
}

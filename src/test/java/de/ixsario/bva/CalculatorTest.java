/*
 * Tests the calculator tab through AppDriver: formulas typed on the app's keyboard, the confirmed
 * result as a size in millimetres or as a coloured bar, error messages, the kg/t switch and the
 * lists for sling, mode of assembly and temperature. Preferences are written before start, since
 * each start builds a new activity that reads them. Expected texts are those of the default table.
 */
package de.ixsario.bva;

import static de.ixsario.bva.AppDriver.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.ixsario.bva.data.Colors;
import de.ixsario.bva.softkeyboard.CustomKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest
{
  private static void setPreference(String key, boolean value)
  {
    // commit writes at once, so the value is in place when the next start reads it.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value)
        .commit();
  }

  @Test
  public void formulaTypedOnTheAppsKeyboardGivesTheSmallestSizeOnConfirm()
  {
    MainActivity activity = start().get();
    View keyboard = activity.findViewById(R.id.keyboard_view);

    // While the formula is edited the keyboard shows, and the sling row and the kg/t switch do not
    // take clicks.
    touch(activity.findViewById(R.id.formula));
    assertEquals(View.VISIBLE, keyboard.getVisibility());
    assertFalse(activity.findViewById(R.id.sling).isClickable());
    assertFalse(activity.findViewById(R.id.segmentKgT).isClickable());

    tapKeys(activity, 28, codeOf('2'), codeOf('*'), codeOf('7'), codeOf('5'), codeOf('0'));
    assertEquals("2*750", text(activity, R.id.formula));
    tapKeys(activity, 161);

    assertEquals(View.GONE, keyboard.getVisibility());
    // 2*750 is worked out to 1500 kg, shown with three decimals, and that weight needs 7 mm for
    // the first sling.
    assertEquals("1500.000", text(activity, R.id.formula));
    assertEquals("7mm", text(activity, R.id.resultmm));
    assertTrue(activity.findViewById(R.id.sling).isClickable());
    assertFalse("temperature list only in expert mode", activity.findViewById(R.id.temperature).isClickable());
  }

  @Test
  public void cursorKeysAndBracketsEditTheFormulaAndClearEmptiesIt()
  {
    MainActivity activity = start().get();
    touch(activity.findViewById(R.id.formula));
    tapKeys(activity, 28, codeOf('1'), codeOf('5'));
    // one left and one right more than there are characters: the cursor stops at both ends
    tapKeys(activity, 4, 4, 4, 162, 125, 125, 125, 163);
    assertEquals("(15)", text(activity, R.id.formula));

    tapKeys(activity, 28);
    assertEquals("", text(activity, R.id.formula));
  }

  @Test
  public void invalidFormulaTurnsRedKeepsTheKeyboardAndShowsTheFormulaError()
  {
    ActivityController<MainActivity> controller = start();
    MainActivity activity = controller.get();
    EditText formula = (EditText) activity.findViewById(R.id.formula);

    touch(formula);
    tapKeys(activity, 28, codeOf('2'), codeOf('*'));
    // An unfinished formula such as "2*" turns red while typed, and confirming it leaves the
    // keyboard open.
    assertEquals(Color.RED, formula.getCurrentTextColor());
    tapKeys(activity, 161);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.keyboard_view).getVisibility());

    // editing stops when the app leaves the screen
    controller.pause();
    // After the pause the second error message takes the place of the millimetre result.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.cmErrorMessage2).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.resultmm).getVisibility());
  }

  @Test
  @Config(qualifiers = "de")
  public void commaKeyboardTypesTheDecimalComma()
  {
    MainActivity activity = start().get();
    CustomKeyboardView keyboardView = (CustomKeyboardView) activity.findViewById(R.id.keyboard_view);
    // With the de qualifier the keyboard has a comma key and the comma is the decimal separator:
    // 1,5+0,5 is 2, times 1000 gives 2000,000, which needs 8 mm.
    assertNotNull(findKey(keyboardView.getKeyboard(), codeOf(',')));

    enterFormula(activity, "(1,5+0,5)*1000");

    assertEquals("2000,000", text(activity, R.id.formula));
    assertEquals("8mm", text(activity, R.id.resultmm));
  }

  @Test
  public void webbingSlingShowsItsColouredBar()
  {
    MainActivity activity = start().get();
    open(activity, R.id.sling);
    // Position 2 of the sling list is a webbing sling, whose result is a bar of coloured segments
    // in place of millimetres: 2500 kg gives one segment labelled 3 t.
    pick(activity, R.id.listViewSelection, 2);

    enterFormula(activity, "2500");

    assertEquals(View.GONE, activity.findViewById(R.id.resultmm).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.resultBandNormal).getVisibility());
    ViewGroup bar = (ViewGroup) activity.findViewById(R.id.resultBandNGraphic);
    assertEquals(1, bar.getChildCount());
    assertEquals("3 t", ((TextView) bar.getChildAt(0)).getText().toString());
  }

  @Test
  public void expertModeShowsTheRangeOfSizesAsTextAndAsBar()
  {
    setPreference("pref_expertmode", true);
    MainActivity activity = start().get();

    enterFormula(activity, "1500");
    // Expert mode shows the smallest and the largest size, so 1500 kg reads from 7 mm to 32 mm for
    // the first sling.
    assertEquals("ab 7mm bis 32mm", text(activity, R.id.resultmm));

    open(activity, R.id.sling);
    pick(activity, R.id.listViewSelection, 3);
    enterFormula(activity, "2500");

    assertEquals(View.VISIBLE, activity.findViewById(R.id.resultBandExpert).getVisibility());
    assertEquals("ab 3 t bis 10 t", text(activity, R.id.resultBandEText));
    ViewGroup bar = (ViewGroup) activity.findViewById(R.id.resultBandEGraphic);
    // For the sling at position 3 and 2500 kg the expert bar has 8 child views, with the range 3 t
    // to 10 t as text.
    assertEquals(8, bar.getChildCount());
  }

  @Test
  public void weightBeyondTheTableShowsTheMessageOfTheSlingKind()
  {
    MainActivity activity = start().get();
    // 40000 kg lies beyond the first sling's table, so the error row shows that kind of sling's
    // message; the webbing sling has its own message for 20000 kg.
    enterFormula(activity, "40000");
    assertEquals(View.VISIBLE, activity.findViewById(R.id.cmErrorMessage).getVisibility());
    assertEquals(activity.getString(R.string.ErrorMaxRangeLeft), text(activity, R.id.errorMessage));

    open(activity, R.id.sling);
    pick(activity, R.id.listViewSelection, 2);
    enterFormula(activity, "20000");
    assertEquals(activity.getString(R.string.ErrorMaxRangeLiftingBelt), text(activity, R.id.errorMessage));
  }

  @Test
  public void kilogramTonSwitchConvertsTheWeightAndKeepsTheResult()
  {
    MainActivity activity = start().get();
    enterFormula(activity, "2*750");
    View kgT = activity.findViewById(R.id.segmentKgT);

    // Switching to tons turns 1500.000 kg into 1.500 t and back again; the weight is the same, so
    // the size stays 7 mm.
    kgT.performClick();
    assertEquals("1.500", text(activity, R.id.formula));
    assertEquals("7mm", text(activity, R.id.resultmm));

    kgT.performClick();
    assertEquals("1500.000", text(activity, R.id.formula));
    assertEquals("7mm", text(activity, R.id.resultmm));
  }

  @Test
  public void withoutCalcFormulaTheTypedFormulaComesBackOnTouch()
  {
    // With pref_calc_formula off the field still shows the result after confirming, but a touch
    // brings back the typed formula.
    setPreference("pref_calc_formula", false);
    MainActivity activity = start().get();
    enterFormula(activity, "2*750");
    assertEquals("1500.000", text(activity, R.id.formula));

    touch(activity.findViewById(R.id.formula));
    assertEquals("2*750", text(activity, R.id.formula));

    // a touch while editing keeps what was typed since
    tapKeys(activity, codeOf('1'));
    touch(activity.findViewById(R.id.formula));
    assertEquals("2*7501", text(activity, R.id.formula));
  }

  @Test
  public void newSlingResetsModeOfAssemblyAndTemperatureToItsDefaults()
  {
    setPreference("pref_expertmode", true);
    MainActivity activity = start().get();
    // the first sling is kept as the old one, so a sling picked first of all is a change too
    assertEquals(0, activity.getState(IState.SLING_OLD_TAG));
    // Mode position 2 and temperature position 1 are picked so that the reset after a new sling
    // can be seen.
    open(activity, R.id.modeOfAssembly);
    pick(activity, R.id.listViewModeOfAssembly, 2);
    open(activity, R.id.temperature);
    pick(activity, R.id.listViewTemperature, 1);
    assertEquals("Neigungswinkel bis 45°", rowText(activity, R.id.modeOfAssembly, R.id.message));
    assertEquals("200 bis 300 °C (90% Tragfähigkeit)", rowText(activity, R.id.temperature, R.id.message));

    open(activity, R.id.sling);
    // Picking the sling at position 1 changes the sling, so mode and temperature go back to their
    // first entries, whose temperature text belongs to the new sling.
    pick(activity, R.id.listViewSelection, 1);

    assertEquals("Drahtseil", rowText(activity, R.id.sling, R.id.name));
    assertEquals("Einstrang, direkt", rowText(activity, R.id.modeOfAssembly, R.id.name));
    assertEquals("-40 bis 100 °C (100% Tragfähigkeit)", rowText(activity, R.id.temperature, R.id.message));
  }

  @Test
  public void temperatureListOpensOnlyInExpertMode()
  {
    MainActivity activity = start().get();
    assertFalse(activity.findViewById(R.id.temperature).isClickable());
    // Outside expert mode the temperature row takes no clicks and hides its choice view.
    assertEquals(View.GONE, activity.findViewById(R.id.temperature).findViewById(R.id.choice).getVisibility());

    setPreference("pref_expertmode", true);
    // The preference is read by a new activity, so a second one is started after setting it.
    activity = start().get();
    open(activity, R.id.temperature);
    pick(activity, R.id.listViewTemperature, 2);
    enterFormula(activity, "1500");

    assertEquals("300 bis 400 °C (75% Tragfähigkeit)", rowText(activity, R.id.temperature, R.id.message));
    // At 300 to 400 °C only 75% of the capacity counts, so 1500 kg needs at least 8 mm instead of
    // the 7 mm at full capacity.
    assertEquals("ab 8mm bis 32mm", text(activity, R.id.resultmm));
  }
}

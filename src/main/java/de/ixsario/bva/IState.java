/*
 * Shared state store an activity offers its fragments: the keys below name values read through
 * getState, and fragments hand back a Bundle of updated values through saveState.
 */
package de.ixsario.bva;

import android.os.Bundle;

public interface IState
{
  public static final String PROTRACTOR_STOPPED_TAG = "PROTRACTOR_STOPPED_TAG";
  public static final String CALC_BUNDLE_TAG = "CALC_BUNDLE_TAG";
  public static final String CURRENT_ANGLE_TAG = "CURRENT_ANGLE_TAG";
  public static final String SLING_TAG = "SLING_TAG";
  public static final String SLING_OLD_TAG = "SLING_OLD_TAG";
  public static final String MODE_OF_ASSEMBLY_TAG = "MODE_OF_ASSEMBLY_TAG";
  public static final String WEIGHT_TAG = "WEIGHT_TAG";
  public static final String KG_MODE_TAG = "KG_MODE_TAG";
  public static final String TEMPERATURE_TAG = "TEMPERATURE_TAG";
  public static final String FORMULA_TAG = "FORMULA_TAG";
  public static final String CURRENT_FRAGMENT_INDEX_TAG = "CURRENT_FRAGMENT_INDEX_TAG";

  /**
   * Callers check for null and cast the result to the type they expect, such as Integer for
   * SLING_TAG.
   */
  public Object getState(String tag);

  public void saveState(Bundle state);
}

package de.ixsario.bva;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Settings: data source, expert mode and whether the formula is replaced by its result.
 */
public class SettingsActivity extends SherlockPreferenceActivity
{
  /**
   * addPreferencesFromResource is deprecated, and the warning is silenced for it.
   */
  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
}

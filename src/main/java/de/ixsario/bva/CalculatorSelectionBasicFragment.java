package de.ixsario.bva;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Basic fragment for user selections in calculator (sling, temperature,
 * mode of assembly...)
 */
public class CalculatorSelectionBasicFragment extends SherlockFragment
{
  /**
   * Kept in a field because SharedPreferences holds listeners weakly; a local listener could be
   * collected and stop firing.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener mSharedPrefListener;
  private boolean prefChanged = false; // dirty flag: know if SharedPreferences was changed

  /**
   * onCreateView includes - among others - code to react on a change within the
   * device's preferences. If this happened, the currently visible fragment will
   * be closed. 
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Subclasses must call this from their own onCreateView, and ignore its null return value.
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    // Define a listener that responds to changes of the preferences
    mSharedPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
      {
        prefChanged = true; // set dirty flag for preferences
      }
    };

    // Add a listener to the SharedPreference registry
    prefs.registerOnSharedPreferenceChangeListener(mSharedPrefListener);

    return null;
  }

  /**
   * Perform CalculatorSelectionBasicFragments's onResume method and react on a preferences change if necessary.  
   */
  @Override
  public void onResume()
  {
    // A preference change seen while this screen was hidden closes it on return, since the shown
    // list may no longer match the settings.
    super.onResume();

    // If the SharedPreferences have changed
    if (prefChanged)
    {
      // Return to parent tab
      getFragmentManager().popBackStack();
    }
  }

  /**
   * Perform CalculatorSelectionBasicFragment's onDestroyView method and unregister change listener for device's preferences.  
   */
  @Override
  public void onDestroyView()
  {
    // Pairs with the registration in onCreateView so each created view leaves no listener behind.
    super.onDestroyView();

    // Remove the listener from the SharedPreference registry
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    prefs.unregisterOnSharedPreferenceChangeListener(mSharedPrefListener);
  }

}

package de.ixsario.bva;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import de.ixsario.bva.data.DataProvider;

/**
 * Launcher activity: tabs for calculator, protractor and info; keeps the fragments' state.
 */
public class MainActivity extends SherlockFragmentActivity implements IState, IItemSelected,
    LicenseFailureDialogFragment.LicenseFailureDialogListener
{
  /** Fragment tags of the tabs, in tab order. */
  private static final String[] TAB_TAGS = { "calculator", "protractor", "info" };

  private static final int MENU_SETTINGS = 1;

  /** State of the fragments, kept over tab switches and recreations. */
  private Bundle state = new Bundle();

  /** Data source of the loaded sling table. */
  private String dataSource;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The table is loaded before the tabs are added, because adding the first tab selects it and
    // adds the calculator fragment.
    loadData();

    ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    addTab(actionBar, R.string.TabCalculator, 0, CalculatorFragment.class);
    addTab(actionBar, R.string.TabProtractor, 1, ProtractorFragment.class);
    addTab(actionBar, R.string.TabInfo, 2, InfoFragment.class);

    // A restored start skips the licence check. A licence dialog that was shown comes back with
    // the fragment manager.
    if (savedInstanceState != null) {
      // The kept state is set before the tab is selected, so the fragment of that tab finds the
      // chosen values.
      state = savedInstanceState.getBundle(IState.CALC_BUNDLE_TAG);
      actionBar.setSelectedNavigationItem(savedInstanceState.getInt(IState.CURRENT_FRAGMENT_INDEX_TAG));
    } else {
      // Refused, the licence dialog stays over the app until its button closes it.
      new LicenseChecker().checkAccess(new LicenseCheckerCallback()
      {
        public void dontAllow()
        {
          LicenseFailureDialogFragment dialog = new LicenseFailureDialogFragment();
          dialog.setCancelable(false);
          dialog.show(getSupportFragmentManager(), "license");
        }
      });
    }
  }

  private void addTab(ActionBar actionBar, int textId, int index, Class<? extends Fragment> fragmentClass)
  {
    // The index must match both the order of the addTab calls and TAB_TAGS, because onBackPressed
    // finds the fragment by the selected tab index.
    actionBar.addTab(actionBar.newTab().setText(textId)
        .setTabListener(new TabListener(TAB_TAGS[index], fragmentClass)));
  }

  /**
   * Loads the sling table of the chosen data source; again on resume, so a source changed in the
   * settings is there before the calculator resets to it.
   */
  private void loadData()
  {
    String newDataSource = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_datasource",
        "bgi622_2009");
    // dataSource is null on the first load in onCreate, so only a resume with a changed source
    // resets the sling.
    if (dataSource != null && !dataSource.equals(newDataSource)) {
      // A calculator view that comes back from an open selection list is made before its onResume
      // resets it, so the first sling (and a sling change) must be in the state already.
      itemSelected(IState.SLING_TAG, 0);
      itemSelected(IState.SLING_OLD_TAG, -1);
    }
    dataSource = newDataSource;
    // For the default source this reads bgi622_2009.properties.
    DataProvider.setResources(getResources());
    DataProvider.fillDataWithTableName(dataSource + ".properties");
  }

  @Override
  protected void onResume()
  {
    // The table and the reset sling are put in place first, so the fragments find them when they
    // resume.
    loadData();
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // This saves the whole shared bundle, including every key the fragments merged into it.
    outState.putBundle(IState.CALC_BUNDLE_TAG, state);
    outState.putInt(IState.CURRENT_FRAGMENT_INDEX_TAG, getSupportActionBar().getSelectedNavigationIndex());
  }

  public Object getState(String tag)
  {
    // This returns null for a tag that was never stored, and callers cast the value.
    return state.get(tag);
  }

  public void saveState(Bundle state)
  {
    // Keys in the given bundle overwrite the same keys here, and all other keys stay.
    this.state.putAll(state);
  }

  public void itemSelected(String tab, int iSelected)
  {
    // A later call with the same key replaces the earlier position.
    state.putInt(tab, iSelected);
  }

  /**
   * The shown tab's fragment gets the back key first.
   */
  @Override
  public void onBackPressed()
  {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
        TAB_TAGS[getSupportActionBar().getSelectedNavigationIndex()]);
    // A missing fragment, or one that does not take the key, leaves the default handling, which
    // finishes the activity.
    if (!(fragment instanceof IBackPressed) || !((IBackPressed) fragment).onBackPressed()) {
      super.onBackPressed();
    }
  }

  /**
   * Opens the app's store page and closes the app.
   */
  public void onFinishEditDialog(String inputText)
  {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The id must stay the one that onOptionsItemSelected compares against.
    menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.Settings);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == MENU_SETTINGS) {
      startActivity(new Intent(this, SettingsActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Adds the tab's fragment when first selected; later switches detach and attach it, so its
   * views come back from the state kept here.
   */
  private class TabListener implements ActionBar.TabListener
  {
    private final String tag;
    private final Class<? extends Fragment> fragmentClass;

    TabListener(String tag, Class<? extends Fragment> fragmentClass)
    {
      this.tag = tag;
      this.fragmentClass = fragmentClass;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
      // After a recreation the fragment manager holds the fragment again.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment == null) {
        // The fragment goes into the activity's content root. Fragment.instantiate needs a public
        // no-argument constructor.
        ft.add(android.R.id.content, Fragment.instantiate(MainActivity.this, fragmentClass.getName()), tag);
      } else {
        // The same instance is attached again. Detaching only dropped its views, so the fragment
        // and its fields stay.
        ft.attach(fragment);
      }
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment != null) {
        ft.detach(fragment);
      }
    }

    /**
     * Selecting the shown tab again does nothing.
     */
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
  }
}

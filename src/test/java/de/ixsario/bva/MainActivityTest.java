/*
 * Tests MainActivity as a whole: the three tabs and the first sling at start, the licence dialog,
 * the back key over an open list, the state kept over a recreation, a changed data source, the
 * settings menu, the info tab and a dialog fragment that is made again after a recreation. Each
 * test starts the activity with AppDriver and checks views, started intents and fragments found by
 * tag.
 */
package de.ixsario.bva;

import static de.ixsario.bva.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  @Test
  public void startShowsTabsAndTheCalculatorWithTheTablesFirstSling()
  {
    MainActivity activity = start().get();

    assertEquals(3, activity.getSupportActionBar().getTabCount());
    // Tab 0, the calculator, is selected at start and shows the default table's first sling with
    // the first mode of assembly and that sling's temperature range.
    assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
    assertEquals("Rundstahlkette", rowText(activity, R.id.sling, R.id.name));
    assertEquals("Einstrang, direkt", rowText(activity, R.id.modeOfAssembly, R.id.name));
    assertEquals("-40 bis 200 °C (100% Tragfähigkeit)", rowText(activity, R.id.temperature, R.id.message));
  }

  @Test
  public void refusedLicenceShowsTheDialogWhoseButtonOpensTheStorePageAndCloses()
  {
    MainActivity activity = start().get();
    // The activity started without saved state, so the licence check ran; the test expects a
    // refusal here, and a dialog that cannot be cancelled.
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("license");
    assertTrue(dialog.getDialog().isShowing());
    assertFalse(dialog.isCancelable());

    ((Button) dialog.getDialog().findViewById(R.id.licence_get)).performClick();

    // The button opens the store page by the app's package name and finishes the activity.
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=de.ixsario.bva", store.getDataString());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backClosesAnOpenSelectionListBeforeItLeaves()
  {
    MainActivity activity = start().get();
    open(activity, R.id.sling);
    assertNotNull(activity.findViewById(R.id.listViewSelection));

    // The first back is taken by the calculator fragment, which closes the list and shows the main
    // screen again; only the second reaches the activity and finishes it.
    back(activity);
    assertNull(activity.findViewById(R.id.listViewSelection));
    assertNotNull(activity.findViewById(R.id.formula));
    assertFalse(activity.isFinishing());

    back(activity);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recreationKeepsTheChosenSlingAndTab()
  {
    ActivityController<MainActivity> controller = start();
    open(controller.get(), R.id.sling);
    pick(controller.get(), R.id.listViewSelection, 1);
    selectTab(controller.get(), 2);

    // recreate saves the state bundle and the tab index and builds a new activity from them; the
    // picked sling is shown once the calculator tab is selected again.
    controller.recreate();
    ShadowLooper.idleMainLooper();
    MainActivity activity = controller.get();

    assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
    selectTab(activity, 0);
    assertEquals("Drahtseil", rowText(activity, R.id.sling, R.id.name));
  }

  @Test
  public void newDataSourceClosesAnOpenListAndResetsTheCalculatorToItsFirstSling()
  {
    ActivityController<MainActivity> controller = start();
    MainActivity activity = controller.get();
    open(activity, R.id.sling);
    pick(activity, R.id.listViewSelection, 2);
    open(activity, R.id.modeOfAssembly);

    // The source changes while the activity is stopped; on resume loadData sees it, sets the sling
    // to 0 and the old sling to -1, so the open mode list closes and the new table's first sling
    // shows.
    controller.pause().stop();
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_datasource", "din_en_1492")
        .commit();
    controller.restart().resume();
    ShadowLooper.idleMainLooper();

    assertNull(activity.findViewById(R.id.listViewModeOfAssembly));
    assertEquals("Rundschlinge", rowText(activity, R.id.sling, R.id.name));
    assertEquals("Einstrang, direkt", rowText(activity, R.id.modeOfAssembly, R.id.name));
  }

  @Test
  public void menuOpensTheSettings()
  {
    MainActivity activity = start().get();
    // Id 1 is the settings entry that MainActivity adds to the options menu.
    assertTrue(shadowOf(activity).clickMenuItem(1));

    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    // The settings activity is built from the started intent to check that its preferences load.
    SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    assertNotNull(settingsActivity.findPreference("pref_datasource"));
  }

  @Test
  public void infoTabShowsTheInfoPageFromTheAssets() throws Exception
  {
    MainActivity activity = start().get();
    selectTab(activity, 2);

    WebView webView = (WebView) activity.findViewById(R.id.infoWebView);
    // The page comes from the assets, and the calculator's views are gone since its fragment is
    // detached.
    assertEquals("file:///android_asset/ueber.html", shadowOf(webView).getLastLoadedUrl());
    assertNotNull(activity.getAssets().open("ueber.html"));
    assertNull(activity.findViewById(R.id.formula));
  }

  @Test
  public void alertDialogShowsTitleAndMessageAfterARecreationAndClosesOnOk()
  {
    ActivityController<MainActivity> controller = start();
    // The alert is shown under a tag so it can be found after the recreation.
    AlertDialogFragment alert = new AlertDialogFragment();
    alert.setTitle("Achtung");
    alert.setMessage("Last zu schwer");
    alert.show(controller.get().getSupportFragmentManager(), "alert");
    ShadowLooper.idleMainLooper();

    // the dialog made again after a recreation shows the same texts
    controller.recreate();
    ShadowLooper.idleMainLooper();
    MainActivity activity = controller.get();
    alert = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert");
    View view = alert.getDialog().findViewById(R.id.dialog_alert_ok).getRootView();
    assertEquals("Achtung", ((android.widget.TextView) view.findViewById(R.id.dialog_alert_title)).getText());
    assertEquals("Last zu schwer", ((android.widget.TextView) view.findViewById(R.id.dialog_alert_message)).getText());
    view.findViewById(R.id.dialog_alert_ok).performClick();
    ShadowLooper.idleMainLooper();

    // The ok button removes the dialog fragment.
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("alert"));
  }
}

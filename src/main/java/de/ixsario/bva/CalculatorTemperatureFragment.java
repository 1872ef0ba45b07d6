/*
 * Offers the temperature ranges of the currently selected sling, built by TemperatureListAdapter
 * from that sling's data, and hands a tapped position with this fragment's tag to the activity
 * before returning to the previous screen.
 */
package de.ixsario.bva;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.ixsario.bva.data.DataProvider;
import de.ixsario.bva.data.SlingData;
import de.ixsario.bva.views.TemperatureListAdapter;

/**
 * Fragment to select temperature range of assembly in the calculator.
 */
public class CalculatorTemperatureFragment extends CalculatorSelectionBasicFragment
{
  View temperatureView;

  /**
   * The public no-argument constructor lets the system recreate this fragment after a restart.
   */
  public CalculatorTemperatureFragment()
  {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    temperatureView = inflater.inflate(R.layout.tab_calculator_temperature, container, false);

    ListView listView = (ListView) temperatureView.findViewById(R.id.listViewTemperature);

    // Get state about selected sling
    int slingSelected = 0;
    // Without IState or a stored SLING_TAG value, index 0 is used, so the first sling's
    // temperatures appear.
    if (getActivity() instanceof IState)
    {
      Integer sSel = (Integer) ((IState) getActivity()).getState(IState.SLING_TAG);
      if (sSel != null)
        slingSelected = sSel;
    }

    SlingData slingData = DataProvider.getSlingData().get(slingSelected);
    TemperatureListAdapter adapter = new TemperatureListAdapter(getActivity(), slingData);

    listView.setAdapter(adapter);
    listView.setClickable(true);
    listView.setFocusable(true);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        if (getActivity() instanceof IItemSelected)
        {
          IItemSelected itemSelected = (IItemSelected) getActivity();
          // Position is the zero-based row index in the adapter, so tapping the third row sends 2.
          itemSelected.itemSelected(getTag(), position);
        }
        getFragmentManager().popBackStack();
      }
    });

    super.onCreateView(inflater, container, savedInstanceState);
    return temperatureView;
  }

}

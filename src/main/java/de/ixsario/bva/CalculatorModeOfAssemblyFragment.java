/*
 * Shows the modes of assembly for the sling the activity reports as selected, colored with that
 * sling's two background colors; tapping one reports its position and this fragment's tag to the
 * activity and pops back to the previous screen.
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
import de.ixsario.bva.views.ModeOfAssemblyListAdapter;

/**
 * Fragment for selecting the mode of assembly in the calculator.
 */
public class CalculatorModeOfAssemblyFragment extends CalculatorSelectionBasicFragment
{
  View modeOfAssemblyView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    modeOfAssemblyView = inflater.inflate(R.layout.tab_calculator_mode_of_assembly, container, false);

    ListView listView = (ListView) modeOfAssemblyView.findViewById(R.id.listViewModeOfAssembly);

    // Get state about selected sling
    int slingSelected = 0;
    // Falls back to the first sling (index 0) when the activity keeps no state or nothing is
    // stored under SLING_TAG yet.
    if (getActivity() instanceof IState)
    {
      Integer sSel = (Integer) ((IState) getActivity()).getState(IState.SLING_TAG);
      if (sSel != null)
        slingSelected = sSel;
    }

    // The stored index must lie within the list returned by DataProvider.getSlingData().
    SlingData slingData = DataProvider.getSlingData().get(slingSelected);

    ModeOfAssemblyListAdapter adapter = new ModeOfAssemblyListAdapter(getActivity(), slingData.getModeOfAssemblies(),
        slingData.getBackgroundColor1(), slingData.getBackgroundColor2());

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
          itemSelected.itemSelected(getTag(), position);
        }

        getFragmentManager().popBackStack();
      }
    });

    // The base class call registers the preference listener and returns null, so its result is
    // discarded and the inflated view is returned instead.
    super.onCreateView(inflater, container, savedInstanceState);
    return modeOfAssemblyView;
  }

}

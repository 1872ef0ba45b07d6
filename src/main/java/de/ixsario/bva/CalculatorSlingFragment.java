/*
 * Lists every sling from DataProvider; a tap passes the chosen position and this fragment's tag to
 * the activity, if it implements IItemSelected, and then pops this screen off the back stack.
 */
package de.ixsario.bva;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.ixsario.bva.data.DataProvider;
import de.ixsario.bva.views.SlingListAdapter;

/**
 * Fragment for selecting the type of sling in the user calculator.
 */
public class CalculatorSlingFragment extends CalculatorSelectionBasicFragment
{
  private View slingView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    slingView = inflater.inflate(R.layout.tab_calculator_sling, container, false);

    ListView listView = (ListView) slingView.findViewById(R.id.listViewSelection);

    SlingListAdapter adapter = new SlingListAdapter(getActivity(), DataProvider.getSlingData());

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
        // Popping happens even when the activity cannot take the selection, so the list always
        // closes after a tap.
        getFragmentManager().popBackStack();

      }
    });

    // Called after the view is built to register the preference listener whose change makes
    // onResume pop this screen; its null return is ignored.
    super.onCreateView(inflater, container, savedInstanceState);
    return slingView;
  }

}

/*
 * Container for the calculator tab: child screens replace each other inside its placeholder,
 * starting with the main calculator, and back presses routed here close nested screens first.
 */
package de.ixsario.bva;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class CalculatorFragment extends SherlockFragment implements IBackPressed
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Adds the first child only on fresh creation; after recreation the child fragment manager
    // restores it, and adding it again would put a second copy on screen.
    if (savedInstanceState == null) {
      Fragment newFragment = new CalculatorMainFragment();

      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.add(R.id.placeholder, newFragment).commit();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View calculatorView = inflater.inflate(R.layout.tab_calculator, container, false);
    return calculatorView;
  }

  @Override
  public boolean onBackPressed()
  {
    boolean bReturn = false;
    // Returns true only after popping a child, so with an empty child stack the activity handles
    // the back press itself.
    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
      getChildFragmentManager().popBackStack();
      bReturn = true;
    }
    return bReturn;
  }

}

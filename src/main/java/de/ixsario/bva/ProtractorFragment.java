package de.ixsario.bva;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import de.ixsario.bva.helper.DisplayHelper;
import de.ixsario.bva.views.ProtractorView;

/**
 * Fragment for angle measurement with the device's accelerometer.
 */
public class ProtractorFragment extends SherlockFragment
{
  /**
   * mStopped and the angle are kept in the activity through IState, so a stopped reading survives
   * the view being rebuilt.
   */
  private SensorManager mSensorManager;
  private Sensor mAccelerometer;
  private ProtractorView mProtractorView;
  private View thisView;
  private boolean mStopped = false; // determines if angle measurement is currently running or not

  /**
   * Initialize the protractor view and restore the last saved angle and
   * stop state from the activity.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    thisView = inflater.inflate(R.layout.tab_protractor, container, false);
    mProtractorView = (ProtractorView) thisView.findViewById(R.id.pView);

    // Get saved state of protractor from previous runs
    if (getActivity() instanceof IState)
    {
      // The value saved here is a Double; a different type under this key would throw on the cast.
      Double sCurrentAngle = (Double) ((IState) getActivity()).getState(IState.CURRENT_ANGLE_TAG);
      if (sCurrentAngle != null)
        mProtractorView.setCurrentAngle(sCurrentAngle);

      Boolean sProtractorStopped = (Boolean) ((IState) getActivity()).getState(IState.PROTRACTOR_STOPPED_TAG);
      if (sProtractorStopped != null)
        mStopped = sProtractorStopped;
    }

    mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    mSensorManager.getSensorList(Sensor.TYPE_ALL);

    // View is clickable with short tap
    mProtractorView.setOnClickListener(
        new View.OnClickListener()
        {
          // Registration follows the flag, so the listener is registered only while measuring and
          // is never added twice.
          @Override
          public void onClick(View v)
          {
            // Invert stopped flag
            mStopped = !mStopped;

            // Stop or start measurements depending on the new flag state.
            if (mStopped)
              mSensorManager.unregisterListener(mProtractorView.getSensorEventListener());
            else
              mSensorManager.registerListener(mProtractorView.getSensorEventListener(), mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
          }
        }
        );

    // Show some info about the interaction with the protractor
    TextView message = (TextView) thisView.findViewById(R.id.protractorMessage);
    if (message != null)
      message.setText(Html.fromHtml(getString(R.string.ProtractorMessage)));

    return thisView;
  }

  /**
   * Perform ProtractorFragment's onResume and start angle measurement.
   */
  @Override
  public void onResume()
  {
    // Registers only when measuring; a stopped protractor keeps its frozen angle.
    super.onResume();

    // start listening to sensor events again if fragment was not stopped
    if (!mStopped)
      mSensorManager.registerListener(mProtractorView.getSensorEventListener(),
          mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

    // Adjust orientation of the protractor view if a screen rotation took
    // place.
    int orientation = DisplayHelper.getOrientation(getActivity());
    // The current orientation is locked for the activity while this screen is visible, so rotating
    // the device does not recreate the view during measuring.
    mProtractorView.setOrientation(orientation);

    // Forward the orientation adjustment to the activity (for auto-rotation).
    getActivity().setRequestedOrientation(orientation);
  }

  @Override
  public void onPause()
  {
    // Saved before unregistering, so the last measured angle is kept; requires the activity to
    // implement IState, otherwise the cast throws.
    super.onPause();

    // store state of fragment
    ((IState) getActivity()).saveState(saveState());

    // Stop listening to sensor results.
    if (!mStopped)
      mSensorManager.unregisterListener(mProtractorView.getSensorEventListener());

    // Allow sensor-based screen rotation after leaving ProtractorFragment.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }

  /**
   * Create a Bundle for saving the fragment's state.
   * @return Bundle including stop state of fragment and current angle of protractor
   */
  private Bundle saveState()
  {
    // Read back in onCreateView through the same keys, as a Boolean and a Double.
    Bundle state = new Bundle();

    state.putBoolean(IState.PROTRACTOR_STOPPED_TAG, mStopped);
    state.putDouble(IState.CURRENT_ANGLE_TAG, mProtractorView.getCurrentAngle());
    return state;
  }
}

/*
 * Tests the protractor tab with a fake accelerometer: each test adds the sensor, opens the tab,
 * sends readings for a given tilt and reads the angle the dial last drew. It also checks that a
 * tap freezes and resumes the reading, and that the screen orientation is locked while the
 * protractor is shown and released when another tab is selected.
 */
package de.ixsario.bva;

import static de.ixsario.bva.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import de.ixsario.bva.views.ProtractorView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ProtractorTest
{
  private static final float G = 9.81f;

  private ShadowSensorManager sensors;
  private Sensor accelerometer;

  @Before
  public void addAccelerometer()
  {
    SensorManager sensorManager =
        (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    sensors = shadowOf(sensorManager);
    // An accelerometer is added to the shadow sensor manager before each test, so getDefaultSensor
    // returns it and readings can be sent to its listeners.
    sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
  }

  /** Accelerometer reading of the device held in the screen plane, turned clockwise by degrees. */
  private void tilt(double degrees)
  {
    double radians = Math.toRadians(degrees);
    // Gravity split over x and y: at 30 degrees x is -9.81·sin 30 = -4.905 and y is 9.81·cos 30 ≈
    // 8.496, with z 0.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] { (float) (-G * Math.sin(radians)), (float) (G * Math.cos(radians)), 0 }).build());
  }

  /** The degrees the dial draws. */
  private static double shownAngle(ProtractorView view) throws Exception
  {
    // The view is drawn onto a bitmap of its own size first, then the private field is read by
    // reflection, so the value is that of the last draw.
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    Field shown = ProtractorView.class.getDeclaredField("mCurrentGradTextValueAbs");
    shown.setAccessible(true);
    return shown.getDouble(view);
  }

  private ProtractorView openProtractor(MainActivity activity)
  {
    selectTab(activity, 1);
    return (ProtractorView) activity.findViewById(R.id.pView);
  }

  @Test
  public void dialShowsTheTiltOnEitherSide() throws Exception
  {
    ProtractorView view = openProtractor(start().get());

    tilt(0);
    assertEquals(0, shownAngle(view), 0.01);
    tilt(30);
    assertEquals(30, shownAngle(view), 0.01);
    tilt(-70);
    // A tilt to the other side shows its size, so -70 degrees reads 70.
    assertEquals(70, shownAngle(view), 0.01);
  }

  @Test
  @Config(qualifiers = "land")
  public void dialShowsTheTiltInLandscape() throws Exception
  {
    ProtractorView view = openProtractor(start().get());

    // upright in landscape: the device's right edge is up
    tilt(-90);
    // -90 degrees gives x = 9.81 and y = 0, which the landscape screen counts as upright; -45 is
    // 45 degrees from there.
    assertEquals(0, shownAngle(view), 0.01);
    tilt(-90 + 45);
    assertEquals(45, shownAngle(view), 0.01);
  }

  @Test
  public void tapStopsAndRestartsTheMeasurement() throws Exception
  {
    ProtractorView view = openProtractor(start().get());
    tilt(20);

    // A tap stops the measurement, so the 50 degree reading is ignored and 20 stays; a second tap
    // restarts it and the next reading counts.
    view.performClick();
    tilt(50);
    assertEquals(20, shownAngle(view), 0.01);

    view.performClick();
    tilt(50);
    assertEquals(50, shownAngle(view), 0.01);
  }

  @Test
  public void angleAndStopSurviveATabSwitchAndTheOrientationIsLockedMeanwhile() throws Exception
  {
    MainActivity activity = start().get();
    ProtractorView view = openProtractor(activity);
    // While the protractor is shown the orientation is locked to the current one, portrait here;
    // leaving the tab sets it back to the sensor.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    tilt(40);
    view.performClick();

    selectTab(activity, 0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    view = openProtractor(activity);

    // The stop outlives the tab switch: the view found after coming back has no registered
    // listener and still draws 40 degrees.
    assertFalse(sensors.hasListener(view.getSensorEventListener()));
    assertEquals(40, shownAngle(view), 0.01);
  }
}

/*
 * Test helpers that run MainActivity under Robolectric and act on it as a user would. After each
 * action the main looper is idled, so fragment transactions and posted work are done before the
 * test asserts. A key is tapped by touching the centre of the key with that code on the app's
 * keyboard, and codeOf maps characters to codes so that enterFormula can type a whole formula.
 */
package de.ixsario.bva;

import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.ixsario.bva.softkeyboard.CustomKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the started app as a user does: touches, key taps, list picks and the back key.
 */
final class AppDriver
{
  private AppDriver()
  {
  }

  static ActivityController<MainActivity> start()
  {
    // setup() takes the activity through create, start and resume and makes it visible; the idle
    // then runs what those steps posted, such as the first tab's fragment transaction.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    ShadowLooper.idleMainLooper();
    return controller;
  }

  static void touch(View view)
  {
    long time = SystemClock.uptimeMillis();
    // A down and an up event at (1,1) with the same time make a short tap.
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
    ShadowLooper.idleMainLooper();
  }

  /** Taps the keys with these codes on the app's keyboard, at each key's centre. */
  static void tapKeys(MainActivity activity, int... codes)
  {
    CustomKeyboardView keyboardView = (CustomKeyboardView) activity.findViewById(R.id.keyboard_view);
    for (int code : codes) {
      Keyboard.Key key = findKey(keyboardView.getKeyboard(), code);
      long time = SystemClock.uptimeMillis();
      // The key's centre, e.g. a key at x 0 with width 100 gives 50, so the keyboard view resolves
      // this key by position.
      float x = key.x + key.width / 2f;
      float y = key.y + key.height / 2f;
      keyboardView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
      keyboardView.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
      ShadowLooper.idleMainLooper();
    }
  }

  static Keyboard.Key findKey(Keyboard keyboard, int code)
  {
    for (Keyboard.Key key : keyboard.getKeys()) {
      // Only each key's first code is compared; with no match the test fails and names the code.
      if (key.codes[0] == code) {
        return key;
      }
    }
    throw new AssertionError("no key " + code);
  }

  /** Touches the formula field, clears it, types the formula and confirms it. */
  static void enterFormula(MainActivity activity, String formula)
  {
    touch(activity.findViewById(R.id.formula));
    // 28 clears the field before typing, and 161 confirms the formula.
    tapKeys(activity, 28);
    for (char c : formula.toCharArray()) {
      tapKeys(activity, codeOf(c));
    }
    tapKeys(activity, 161);
  }

  static int codeOf(char c)
  {
    if (c >= '0' && c <= '9') {
      // The digit codes follow each other, so '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
      return KeyEvent.KEYCODE_0 + c - '0';
    }
    switch (c) {
      case '*': return KeyEvent.KEYCODE_STAR;
      case '/': return KeyEvent.KEYCODE_SLASH;
      case '+': return KeyEvent.KEYCODE_PLUS;
      case '-': return KeyEvent.KEYCODE_MINUS;
      case ',': return KeyEvent.KEYCODE_COMMA;
      case '.': return KeyEvent.KEYCODE_PERIOD;
      case '(': return 162;
      case ')': return 163;
      default: throw new AssertionError("no key for " + c);
    }
  }

  /** Clicks a row of the calculator's main screen (R.id.sling, modeOfAssembly, temperature). */
  static void open(MainActivity activity, int rowId)
  {
    activity.findViewById(rowId).performClick();
    ShadowLooper.idleMainLooper();
  }

  static void pick(MainActivity activity, int listId, int position)
  {
    ListView list = (ListView) activity.findViewById(listId);
    // The shadow builds the item views, so getChildAt finds the row at this position; the position
    // also serves as the item id.
    shadowOf(list).populateItems();
    list.performItemClick(list.getChildAt(position), position, position);
    ShadowLooper.idleMainLooper();
  }

  static void back(MainActivity activity)
  {
    // Down and up of the back key reach MainActivity.onBackPressed, which offers it to the shown
    // tab's fragment first.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    ShadowLooper.idleMainLooper();
  }

  static void selectTab(MainActivity activity, int index)
  {
    // The tab listener attaches or adds this tab's fragment and detaches the old one; the idle
    // commits that change.
    activity.getSupportActionBar().setSelectedNavigationItem(index);
    ShadowLooper.idleMainLooper();
  }

  static String text(MainActivity activity, int id)
  {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Name or message text of a row of the calculator's main screen. */
  static String rowText(MainActivity activity, int rowId, int textId)
  {
    // The text view is searched only inside the row, so rows that share child ids such as
    // R.id.name are kept apart.
    return ((TextView) activity.findViewById(rowId).findViewById(textId)).getText().toString();
  }
}

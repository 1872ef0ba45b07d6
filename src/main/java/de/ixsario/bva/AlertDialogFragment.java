package de.ixsario.bva;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Dialog with a title, a message and one OK button; title and message must be set before the view
 * is created, as they are only read in onCreateView.
 */
public class AlertDialogFragment extends SherlockDialogFragment implements View.OnClickListener
{
  public interface AlertDialogListener
  {
    void onFinishDialog(String inputText);
  }

  private Button mOkButton;
  private String title;
  private String message;

  public AlertDialogFragment()
  {
  }

  /**
   * Define title of dialog.
   * 
   * @param title
   *          - title to be displayed
   */
  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Define message or caption of dialog.
   * 
   * @param message
   *          - message to be displayed
   */
  public void setMessage(String message)
  {
    this.message = message;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A dialog made again by the system gets the texts of the one it replaces.
    if (savedInstanceState != null)
    {
      title = savedInstanceState.getString("title");
      message = savedInstanceState.getString("message");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("title", title);
    outState.putString("message", message);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.dialog_alert, container);
    mOkButton = (Button) view.findViewById(R.id.dialog_alert_ok);

    // Must run before the dialog is shown, which is why it sits in onCreateView rather than later.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    mOkButton.setOnClickListener(this);

    TextView titleView = (TextView) view.findViewById(R.id.dialog_alert_title);
    titleView.setText(title);

    TextView messageView = (TextView) view.findViewById(R.id.dialog_alert_message);
    messageView.setText(message);

    return view;
  }

  /**
   * Activities that do not implement AlertDialogListener get no callback, but the dialog still
   * closes.
   */
  @Override
  public void onClick(View v)
  {
    // Notify the activity through the implemented listener
    if (getActivity() instanceof AlertDialogListener)
    {
      AlertDialogListener listener = (AlertDialogListener) getActivity();
      listener.onFinishDialog("OK pressed");
    }

    // Close the dialog and return back to the parent activity
    dismiss();
  }

}

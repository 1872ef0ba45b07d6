package de.ixsario.bva;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class LicenseFailureDialogFragment extends SherlockDialogFragment
		implements View.OnClickListener {

	public interface LicenseFailureDialogListener {
		public void onFinishEditDialog(String inputText);
	}

	private Button mOkButton;

	public LicenseFailureDialogFragment() {
		// Empty constructor required for DialogFragment
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Display message and include button to get a licence
		View view = inflater.inflate(R.layout.dialog_license_failure, container);
		mOkButton = (Button) view.findViewById(R.id.licence_get);

		// Dialog without title
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		mOkButton.setOnClickListener(this);

		return view;
	}

	/**
	 * Casts without a check, so the hosting activity must implement LicenseFailureDialogListener
	 * or a click throws ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		// Notify the activity through the implemented listener
		LicenseFailureDialogListener listener = (LicenseFailureDialogListener) getActivity();
		listener.onFinishEditDialog("Accepted");

		// Close the dialog and return back to the parent activity
		dismiss();
	}

}

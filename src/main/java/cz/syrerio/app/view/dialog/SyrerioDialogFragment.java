/*
 * An alert dialog fragment built only from its arguments. newInstance stores the texts, button
 * choices, data and request code, and onCreateDialog rebuilds the AlertDialog from them each time.
 * The listener is set separately and receives the request code when the positive button is
 * pressed.
 */
package cz.syrerio.app.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.syrerio.app.R;

import java.io.Serializable;

/**
 * An alert with a title, a message, a positive button (Yes, or OK) and an optional cancel button.
 * The positive button reports the dialog's request code to the listener; cancel only closes.
 */
public class SyrerioDialogFragment extends DialogFragment {
	/**
	 * Kept only in this field, not in the arguments, so a recreated dialog has no listener until
	 * it is set again; the null check below handles that case.
	 */
	private OnButtonClickListener mListener;

	public interface OnButtonClickListener {
		void onButtonClick(int result);
	}

	/**
	 * @param data - carried in the arguments for the caller
	 * @param requestCode - reported to the listener when the positive button is pressed
	 */
	public static SyrerioDialogFragment newInstance(String title, String message, boolean positiveYesButton, boolean cancelButton,
	                                                Serializable data, int requestCode) {
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("message", message);
		arguments.putBoolean("positiveYesButton", positiveYesButton);
		arguments.putBoolean("cancelButton", cancelButton);
		arguments.putSerializable("data", data);
		arguments.putInt("requestCode", requestCode);
		SyrerioDialogFragment fragment = new SyrerioDialogFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = requireArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
				.setTitle(arguments.getString("title"))
				.setMessage(arguments.getString("message"))
				.setPositiveButton(arguments.getBoolean("positiveYesButton") ? R.string.dialog_yes : R.string.dialog_ok, (dialog, which) -> {
					if (mListener != null) {
						// Reports the request code given to newInstance, so one listener can tell
						// several dialogs apart.
						mListener.onButtonClick(arguments.getInt("requestCode"));
					}
				});
		if (arguments.getBoolean("cancelButton")) {
			// A null listener means this button only dismisses the dialog.
			builder.setNegativeButton(R.string.dialog_cancel, null);
		}
		return builder.create();
	}
}

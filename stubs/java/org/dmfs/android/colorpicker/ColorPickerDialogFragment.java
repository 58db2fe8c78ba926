/*
 * Stand-in for the colour picker library (a small replacement, not the library): a dialog
 * listing a handful of named colours. A choice goes to the activity that showed it through
 * onColorChanged, a cancel through onColorDialogCancelled.
 */
package org.dmfs.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ColorPickerDialogFragment extends DialogFragment {

	public interface ColorDialogResultListener {

		void onColorChanged(int color, String paletteId, String colorName, String paletteName);

		void onColorDialogCancelled();
	}

	static final String[] NAMES = { "White", "Yellow", "Orange", "Red", "Green", "Cyan", "Blue",
			"Black" };
	static final int[] COLORS = { Color.WHITE, Color.YELLOW, 0xFFFF8800, Color.RED, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.BLACK };

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("Choose a colour")
				.setItems(NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ColorDialogResultListener) getActivity()).onColorChanged(COLORS[which],
								"basic", NAMES[which], "Basic");
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		((ColorDialogResultListener) getActivity()).onColorDialogCancelled();
	}
}

/*
 * Builds a dialog from the dialog_custom layout with one message and one button. The builder only
 * stores values, and create inflates the layout, fills it and wires the button.
 */
package com.zenvevia.yinghuo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevia.shengxiaohui.R;

/**
 * A dialog with a message and one button.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private int positiveTextId;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Reads the message, text id and listener as they are at this moment, so setters called
		 * afterwards do not change a dialog already built.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
			Button positive = (Button) dialog.findViewById(R.id.btn_dialog_positive);
			positive.setText(positiveTextId);
			// The listener gets the dialog itself and BUTTON_POSITIVE. Nothing here dismisses the
			// dialog, so closing it is left to the listener.
			positive.setOnClickListener(v -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
			return dialog;
		}
	}
}

/*
 * Builds a themed dialog from the dialog_alert layout. The Builder gathers a title, a message or a
 * content view, and up to three button labels with their listeners. create and noticeDialogcreate
 * both call build, which makes the dialog through the overridable newDialog, hides every part left
 * unset and wires each button that is shown. Builder settings affect only the dialogs built after
 * them.
 */
package com.meltelix.tchy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * 自定义对话框: 标题, 消息或自定义内容, 最多三个按钮. Built through {@link Builder}.
 * A button does not close the dialog by itself; its listener decides (and calls dismiss).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Every setter returns the builder, so calls can be chained; a field left null means its part
	 * is hidden.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The view is shown in place of the message.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		/**
		 * A touch outside the dialog keeps the Dialog default behaviour.
		 */
		public CustomDialog create() {
			return build();
		}

		/**
		 * 提示对话框: the same dialog, but a touch outside it does not close it, so one of its
		 * buttons (or back) must answer it.
		 */
		public CustomDialog noticeDialogcreate() {
			CustomDialog dialog = build();
			// The dialog stays cancelable, so the back key still closes it.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/** The dialog that build() fills; a builder of a subclass makes its own. */
		protected CustomDialog newDialog(Context context, int theme) {
			return new CustomDialog(context, theme);
		}

		/**
		 * A null title hides the title view. A content view takes the place of the message, and
		 * with neither one the message area is hidden. For example, a title of "提示", no message
		 * and only a positive button give a dialog showing just the title and one button.
		 */
		private CustomDialog build() {
			final CustomDialog dialog = newDialog(context, R.style.dialog);
			// With a null root, the top view's layout_* attributes are not applied until
			// setContentView attaches the layout to the dialog.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);

			TextView titleView = (TextView) layout.findViewById(R.id.title);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				// A view can have only one parent, so a content view already shown elsewhere is
				// detached first; it then leaves that earlier dialog.
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}

			// Each button is hidden unless its text was set; its listener gets the matching
			// DialogInterface constant.
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.neutralButton), neutralButtonText,
					neutralButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// An empty string still shows the button; only null hides it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it;
					// without one, a click simply closes it. which lets a single listener tell the
					// buttons apart.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}

/*
 * Closes the given dialog on a click; showMessageDialog attaches it to its only button.
 */
package com.priteren.jobfinder.e;

import android.app.Dialog;
import android.view.View;

 class DismissClickListener implements View.OnClickListener
	{

		private final Dialog dialog;

		DismissClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
				dialog.dismiss();
		}
	}

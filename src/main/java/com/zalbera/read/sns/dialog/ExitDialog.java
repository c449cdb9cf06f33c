package com.zalbera.read.sns.dialog;

import android.content.Context;

import com.zalbera.reader.view.ZalbeRaDialogForAlert;

/**
 * The network screens' confirmation dialog (exit and the like): the reader's alert dialog, built
 * under the name these screens use.
 */
public class ExitDialog {

	public static class Builder extends ZalbeRaDialogForAlert.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}

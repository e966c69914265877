package com.beltador.qy.core.viewinject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Where ViewInjecter looks views up: an activity, a dialog or a view and its descendants.
 */
public abstract class ViewFinder {

	public abstract View findViewById(int id);

	/**
	 * Used to turn ids into resource names in error messages.
	 */
	public abstract Context getContext();

	public static ViewFinder create(final Activity activity) {
		return new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}

			@Override
			public Context getContext() {
				return activity;
			}
		};
	}

	/**
	 * The dialog's views exist only after setContentView().
	 */
	public static ViewFinder create(final Dialog dialog) {
		return new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return dialog.findViewById(id);
			}

			@Override
			public Context getContext() {
				return dialog.getContext();
			}
		};
	}

	public static ViewFinder create(final View rootView) {
		return new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return rootView.findViewById(id);
			}

			@Override
			public Context getContext() {
				return rootView.getContext();
			}
		};
	}
}

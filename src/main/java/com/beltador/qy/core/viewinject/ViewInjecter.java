package com.beltador.qy.core.viewinject;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the @FindViewById fields of a target and binds its @OnClick methods as click listeners.
 * Private members count; the target's class and its superclasses are walked up to the first class
 * outside the project. A missing view throws ViewInjectException.
 */
public class ViewInjecter {

	private static final String PROJECT_PACKAGE = "com.beltador.qy.";

	/**
	 * Call after setContentView().
	 */
	public static void inject(Activity activity) {
		inject(activity, ViewFinder.create(activity));
	}

	/**
	 * Call after setContentView().
	 */
	public static void inject(Dialog dialog) {
		inject(dialog, ViewFinder.create(dialog));
	}

	/**
	 * Looks the views up under rootView, e.g. a fragment's root or an adapter row for its holder.
	 */
	public static void inject(Object target, View rootView) {
		inject(target, ViewFinder.create(rootView));
	}

	public static void inject(Object target, ViewFinder finder) {
		for (Class<?> cls = target.getClass(); cls != null && cls.getName().startsWith(PROJECT_PACKAGE); cls = cls
				.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				FindViewById findViewById = field.getAnnotation(FindViewById.class);
				if (findViewById != null) {
					View view = findView(finder, findViewById.value(), cls, field.getName());
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException | IllegalArgumentException e) {
						// e.g. the field's type does not match the view's class
						throw new ViewInjectException("Cannot set " + describe(finder, findViewById.value(), cls,
								field.getName()) + ": " + e);
					}
				}
			}
			for (Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					View.OnClickListener listener = new InvokeOnClick(target, method);
					for (int id : onClick.value()) {
						findView(finder, id, cls, method.getName()).setOnClickListener(listener);
					}
				}
			}
		}
	}

	private static View findView(ViewFinder finder, int id, Class<?> cls, String member) {
		View view = finder.findViewById(id);
		if (view == null) {
			throw new ViewInjectException("No view found for " + describe(finder, id, cls, member));
		}
		return view;
	}

	private static String describe(ViewFinder finder, int id, Class<?> cls, String member) {
		String idName;
		try {
			idName = finder.getContext().getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			idName = "0x" + Integer.toHexString(id);
		}
		return "id " + idName + " (" + cls.getSimpleName() + "." + member + ")";
	}

	/**
	 * Calls the bound method with the clicked view; exceptions it throws pass through unwrapped.
	 */
	private static class InvokeOnClick implements View.OnClickListener {
		private final Object target;
		private final Method method;

		private InvokeOnClick(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onClick(View view) {
			try {
				method.invoke(target, view);
			} catch (IllegalAccessException e) {
				throw new ViewInjectException("Cannot call " + method + ": " + e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}

/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.beltador.qy.core.viewinject;

public class ViewInjectException extends RuntimeException {

	private static final long serialVersionUID = -3957558668444762668L;

	public ViewInjectException(String string) {
		super(string);
	}

}

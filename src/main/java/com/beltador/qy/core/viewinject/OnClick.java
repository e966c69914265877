/*
 * Runtime-retained method annotation carrying an array of int ids, readable through reflection at
 * runtime.
 */
package com.beltador.qy.core.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

	public int[] value();
}

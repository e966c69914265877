/*
 * Runtime-retained field annotation carrying one int id value, readable through reflection.
 */
package com.beltador.qy.core.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
	public int value();

}

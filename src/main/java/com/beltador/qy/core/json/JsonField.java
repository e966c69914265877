/*
 * Runtime-retained field annotation whose value names the JSON key for the annotated field,
 * readable through reflection.
 */
package com.beltador.qy.core.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {
	
	/**
	 * json key
	 * @return
	 */
	public String value();
	
	
}

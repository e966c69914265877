/*
 * Runtime-retained marker annotation for fields; it carries no values, so only its presence can be
 * read.
 */
package com.beltador.qy.core.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonTransparent {
}

// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.bean;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a bean that the bean container makes, in the given role (e.g.
 * "application.lifecycle").
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeanComponent {

	/**
	 * The role the bean plays.
	 */
	String role() default "";
}

// Stand-in for the ORM's table annotation (the real ORM is served by no registry): names the
// SQLite table an entity class is stored in.
package com.orm.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table an entity class is stored in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}

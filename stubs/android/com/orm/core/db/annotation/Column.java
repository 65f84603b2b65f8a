// Stand-in for the ORM's column annotation (the real ORM is served by no registry): maps an entity
// field to a SQLite column.
package com.orm.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a field is stored in. Only annotated fields are stored; a transient field is stored
 * too when it carries this annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}

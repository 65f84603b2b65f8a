// Stand-in for the ORM's exception (the real ORM is served by no registry): a failed SQLite
// statement.
package com.orm.core.exception;

/**
 * Thrown by DbSession when a statement fails.
 */
public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: thrown by this stand-in's
 * SQLiteDatabase when android.database.sqlite fails.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}

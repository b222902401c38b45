/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor. SQLCipher's native library can't load on the
 * JVM that hosts the app here (Robolectric), so its called members hand on to
 * android.database.sqlite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

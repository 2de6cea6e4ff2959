// Stand-in for SQLCipher (native code not loadable here): the cursor type its queries return.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

/*
 * Writes Preference rows through the work database by binding the entry's key and long value into
 * one INSERT OR REPLACE statement.
 */
package app.secure;

import androidx.work.impl.WorkDatabase;

/** PreferenceAccess on the Preference table of a work database. */
public final class PreferenceAccess_Impl implements PreferenceAccess {
  private static final String INSERT_OR_REPLACE =
    "INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (?, ?)";

  private final WorkDatabase database;

  public PreferenceAccess_Impl(WorkDatabase database) {
    this.database = database;
  }

  @Override
  public void insertPreference(PreferenceEntry entry) {
    // The two values fill the statement's ? placeholders in order, and a null longValue is stored
    // as SQL NULL.
    database.execute(INSERT_OR_REPLACE, new Object[] {entry.key, entry.longValue});
  }
}

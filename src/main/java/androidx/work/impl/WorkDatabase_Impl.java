package androidx.work.impl;

import android.content.Context;

/**
 * The work database in the app's databases folder, opened (created when absent) through
 * android.database.sqlite, with the Preference table.
 */
public final class WorkDatabase_Impl extends WorkDatabase {
  private static final String CREATE_PREFERENCE =
    "CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))";

  /** Opens the database file name in the context's databases folder and creates its tables. */
  public WorkDatabase_Impl(Context context, String name) {
    super(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
    execute(CREATE_PREFERENCE, new Object[0]);
  }
}

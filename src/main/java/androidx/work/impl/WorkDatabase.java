package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The work database. Callers make the access check b() before each access and wrap writes in
 * c() (begin a transaction), o() (mark it successful) and k() (end it).
 */
public abstract class WorkDatabase {
  private final SQLiteDatabase database;

  protected WorkDatabase(SQLiteDatabase database) {
    this.database = database;
  }

  /** The access check: throws IllegalStateException once the database is closed. */
  public void b() {
    if (!database.isOpen()) {
      throw new IllegalStateException("The work database is closed");
    }
  }

  /** Begins a transaction. */
  public void c() {
    database.beginTransaction();
  }

  /** Marks the current transaction successful, so k() commits it. */
  public void o() {
    database.setTransactionSuccessful();
  }

  /** Ends the current transaction: it commits if o() was called, else it rolls back. */
  public void k() {
    database.endTransaction();
  }

  /** Runs a query with its ? arguments bound to args in order. */
  public Cursor query(String sql, String[] args) {
    return database.rawQuery(sql, args);
  }

  /** Runs a statement that returns no rows, with its ? arguments bound to args in order. */
  public void execute(String sql, Object[] args) {
    database.execSQL(sql, args);
  }
}

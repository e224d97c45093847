package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The work database. Callers make the access check assertNotSuspendingTransaction() before each
 * access and wrap writes in beginTransaction(), setTransactionSuccessful() and endTransaction().
 */
public abstract class WorkDatabase {
  private final SQLiteDatabase database;

  protected WorkDatabase(SQLiteDatabase database) {
    this.database = database;
  }

  /**
   * The access check before each database use. With no suspending transactions here, it throws
   * IllegalStateException once the database is closed.
   */
  public void assertNotSuspendingTransaction() {
    if (!database.isOpen()) {
      throw new IllegalStateException("The work database is closed");
    }
  }

  /** Begins a transaction. */
  public void beginTransaction() {
    database.beginTransaction();
  }

  /** Marks the current transaction successful, so endTransaction() commits it. */
  public void setTransactionSuccessful() {
    database.setTransactionSuccessful();
  }

  /**
   * Ends the current transaction: it commits if setTransactionSuccessful() was called, else it
   * rolls back.
   */
  public void endTransaction() {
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

/*
 * Checks SecureStorageHelper as a preference store over a WorkDatabase, and
 * GlanceUtils.migrateWorkDatabase, under Robolectric. The helper reads long values through a
 * PreferenceAccess and writes entries inside a database transaction. The migration test lays out
 * database files by hand, then checks which files move into the no-backup folder, what is
 * overwritten and what is logged.
 */
package app.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;
import androidx.work.impl.WorkDatabase_Impl;
import app.glance.widget.GlanceUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import workdb.WorkDatabasePaths;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final WorkDatabase_Impl database = new WorkDatabase_Impl(context, "storage-test.db");
  private final PreferenceAccess access = new PreferenceAccess_Impl(database);
  /**
   * Reads go through access, while insertInTransaction writes through whichever PreferenceAccess
   * the helper was built with. This lets a test swap in a failing one on the same database.
   */
  private final SecureStorageHelper helper = new SecureStorageHelper(access, database);

  @Test
  public void loadLongPreferenceReadsValueOrNull() {
    access.insertPreference(new PreferenceEntry("stored", 42L));
    access.insertPreference(new PreferenceEntry("empty", null));
    // A missing key and a stored null value both read back as null.
    assertEquals(Long.valueOf(42L), helper.loadLongPreference("stored"));
    assertNull(helper.loadLongPreference("missing"));
    assertNull(helper.loadLongPreference("empty"));
  }

  @Test
  public void insertInTransactionReplacesExistingKey() {
    helper.insertInTransaction(new PreferenceEntry("key", 1L));
    // A second insert for the same key replaces the first value.
    helper.insertInTransaction(new PreferenceEntry("key", 2L));
    assertEquals(Long.valueOf(2L), helper.loadLongPreference("key"));
  }

  @Test
  public void insertInTransactionRollsBackWhenInsertThrows() {
    helper.insertInTransaction(new PreferenceEntry("key", 1L));
    // This access writes the new value and then throws. Reading 1 afterwards shows the write was
    // rolled back with the transaction.
    PreferenceAccess failing = entry -> {
      access.insertPreference(entry);
      throw new IllegalStateException("fail");
    };
    // The exception is expected to propagate. It is caught here so the test can go on to check the
    // stored value.
    try {
      new SecureStorageHelper(failing, database).insertInTransaction(new PreferenceEntry("key", 2L));
    } catch (IllegalStateException expected) {
    }
    assertEquals(Long.valueOf(1L), helper.loadLongPreference("key"));
  }

  @Test
  public void migrateWorkDatabaseMovesFilesOnceAndOverwrites() throws Exception {
    // The source sits in the databases folder with a -wal file and no -shm file, and the target
    // already holds stale content.
    File source = context.getDatabasePath("androidx.work.workdb");
    File target = new File(context.getNoBackupFilesDir(), "androidx.work.workdb");
    source.getParentFile().mkdirs();
    Files.writeString(source.toPath(), "main");
    Files.writeString(new File(source.getPath() + "-wal").toPath(), "wal");
    Files.writeString(target.toPath(), "old");

    // Files are moved rather than copied, and a suffix file is carried over only if it exists.
    // Overwriting an existing target logs a warning under the paths tag.
    GlanceUtils.migrateWorkDatabase(context);
    assertFalse(source.exists());
    assertFalse(new File(source.getPath() + "-wal").exists());
    assertEquals("main", Files.readString(target.toPath()));
    assertEquals("wal", Files.readString(new File(target.getPath() + "-wal").toPath()));
    assertFalse(new File(target.getPath() + "-shm").exists());
    boolean warned = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WorkDatabasePaths.TAG)) {
      warned |= item.type == Log.WARN && item.msg.equals("Over-writing contents of " + target);
    }
    assertTrue(warned);

    ShadowLog.clear();
    // A second run finds no source and changes nothing: nothing is logged and the moved file keeps
    // its content.
    GlanceUtils.migrateWorkDatabase(context);
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(WorkDatabasePaths.TAG);
    assertTrue(logs.isEmpty());
    assertEquals("main", Files.readString(target.toPath()));
  }
}

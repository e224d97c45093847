package app.secure;

/** Writes rows of the Preference table. */
public interface PreferenceAccess {
  /** Inserts the row, replacing any row with the same key. */
  void insertPreference(PreferenceEntry entry);
}

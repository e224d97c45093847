package app.secure;

/** A row of the Preference table: a key and its long value, which may be null. */
public final class PreferenceEntry {
  public final String key;
  public final Long longValue;

  public PreferenceEntry(String key, Long longValue) {
    this.key = key;
    this.longValue = longValue;
  }
}

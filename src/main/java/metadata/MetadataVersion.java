package metadata;

/** A version of the Kotlin metadata format (the mv field of kotlin.Metadata). */
public final class MetadataVersion {
  /** The version this build's Kotlin compiler (2.2) writes. */
  public static final MetadataVersion CURRENT = new MetadataVersion(2, 2, 0);

  public final int major;
  public final int minor;
  public final int patch;

  public MetadataVersion(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
  }

  /** Reads mv; missing parts count as 0. */
  public static MetadataVersion of(int[] numbers) {
    return new MetadataVersion(
      numbers.length > 0 ? numbers[0] : 0,
      numbers.length > 1 ? numbers[1] : 0,
      numbers.length > 2 ? numbers[2] : 0);
  }

  /**
   * Whether metadata of this version can be read by a reader of version current: 0.x and 1.0 never
   * can, older versions can, and newer ones only up to the next minor version of current.
   * Example: with current 2.2, 1.9 and 2.3.5 are compatible, 2.4 and 3.0 are not.
   */
  public boolean isCompatible(MetadataVersion current) {
    if (major == 0 || (major == 1 && minor == 0)) {
      return false;
    }
    if (major != current.major) {
      return major < current.major;
    }
    return minor <= current.minor + 1;
  }
}

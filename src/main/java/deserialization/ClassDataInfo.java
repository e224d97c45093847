package deserialization;

import metadata.MetadataVersion;

/** The Kotlin metadata of a class, as read from its kotlin.Metadata annotation. */
public final class ClassDataInfo {
  /** The metadata kind: 1 class, 2 file facade, 3 synthetic class, 4 multi-file facade, 5 its part. */
  public final int kind;
  public final MetadataVersion metadataVersion;
  /** The packed metadata (d1). */
  public final String[] data;
  /** The strings the metadata refers to (d2). */
  public final String[] strings;

  public ClassDataInfo(int kind, MetadataVersion metadataVersion, String[] data, String[] strings) {
    this.kind = kind;
    this.metadataVersion = metadataVersion;
    this.data = data;
    this.strings = strings;
  }
}

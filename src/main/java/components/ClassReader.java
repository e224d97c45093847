package components;

import deserialization.ClassDataInfo;
import kotlin.Metadata;
import metadata.MetadataVersion;
import reflect.BinaryClass;

/** Reads the Kotlin class data of a found class. */
public final class ClassReader {
  /** The data of the class's kotlin.Metadata annotation, which the class must carry. */
  public ClassDataInfo readClassData(BinaryClass binaryClass) {
    Metadata metadata = binaryClass.type.getAnnotation(Metadata.class);
    return new ClassDataInfo(
      metadata.k(), MetadataVersion.of(metadata.mv()), metadata.d1(), metadata.d2());
  }
}

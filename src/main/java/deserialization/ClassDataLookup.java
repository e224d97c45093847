package deserialization;

import names.ClassIdentifier;

/** Looks up the Kotlin class data of a class by its id. */
public interface ClassDataLookup {
  /** Returns the class data, or null when there is no such Kotlin class. */
  ClassDataInfo findKotlinClass(ClassIdentifier classId);
}

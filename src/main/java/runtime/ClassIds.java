package runtime;

import names.ClassIdentifier;

/** Class ids of JVM classes. */
public final class ClassIds {
  private ClassIds() {}

  /** The id of type: its package and its name inside the package, with nested names joined by dots. */
  public static ClassIdentifier classIdOf(Class<?> type) {
    String name = type.getName();
    int dot = name.lastIndexOf('.');
    String packageName = dot < 0 ? "" : name.substring(0, dot);
    return new ClassIdentifier(packageName, name.substring(dot + 1).replace('$', '.'));
  }
}

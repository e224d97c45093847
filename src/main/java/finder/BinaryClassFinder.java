package finder;

import names.ClassIdentifier;

/** Finds the JVM class of a class id through a ClassLoader. */
public final class BinaryClassFinder {
  private final ClassLoader classLoader;

  public BinaryClassFinder(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  /** Returns the class, not initialized, or null when the loader has no such class. */
  public Class<?> findClass(ClassIdentifier classId) {
    String relative = classId.getRelativeName().replace('.', '$');
    String packageName = classId.getPackageName();
    String name = packageName.isEmpty() ? relative : packageName + "." + relative;
    try {
      return Class.forName(name, false, classLoader);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}

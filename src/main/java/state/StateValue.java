package state;

/** The base of the operation states. */
public abstract class StateValue {

  /**
   * The last element that the progression from start to end by step reaches: end itself when the
   * progression is empty or lands on it, else the last value before it, so (0, 5, 2) gives 4 and
   * (5, 0, -2) gives 1. A zero step throws IllegalArgumentException.
   */
  public static int progressionLastElement(int start, int end, int step) {
    if (step > 0) return start >= end ? end : end - differenceModulo(end, start, step);
    if (step < 0) return start <= end ? end : end + differenceModulo(start, end, -step);
    throw new IllegalArgumentException("Step is zero.");
  }

  private static int differenceModulo(int a, int b, int c) {
    return mod(mod(a, c) - mod(b, c), c);
  }

  private static int mod(int a, int b) {
    int r = a % b;
    return r >= 0 ? r : r + b;
  }
}

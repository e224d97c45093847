package work;

import state.StateValue;

/** The state of an operation that failed with throwable. */
public class FailureState extends StateValue {
  public final Throwable throwable;

  public FailureState(Throwable throwable) {
    this.throwable = throwable;
  }
}

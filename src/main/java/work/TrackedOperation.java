package work;

import state.StateValue;

/** An operation whose state is observed: IN_PROGRESS until a SuccessState or FailureState. */
public interface TrackedOperation {
  StateValue IN_PROGRESS = new StateValue() {};
}

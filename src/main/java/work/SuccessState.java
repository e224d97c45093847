package work;

import state.StateValue;

/** The state of an operation that finished successfully. */
public class SuccessState extends StateValue {}

package actionmode;

/** An action mode, as the ModeCallback methods receive it. */
public abstract class Mode {
  /** Ends the action mode; its callback's onDestroyActionMode runs. */
  public abstract void finish();
}

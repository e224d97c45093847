package plugin;

/** A configuration sent to the settings channel, numbered by its generation. */
public class SentConfiguration {
  public final int generation;

  public SentConfiguration(int generation) {
    this.generation = generation;
  }
}

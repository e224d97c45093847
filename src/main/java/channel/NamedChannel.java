package channel;

/** A method channel: its name and the codec its messages use. */
public class NamedChannel {
  public final String name;
  public final JsonMethodCodec codec;

  public NamedChannel(String name, JsonMethodCodec codec) {
    this.name = name;
    this.codec = codec;
  }
}

package http;

/** An http or https URL, as its text. */
public class Url {
  public final String text;

  public Url(String text) {
    this.text = text;
  }
}

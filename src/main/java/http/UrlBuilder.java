package http;

import java.net.URI;
import java.net.URISyntaxException;

/** Parses URL text, resolved against base when base is not null, into an http or https Url. */
public class UrlBuilder {
  private String text;

  public UrlBuilder parse(Url base, String input) {
    URI uri;
    try {
      uri = base == null ? new URI(input) : new URI(base.text).resolve(input);
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException("Invalid URL: " + input, e);
    }
    String scheme = uri.getScheme();
    if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
        || uri.getHost() == null) {
      throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' and a host: " + input);
    }
    text = uri.toString();
    return this;
  }

  public Url build() {
    return new Url(text);
  }
}

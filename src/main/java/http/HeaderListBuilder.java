package http;

import java.util.ArrayList;
import java.util.List;

/** Collects headers in order; names compare without case. */
public class HeaderListBuilder {
  private final List<String> namesAndValues = new ArrayList<>();

  /** Adds the header without checking its characters. */
  public HeaderListBuilder addLenient(String name, String value) {
    namesAndValues.add(name);
    namesAndValues.add(value);
    return this;
  }

  public HeaderListBuilder removeAll(String name) {
    for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
      if (name.equalsIgnoreCase(namesAndValues.get(i))) {
        namesAndValues.remove(i + 1);
        namesAndValues.remove(i);
      }
    }
    return this;
  }

  public HeaderList build() {
    return new HeaderList(namesAndValues.toArray(new String[0]));
  }
}

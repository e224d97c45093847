package http;

/** Header names and values in order: the name of header i at 2*i, its value at 2*i+1. */
public class HeaderList {
  private final String[] namesAndValues;

  public HeaderList(String[] namesAndValues) {
    this.namesAndValues = namesAndValues;
  }

  public int size() {
    return namesAndValues.length / 2;
  }

  public String name(int index) {
    return namesAndValues[index * 2];
  }

  public String value(int index) {
    return namesAndValues[index * 2 + 1];
  }
}

package request;

import java.util.LinkedHashMap;
import java.util.List;
import options.RequestOptions;

/** Collects the parts of a downloader request before it is turned into an HttpRequest. */
public class HttpRequestBuilder {
  public String httpMethod;
  public String url;
  public byte[] dataToSend;
  /** Header name to its list of values, in insertion order. */
  public LinkedHashMap<String, List<String>> headers = new LinkedHashMap<>();
  public RequestOptions options;
}

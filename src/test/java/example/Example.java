package example;

import app.secure.SecureStorageHelper;
import http.HttpClient;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.HttpResponse;

/** Fetches the URL given as the first argument and prints the status, the headers and the body. */
public class Example {
  public static void main(String[] args) throws Exception {
    HashMap<String, String> cookies = new HashMap<>();
    cookies.put("recaptcha_cookies", "example=1");
    SecureStorageHelper downloader = new SecureStorageHelper(cookies, new HttpClient());
    HttpResponse response = downloader.get2(args[0], null, null);
    System.out.println(response.code + " " + response.status);
    for (Map.Entry<String, List<String>> header : response.headers.entrySet()) {
      System.out.println(header.getKey() + ": " + String.join(", ", header.getValue()));
    }
    System.out.println();
    System.out.println(response.body);
  }
}

package http;

import app.secure.CallDispatcher;

/** Client settings shared by its calls. */
public class HttpClient {
  public final CallDispatcher dispatcher = new CallDispatcher();
  /** The longest a whole call may take, in milliseconds; 0 means no limit. */
  public int callTimeoutMillis;
}

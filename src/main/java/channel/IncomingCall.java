package channel;

/** A decoded method call: the method name and its arguments (null when none). */
public class IncomingCall {
  public final String method;
  public final Object arguments;

  public IncomingCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }
}

package channel;

import plugin.ReplyAdapter;

/** Handles a method call and answers it through the result exactly once. */
public interface CallHandler {
  void onMethodCall(IncomingCall call, ReplyAdapter result);
}

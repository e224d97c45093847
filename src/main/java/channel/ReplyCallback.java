package channel;

/** Told of the answer to a message sent on a channel. */
public interface ReplyCallback {
  void onReply(Object reply);
}

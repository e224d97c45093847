package plugin;

import app.secure.SecureStorageHelper;
import channel.NamedChannel;
import messenger.BinaryReply;

/**
 * The result handed to a call handler. Kind 1 answers a method call of the owner's channel (the
 * owner's secondary is the NamedChannel) with that channel's codec; it is the only kind there is.
 */
public class ReplyAdapter {
  private final SecureStorageHelper owner;
  private final int kind;
  private final BinaryReply reply;

  public ReplyAdapter(SecureStorageHelper owner, int kind, BinaryReply reply) {
    this.owner = owner;
    this.kind = kind;
    this.reply = reply;
  }

  public void success(Object result) {
    reply.reply(((NamedChannel) owner.secondary).codec.encodeSuccessEnvelope(result));
  }

  public void error(String errorCode, String errorMessage, Object errorDetails) {
    reply.reply(((NamedChannel) owner.secondary).codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
  }

  public void notImplemented() {
    reply.reply(null);
  }
}

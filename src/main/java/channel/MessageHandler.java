package channel;

import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import messenger.BinaryReply;

/** Receives an encoded message on a channel and answers it through the reply. */
public interface MessageHandler {
  void handleMessage(ByteBuffer message, BinaryReply reply) throws UnknownHostException;
}

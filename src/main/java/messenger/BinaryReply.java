package messenger;

import java.nio.ByteBuffer;

/** Sends an encoded answer back to the caller; null means no answer. */
public interface BinaryReply {
  void reply(ByteBuffer reply);
}

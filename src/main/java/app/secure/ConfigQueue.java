package app.secure;

import java.util.concurrent.ConcurrentLinkedQueue;
import plugin.SentConfiguration;

/** The configurations sent to the settings channel that await their reply, oldest first. */
public class ConfigQueue {
  public final ConcurrentLinkedQueue<SentConfiguration> queue = new ConcurrentLinkedQueue<>();
}

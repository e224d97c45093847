package future;

import java.util.concurrent.CompletableFuture;

/** A future completed once, with a value or with the throwable that ended the work. */
public class ResultFuture extends CompletableFuture<Object> {

  public boolean set(Object value) {
    return complete(value);
  }

  public boolean setException(Throwable throwable) {
    return completeExceptionally(throwable);
  }
}

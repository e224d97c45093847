package errors;

/** The server asked for a reCaptcha challenge (HTTP 429). */
public class CaptchaException extends Exception {
  public CaptchaException(String message) {
    super(message);
  }
}

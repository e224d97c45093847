package channel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodes method calls and their answers as UTF-8 JSON: a call is {"method": name, "args": value},
 * a success [result] and an error [code, message, details] or [code, message, details, stackTrace].
 */
public class JsonMethodCodec {

  public IncomingCall decodeMethodCall(ByteBuffer message) {
    byte[] bytes = new byte[message.remaining()];
    message.get(bytes);
    try {
      JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
      Object args = json.opt("args");
      return new IncomingCall(json.getString("method"), args == JSONObject.NULL ? null : args);
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid method call", e);
    }
  }

  public ByteBuffer encodeSuccessEnvelope(Object result) {
    return encode(new JSONArray().put(JSONObject.wrap(result)));
  }

  public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
    return encode(new JSONArray()
      .put(JSONObject.wrap(code))
      .put(JSONObject.wrap(message))
      .put(JSONObject.wrap(details)));
  }

  public ByteBuffer encodeErrorWithStackTrace(String message, String stackTrace) {
    return encode(new JSONArray()
      .put("error")
      .put(JSONObject.wrap(message))
      .put(JSONObject.NULL)
      .put(JSONObject.wrap(stackTrace)));
  }

  private static ByteBuffer encode(JSONArray envelope) {
    return ByteBuffer.wrap(envelope.toString().getBytes(StandardCharsets.UTF_8));
  }
}

package net;

import app.secure.SharedUtils;
import http.Body;
import http.HeaderListBuilder;
import http.Url;
import outgoing.BuiltRequest;

/** Builds the request that a call sends: method, body, URL and headers. */
public class OutgoingRequestBuilder {
  public Url url;
  public HeaderListBuilder headers = new HeaderListBuilder();
  private String method = "GET";
  private Body body;

  public OutgoingRequestBuilder method(String method, Body body) {
    this.method = method;
    this.body = body;
    return this;
  }

  /** Replaces every header of that name with this one value. */
  public OutgoingRequestBuilder header(String name, String value) {
    SharedUtils.checkHeaderName(name);
    SharedUtils.checkHeaderValue(value, name);
    headers.removeAll(name);
    headers.addLenient(name, value);
    return this;
  }

  public BuiltRequest build() {
    return new BuiltRequest(method, url, headers.build(), body);
  }
}

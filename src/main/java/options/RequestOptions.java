package options;

/** The caller's per-request options; the downloader carries them along with the request. */
public class RequestOptions {}

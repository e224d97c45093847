package http

/** The protocols a connection can speak. */
enum class HttpProtocol {
    HTTP_1_0,
    HTTP_1_1,
    H2_PRIOR_KNOWLEDGE,
    HTTP_2,
    SPDY_3,
    QUIC,
}

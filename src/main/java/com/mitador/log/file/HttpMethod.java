package com.mitador.log.file;

/**
 * HTTP request method.
 */
enum HttpMethod {
    /**
     * Constant names match the standard HTTP method tokens.
     */
    GET, HEAD, POST, PUT, DELETE, OPTIONS, TRACE, CONNECT
}

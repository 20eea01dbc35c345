/*
 * The four HTTP verbs; callers send a constant's name() as the request method.
 */
package com.mitador.analytics.net;

/**
 * HTTP request method; the constant names are the method tokens.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}

/*
 * Package-private value holders for event data: a code with a message, an enabled flag with an int
 * state, and a count with names.
 */
package com.zaltatro.interphone;

public class Payloads {

    /**
     * error&message
     */
    static class CodeMessagePayload {

        int code;
        String message;
    }

    /**
     * boolean
     */
    static class FlagPayload {

        boolean enabled;
        int state;
    }

    /**
     * names
     */
    static class NamesPayload {

        int count;
        String[] names;
    }
}

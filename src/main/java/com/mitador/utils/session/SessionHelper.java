/*
 * Adds nothing of its own; SessionHelper calls resolve to SessionManager's static methods.
 */
package com.mitador.utils.session;

/**
 * The session store under the name the login page uses.
 */
public final class SessionHelper extends SessionManager {

    private SessionHelper() {
    }
}

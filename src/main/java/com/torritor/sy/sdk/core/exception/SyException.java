/*
 * Checked exception for the SDK that carries a message, a cause, or both, and passes them straight
 * to Exception's matching constructors.
 */
package com.torritor.sy.sdk.core.exception;

/**
 * The SDK's own exception, reported through SyGlobalUtils.event().
 */
public class SyException extends Exception {

    public SyException(String message) {
        super(message);
    }

    public SyException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public SyException(Throwable throwable) {
        super(throwable);
    }
}

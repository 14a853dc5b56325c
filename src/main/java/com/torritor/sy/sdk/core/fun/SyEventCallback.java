package com.torritor.sy.sdk.core.fun;

/**
 * Base of the SDK's event callbacks.
 */
public interface SyEventCallback {
}

// Stand-in for the anti-cheat SDK's token result (see NsDeepGuard).
package com.ntsafe.deepguard.result;

public class AntiCheatResult {

    public int code;

    public String token;
}

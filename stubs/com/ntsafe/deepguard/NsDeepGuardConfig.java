// Stand-in for the anti-cheat SDK's config (see NsDeepGuard): it keeps what it is given.
package com.ntsafe.deepguard;

import java.util.HashMap;
import java.util.Map;

public class NsDeepGuardConfig {

    private String gameKey;
    private int serverType;
    private String channel;
    private final Map<String, String> extraData = new HashMap<>();

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtraData(String key, String value) {
        extraData.put(key, value);
    }
}

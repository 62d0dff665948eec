package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

/** Stands in for HMS push (plain): a connected client gets one token per process; deleting it makes a new one. */
public class HuaweiPush {
    /**
     * A plain Object in this stub, where HMS types it as an Api that is handed to the client
     * builder's addApi.
     */
    public static final Object PUSH_API = new Object();
    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {
        private String token;
        private boolean receiveNormalMsg = true;

        public synchronized PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) return new PendingResult<TokenResult>(new TokenResult(907135000, null));
            if (token == null) token = "huawei-" + UUID.randomUUID();
            return new PendingResult<TokenResult>(new TokenResult(0, token));
        }

        public boolean getPushState(HuaweiApiClient client) {
            return client.isConnected() && receiveNormalMsg;
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            receiveNormalMsg = enable;
        }

        public synchronized void deleteToken(HuaweiApiClient client, String oldToken) throws PushException {
            if (token == null || !token.equals(oldToken)) throw new PushException("no such token");
            token = null;
        }
    }
}

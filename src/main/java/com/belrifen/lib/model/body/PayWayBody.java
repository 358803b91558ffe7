package com.belrifen.lib.model.body;

public class PayWayBody {
    private String channelId;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }
}

/*
 * Holds a channel id and two flag values, all kept as strings; the getters return an empty string
 * for anything unset.
 */
package com.belrifen.lib.model.body;

public class ChannelInfoBody {
    private String agentFlg;
    private String channelId;
    private String isSelected;

    public String getAgentFlg() {
        return agentFlg == null ? "" : agentFlg;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getIsSelected() {
        // The selection flag is text, not a boolean, so callers compare its string value. When
        // unset, it reads as empty.
        return isSelected == null ? "" : isSelected;
    }

    public void setAgentFlg(String agentFlg) {
        this.agentFlg = agentFlg;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}

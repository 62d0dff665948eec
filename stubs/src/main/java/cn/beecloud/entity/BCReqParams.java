/* Stand-in for the BeeCloud payment SDK's request parameters (cn.beecloud, not on Maven Central): the channels. */
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        ALI_APP, WX_APP
    }
}

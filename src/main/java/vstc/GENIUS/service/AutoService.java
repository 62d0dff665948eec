package vstc.GENIUS.service;

import elle.home.hal.sdk.SmartHomeService;

/**
 * 智能家居后台服务：在局域网里查找新设备（UdpCheckNewThread），提供已保存的设备位置信息，发送单品控制包；
 * 即 elle.home 的 SmartHomeService。
 */
public class AutoService extends SmartHomeService {
}

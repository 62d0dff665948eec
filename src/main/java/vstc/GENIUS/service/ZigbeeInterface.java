package vstc.GENIUS.service;

/** trans_cmd_string.cgi cmd=2005 的 zigbee 应答。 */
public interface ZigbeeInterface {
    void ZigbeeCallback(String uid, String type, String command, String status, String json);
}

package elle.home.protocol;

/** Stand-in (elle.home): the answer to a sent packet, or null when none came. */
public interface OnRecvListener {
    void OnRecvData(PacketCheck packetcheck);
}

package redpacket;

/**
 * A red packet reward request; actionCode names the action that earned it.
 */
public class RedPacketRequest {
    public String actionCode;
}

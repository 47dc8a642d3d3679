package unnamed;

// Marks a receiver that toggles the VPN connection.
public interface VpnToggleHandler {
}

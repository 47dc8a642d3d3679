package unnamed;

// Level of a connection state reported to Logger's state listeners.
public enum ConnectionStatus {
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    WAITING
}

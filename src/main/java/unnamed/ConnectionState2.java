package unnamed;

// Level of a connection state reported to Logger's state listeners.
public enum ConnectionState2 {
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    WAITING
}

package unnamed;

/**
 * Told by the connectivity receiver when the network comes back after being lost.
 */
public interface ConnectivityListener {
    void onNetworkAvailable();
}

/*
 * Plain, non-Binder listener with the same two connection events as IMfiListener.
 */
package android.microntek.mfi;

public interface MfiListener {
    void onConnected();

    void onDisconnected();
}

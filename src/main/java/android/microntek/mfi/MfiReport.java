/*
 * Plain, non-Binder callback receiving byte arrays, matching IMfiCallback.onReceive's signature.
 */
package android.microntek.mfi;

public interface MfiReport {
    void onReceive(byte[] data);
}

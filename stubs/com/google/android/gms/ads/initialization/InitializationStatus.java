// Stand-in for Google Mobile Ads' InitializationStatus: nothing reads it here.
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the real interface, which offers getAdapterStatusMap.
 */
public interface InitializationStatus {
}

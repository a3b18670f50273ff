// Stand-in for Google Mobile Ads' InitializationStatus: each ad adapter's start-up state by class.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}

// Stand-in for the analytics SDK, which the registries here do not serve: it only writes each
// reported event's name to the Android log.
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {

    public static void reportEvent(String eventName) {
        // This only writes to the log, unlike the SDK, which reports the event to the analytics
        // service.
        Log.i("YandexMetrica", eventName);
    }
}

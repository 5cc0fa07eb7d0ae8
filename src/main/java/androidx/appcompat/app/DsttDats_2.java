/*
 * Casts any object to OnBackInvokedCallback; other types throw ClassCastException, null passes
 * through.
 */
package androidx.appcompat.app;

import android.window.OnBackInvokedCallback;

public abstract class DsttDats_2 {
    public static OnBackInvokedCallback llstotaBoD(Object callback) {
        return (OnBackInvokedCallback) callback;
    }
}

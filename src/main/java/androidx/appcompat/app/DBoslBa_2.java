/*
 * Sets the given Configuration's colorMode field in place to the supplied value.
 */
package androidx.appcompat.app;

import android.content.res.Configuration;

public abstract class DBoslBa_2 {
    public static void llstotaBoD(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}

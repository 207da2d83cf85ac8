// Stand-in for Fabric (sign-in service, not rebuilt): the kits need no setting up, so with only
// hands back the one instance.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}

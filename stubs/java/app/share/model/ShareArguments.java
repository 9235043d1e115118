/* Stand-in for the Facebook share library's CameraEffectArguments, under the name the merged BundleConverter
   reads: the effect's arguments, kept in a Bundle. */
package app.share.model;

import android.os.Bundle;

public class ShareArguments {
    public final Bundle params;

    public ShareArguments(Bundle params) {
        this.params = params;
    }
}

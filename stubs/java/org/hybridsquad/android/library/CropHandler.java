// Stand-in for PhotoCropper's CropHandler (org.hybridsquad.android.library, obfuscated in the app as
// org.c.a.a.c; the library is not served by any registry).
package org.hybridsquad.android.library;

import android.content.Intent;
import android.net.Uri;

/** The screen that receives a picked and cropped photo. */
public interface CropHandler {
    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}

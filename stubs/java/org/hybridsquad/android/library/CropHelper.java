// Stand-in for PhotoCropper's CropHelper (obfuscated in the app as org.c.a.a.d). There is no crop
// screen here: a picked photo is handed on as it is, as the cropped and the compressed photo.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Turns the result of a photo pick into the handler's callbacks. */
public class CropHelper {
    /** the request codes of a gallery pick, a camera capture and a crop */
    public static final int REQUEST_PICK = 127, REQUEST_CAMERA = 128, REQUEST_CROP = 129;

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        // requestCode is ignored; the library treats pick, camera and crop results apart.
        Uri uri = data != null && data.getData() != null ? data.getData()
                : handler.getCropParams() != null ? handler.getCropParams().uri : null;
        if (resultCode != Activity.RESULT_OK || uri == null) {
            handler.onFailed("no photo");
            return;
        }
        handler.onPhotoCropped(uri);
        handler.onCompressed(uri);
    }

    /** Forgets the cropped files; this stand-in keeps none. */
    public static void clearCacheDir() {
    }
}

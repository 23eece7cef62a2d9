// Stand-in for PhotoCropper's CropParams (obfuscated in the app as org.c.a.a.e).
package org.hybridsquad.android.library;

import android.net.Uri;

/** Where the cropped photo is written. */
public class CropParams {
    /**
     * Only the uri; the library's CropParams also holds crop settings.
     */
    public Uri uri;

    public CropParams(Uri uri) {
        this.uri = uri;
    }
}

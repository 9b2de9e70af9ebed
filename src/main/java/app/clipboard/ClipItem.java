/*
 * Defines a clip entry that exposes its URI, content, link URI and description, and can be
 * cleared.
 */
package app.clipboard;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipItem {

    Uri getUri();
    Object getContent();
    Uri getLinkUri();
    ClipDescription getDescription();
    void clear();

}

package app.station;

import android.content.Intent;

/** An activity whose current intent can be replaced (Activity.setIntent). */
public interface CatchingContext {
    void setIntent(Intent intent);
}

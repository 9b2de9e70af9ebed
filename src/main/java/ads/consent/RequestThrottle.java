/*
 * Rate-limits calls per string key: a call is refused when the previous accepted call for that key
 * came within 5000 ms, and refused calls leave the stored time unchanged.
 */
package ads.consent;

import java.util.HashMap;

public final class RequestThrottle {
    public final HashMap lastRequestTimes = new HashMap<>();

    public final boolean isRateLimited(String key) {
        long now = System.currentTimeMillis();
        HashMap times = lastRequestTimes;
        long lastTime = ((Number) times.getOrDefault(key, 0L)).longValue();
        boolean elapsed = now - lastTime > 5000L;
        if (!elapsed) {
            return true;
        } else {
            times.put(key, now);
            return false;
        }
    }
}

package core;

import de.pellatec.truth.StringTriple;

/**
 * Reads the geo-truth configuration blob (R.string.gt_config). The blob is encrypted and no key
 * ships with this build, so every blob is refused as unreadable, which the caller treats as a bad
 * configuration.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    public static StringTriple parse(String b64Config) {
        throw new IllegalArgumentException("config blob cannot be decoded");
    }
}

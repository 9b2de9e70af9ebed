/*
 * Supplies the current thread's ThreadLocalRandom, so each thread uses its own generator without
 * sharing or locking.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.base.BaseRandom;

public final class RandomSource extends BaseRandom {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return random;
    }
}

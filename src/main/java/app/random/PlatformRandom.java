/*
 * Answers currentRandom with the Random returned by its RandomStorage field's get().
 */
package app.random;

import java.util.Random;

public final class PlatformRandom extends PlatformRandomBase {

    public final RandomStorage threadLocal = new RandomStorage();

    @Override
    public Random currentRandom() {
        return threadLocal.get();
    }
}

package app.random;

import java.util.Random;

/**
 * A RandomSource that draws from the Random that currentRandom() gives.
 */
public abstract class PlatformRandomBase extends RandomSource {

    public abstract Random currentRandom();

    @Override
    public int nextInt() {
        return currentRandom().nextInt();
    }

    @Override
    public int nextIntBounded(int until) {
        return currentRandom().nextInt(until);
    }
}

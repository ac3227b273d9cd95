package app.platform;

import app.random.PlatformRandom;
import app.random.RandomSource;

/**
 * The platform's implementations of the helper types.
 */
public class Platform {

    public static final Platform implementations = new Platform();

    public RandomSource defaultRandom() {
        return new PlatformRandom();
    }
}

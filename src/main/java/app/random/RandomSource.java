/*
 * Abstract integer source. Its Default instance forwards every call to one implementation, picked
 * by Platform.implementations.defaultRandom() when the class initializes.
 */
package app.random;

import app.platform.Platform;

import java.io.Serializable;

public abstract class RandomSource {

    public static final Default Default;

    public static final RandomSource getImplementation() {
        return implementation;
    }

    public abstract int nextInt();

    public abstract int nextIntBounded(int until);

    public static final class Default extends RandomSource implements Serializable {

        public Default() {
        }

        @Override
        public int nextInt() {
            return getImplementation().nextInt();
        }

        @Override
        public int nextIntBounded(int until) {
            return getImplementation().nextIntBounded(until);
        }

    }

    public static final RandomSource implementation;

    static {
        // Default is created before implementation is assigned. Its methods read implementation
        // only when they are called, so this order causes no null forwarding once initialization
        // has finished.
        Default = new Default();
        implementation = Platform.implementations.defaultRandom();
    }


}

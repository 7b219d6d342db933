// Stand-in for Minecraft's RandomSource (a random number source; every draw comes from nextLong).
package net.minecraft.util;

import java.util.Random;
import java.util.random.RandomGenerator;

@FunctionalInterface
public interface RandomSource extends RandomGenerator {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        // With a given seed, draws other than nextLong follow another sequence than Minecraft's
        // seeded source, which matches java.util.Random per method.
        return random::nextLong;
    }
}

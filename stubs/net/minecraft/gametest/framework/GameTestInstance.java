// Stand-in for Minecraft's GameTestInstance (one registered game test).
package net.minecraft.gametest.framework;

import net.minecraft.core.Holder;

public abstract class GameTestInstance {
    /**
     * Info is dropped here, while Minecraft's instance keeps it.
     */
    protected GameTestInstance(TestData<Holder<TestEnvironmentDefinition<?>>> info) {
    }

    /** Runs the test; a failed assertion throws GameTestAssertException. */
    public abstract void run(GameTestHelper helper);
}

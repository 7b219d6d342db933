// Stand-in for Minecraft's GameTestHelper (what a game test asserts with; the host makes one per
// test).
package net.minecraft.gametest.framework;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final ServerLevel level;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public void assertValueEqual(Object actual, Object expected, String message) {
        if (!Objects.equals(actual, expected)) fail(message + ": expected " + expected + " but was " + actual);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    /**
     * Only sets the flag that succeeded() reads, while Minecraft's helper marks the running test
     * as passed.
     */
    public void succeed() {
        this.succeeded = true;
    }

    public boolean succeeded() {
        return this.succeeded;
    }
}

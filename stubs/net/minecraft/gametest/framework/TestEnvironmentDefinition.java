// Stand-in for Minecraft's TestEnvironmentDefinition (the world setup a game test runs in; none is
// applied here).
package net.minecraft.gametest.framework;

import java.util.List;

import net.minecraft.core.Holder;

public interface TestEnvironmentDefinition<T> {
    record AllOf(List<Holder<TestEnvironmentDefinition<?>>> definitions) implements TestEnvironmentDefinition<Object> {
    }
}

// Stand-in for Minecraft's FunctionGameTestInstance (a game test that runs a registered test
// function).
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class FunctionGameTestInstance extends GameTestInstance {
    private final ResourceKey<Consumer<GameTestHelper>> function;

    public FunctionGameTestInstance(ResourceKey<Consumer<GameTestHelper>> function, TestData<Holder<TestEnvironmentDefinition<?>>> info) {
        super(info);
        this.function = function;
    }

    @Override
    public void run(GameTestHelper helper) {
        Consumer<GameTestHelper> test = BuiltInRegistries.TEST_FUNCTION.getValue(this.function);
        // A missing function fails here as a test assertion, while Minecraft throws
        // IllegalStateException.
        if (test == null) throw new GameTestAssertException("No test function " + this.function.identifier());
        test.accept(helper);
    }
}

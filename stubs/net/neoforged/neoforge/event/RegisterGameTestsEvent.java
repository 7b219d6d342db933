// Stand-in for NeoForge's RegisterGameTestsEvent (mod bus): collects the test instances for the
// host to run.
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, GameTestInstance> tests = new LinkedHashMap<>();

    /** The environment travels inside the returned holder, which the test's data keeps. */
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier name, TestEnvironmentDefinition<?> definition) {
        // The name is ignored here, while NeoForge registers the environment under that name and
        // returns the registry's holder.
        return Holder.direct(definition);
    }

    public void registerTest(Identifier name, GameTestInstance test) {
        this.tests.put(name, test);
    }

    public Map<Identifier, GameTestInstance> getTests() {
        return Collections.unmodifiableMap(this.tests);
    }
}

/*
 * Starts a host with commands.profiler off and checks that the top-level /profiler no longer
 * answers while /saturn profiler still enables it, and that /registries remains.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;

import org.junit.jupiter.api.Test;

/** The common config's commands.profiler switch off: a JVM of its own. */
class StartConfigOffTest {
    @Test
    void aSwitchedOffSubtreeStaysUnderSaturnOnly() {
        Host host = Host.start("--config", "commands.profiler=false");
        try {
            // The reply must not mention the profiler at all, since the top-level literal is not
            // registered.
            assertFalse(host.run("/profiler on").contains("Profiler"));
            assertEquals("[chat] Profiler enabled\n", host.run("/saturn profiler on"));
            assertTrue(host.run("/registries").contains("Code registries: "));
        } finally {
            host.close();
        }
    }
}

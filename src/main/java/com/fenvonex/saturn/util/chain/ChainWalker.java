/*
 * Splits a list of objects, each pointing to an optional successor, into separate chains. A first
 * pass records which objects are pointed to and which are pointed to more than once. A second pass
 * starts at each unreferenced object and follows successors, and it keeps a chain only if it ends
 * at a null successor. Objects in pure cycles, and forked objects and their successors, are never
 * visited and only trigger the final log.
 */
package com.fenvonex.saturn.util.chain;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import org.slf4j.Logger;

public final class ChainWalker {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static <T, C> List<C> walk(List<T> list, UnaryOperator<T> nextGetter, Function<List<T>, C> chainConstructor) {
        Set<T> allObjects = new LinkedHashSet<>(list);
        Set<T> referencedObjects = new LinkedHashSet<>();
        Set<T> forkedObjects = new LinkedHashSet<>();
        for (T item : list) {
            T next = nextGetter.apply(item);
            if (next == null) continue;
            // Targets outside the list are not counted as referenced, and a chain that reaches one
            // is dropped in the second pass.
            if (!allObjects.contains(next)) {
                LOGGER.error("Unknown object {} is referenced in chain build.", next);
                continue;
            }
            if (!referencedObjects.add(next)) {
                LOGGER.error("Object {} is referenced by multiple objects.", next);
                // An entry listed twice in the input counts twice here, so its successor is
                // treated as forked.
                forkedObjects.add(next);
            }
        }
        Set<T> visited = new LinkedHashSet<>();
        List<C> chainList = new ArrayList<>();
        // Chains start only at objects that nothing else points to
        for (T candidate : list) {
            if (referencedObjects.contains(candidate) || visited.contains(candidate)) continue;
            List<T> chainNodes = new ArrayList<>();
            Set<T> path = new LinkedHashSet<>();
            boolean whole = true;
            // Example: A→B→C plus D gives [A,B,C] and [D]. If E→B is also present, B is forked,
            // and both A's and E's chains are discarded.
            for (T current = candidate; current != null; current = nextGetter.apply(current)) {
                if (!allObjects.contains(current)) {
                    whole = false;
                    break;
                }
                if (path.contains(current)) {
                    LOGGER.error("Loop detected in chain build, current: {}.", current);
                    whole = false;
                    break;
                }
                if (forkedObjects.contains(current)) {
                    whole = false;
                    break;
                }
                if (visited.contains(current)) {
                    LOGGER.error("Object {} is referenced by multiple chains.", current);
                    whole = false;
                    break;
                }
                path.add(current);
                // Nodes are marked visited even if their chain is later discarded, so a later head
                // cannot reuse them.
                visited.add(current);
                chainNodes.add(current);
            }
            if (whole) chainList.add(chainConstructor.apply(chainNodes));
        }
        if (visited.size() != allObjects.size())
            LOGGER.error("Unreachable object(s) detected, this should not happened!");
        return List.copyOf(chainList);
    }
}

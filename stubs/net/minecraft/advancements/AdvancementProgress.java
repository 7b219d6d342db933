// Stand-in for Minecraft's AdvancementProgress (which criteria of one advancement a player has
// done).
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = Set.copyOf(criteria);
    }

    /**
     * Every criterion is needed here; the real class tests requirement groups, where one criterion
     * of a group can be enough.
     */
    public boolean isDone() {
        return !this.criteria.isEmpty() && this.done.containsAll(this.criteria);
    }

    public boolean grantProgress(String criterion) {
        return this.criteria.contains(criterion) && this.done.add(criterion);
    }

    public boolean revokeProgress(String criterion) {
        return this.done.remove(criterion);
    }

    public Iterable<String> getCompletedCriteria() {
        return List.copyOf(this.done);
    }

    public Iterable<String> getRemainingCriteria() {
        return this.criteria.stream().filter(c -> !this.done.contains(c)).toList();
    }
}

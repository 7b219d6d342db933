/*
 * Groups the entries of one registry into chains, where each entry may name its next entry, and
 * answers questions about a node's chain, neighbours and position. On each rebuild, build walks
 * all registry entries into chains, drops every chain that fails a registered validator, and
 * indexes each surviving node to its chain. Validators are added through the fluent validateOrder
 * and validateChain methods. Unlike the chain data, they are kept across rebuilds, so one added
 * later only takes effect at the next rebuild.
 */
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.util.chain.Chain;
import com.fenvonex.saturn.util.chain.ChainNode;
import com.fenvonex.saturn.util.chain.ChainWalker;
import com.fenvonex.saturn.util.math.CompareOperation;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class ChainCache<T extends ChainNode<T>> extends RegistryCache<ChainCache<T>> {
    private final ResourceKey<Registry<T>> registry;
    private final List<Chain<T>> chains = new LinkedList<>();
    /**
     * A holder missing from this map is treated as unchained by every getter below, which then
     * answers empty, false or an empty rank.
     */
    private final Map<Holder<T>, Chain<T>> byNode = new LinkedHashMap<>();
    private final List<BiPredicate<T, T>> orderValidators = new LinkedList<>();
    private final List<Predicate<Chain<T>>> chainValidators = new LinkedList<>();

    public ChainCache(ResourceKey<Registry<T>> registry) {
        this.registry = registry;
    }

    @Override
    public void build(RegistryAccess access) {
        // Each value's optional next link is handed to the walker, with an empty link passed as
        // null.
        this.chains.addAll(ChainWalker.walk(access.lookupOrThrow(registry).listElements().map(x -> (Holder<T>) x).toList(), x -> x.value().next().orElse(null), Chain::new));
        // Rejected chains are removed before indexing, so none of their nodes can be reached
        // through byNode.
        this.chains.removeIf(chain -> !this.accepts(chain));
        for (Chain<T> chain : this.chains)
            for (Holder<T> holder : chain.nodes())
                this.byNode.put(holder, chain);
    }

    private boolean accepts(Chain<T> chain) {
        boolean whole = true;
        // Because &= evaluates its right side even after a failure, every order validator still
        // runs on the chain.
        for (BiPredicate<T, T> validator : this.orderValidators) whole &= chain.validate(validator);
        // Each failing chain rule logs its own error, so one rejected chain can log several times.
        for (Predicate<Chain<T>> rule : this.chainValidators) if (!rule.test(chain)) {
            LOGGER.error("Chain {} breaks a domain rule and is left out whole.", chain.ids());
            whole = false;
        }
        return whole;
    }

    @Override
    protected void clear() {
        this.chains.clear();
        this.byNode.clear();
    }

    @Override
    public ChainCache<T> get() {
        return this;
    }

    @Override
    public ChainCache<T> callback(BiConsumer<RegistryAccess, ChainCache<T>> callback) {
        return (ChainCache<T>) super.callback(callback);
    }

    // Order Validators ----------------------------

    public <R> ChainCache<T> validateOrder(Function<T, R> mapper, BiPredicate<R, R> predicate) {
        // For example, a mapper to an int level combined with (a, b) -> a < b compares the node
        // pairs the chain passes in by their levels.
        return this.validateOrder((a, b) -> predicate.test(mapper.apply(a), mapper.apply(b)));
    }

    public ChainCache<T> validateOrder(BiPredicate<T, T> predicate) {
        this.orderValidators.add(predicate);
        return this;
    }

    // Chain Validators ----------------------------

    public ChainCache<T> validateChain(Predicate<Chain<T>> rule) {
        this.chainValidators.add(rule);
        return this;
    }

    // Data Getters --------------------------------

    public Optional<Chain<T>> chainOf(Holder<T> node) {
        return Optional.ofNullable(this.byNode.get(node));
    }

    public Optional<Holder<T>> next(Holder<T> node) {
        return this.chainOf(node).flatMap(chain -> chain.next(node));
    }

    public Optional<Holder<T>> previous(Holder<T> node) {
        return this.chainOf(node).flatMap(chain -> chain.previous(node));
    }

    public OptionalInt rankOf(Holder<T> node) {
        Optional<Chain<T>> chain = this.chainOf(node);
        return chain.map(tChain -> OptionalInt.of(tChain.indexOf(node))).orElseGet(OptionalInt::empty);
    }

    public boolean compare(CompareOperation operation, Holder<T> current, Holder<T> required) {
        // Finds the chain of required and answers false unless current is in that same chain; only
        // then does it compare the two indices. With current at index 2 and required at index 1,
        // an operation testing greater-or-equal gives true.
        return this.chainOf(required).filter(chain -> chain.contains(current)).map(chain -> operation.compare(chain.indexOf(current), chain.indexOf(required))).orElse(false);
    }

    public boolean contains(Holder<T> node) {
        return this.byNode.containsKey(node);
    }

    /**
     * Counts chains, not nodes.
     */
    public int size() {
        return this.chains.size();
    }
}

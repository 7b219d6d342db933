// Working replacement of DataFixerUpper's DelegatingOps (ops that forward to another ops, e.g.
// RegistryOps), written from its callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

/**
 * Forwards the format's own methods; the merge and map helpers run on these, so they follow the
 * delegate too.
 */
public abstract class DelegatingOps<T> implements DynamicOps<T> {
    /**
     * Only the format methods and convertTo reach the delegate in this stub. DataFixerUpper's
     * DelegatingOps also forwards mergeToList, mergeToMap, getMap and the builders, so a
     * delegate's own overrides of those are passed over here.
     */
    protected final DynamicOps<T> delegate;

    protected DelegatingOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T empty() {
        return this.delegate.empty();
    }

    @Override
    public T createNumeric(Number value) {
        return this.delegate.createNumeric(value);
    }

    @Override
    public T createString(String value) {
        return this.delegate.createString(value);
    }

    @Override
    public T createBoolean(boolean value) {
        return this.delegate.createBoolean(value);
    }

    @Override
    public T createInt(int value) {
        return this.delegate.createInt(value);
    }

    @Override
    public T createLong(long value) {
        return this.delegate.createLong(value);
    }

    @Override
    public T createFloat(float value) {
        return this.delegate.createFloat(value);
    }

    @Override
    public T createDouble(double value) {
        return this.delegate.createDouble(value);
    }

    @Override
    public T createList(Stream<T> values) {
        return this.delegate.createList(values);
    }

    @Override
    public T createMap(Stream<Pair<T, T>> entries) {
        return this.delegate.createMap(entries);
    }

    @Override
    public DataResult<Number> getNumberValue(T input) {
        return this.delegate.getNumberValue(input);
    }

    @Override
    public DataResult<String> getStringValue(T input) {
        return this.delegate.getStringValue(input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) {
        return this.delegate.getBooleanValue(input);
    }

    @Override
    public DataResult<Stream<T>> getStream(T input) {
        return this.delegate.getStream(input);
    }

    @Override
    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) {
        return this.delegate.getMapValues(input);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, T input) {
        return this.delegate.convertTo(outOps, input);
    }
}

/*
 * A live listener with a small state machine: ACTIVE accepts matching signals, FIRING marks a
 * handler run in progress, and CLOSED is final. Only code in this package can fire or close it.
 */
package com.fenvonex.saturn.runtime.trigger;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerSignal;

import java.util.function.Consumer;

/**
 * A live listener owned by one entity, grouped by module (e.g. the abilities) and named
 * by identity.
 */
public final class TriggerSubscription {
    private final String module;
    private final String identity;
    private final Trigger trigger;
    private final Consumer<TriggerSignal> handler;
    private State state = State.ACTIVE;

    TriggerSubscription(String module, String identity, Trigger trigger, Consumer<TriggerSignal> handler) {
        this.module = module;
        this.identity = identity;
        this.trigger = trigger;
        this.handler = handler;
    }

    public String module() {
        return this.module;
    }

    public String identity() {
        return this.identity;
    }

    public Trigger trigger() {
        return this.trigger;
    }

    public State state() {
        return this.state;
    }

    void fire(TriggerSignal signal) {
        // A handler that publishes a signal it answers itself is not run again inside, so it
        // cannot loop.
        if (this.state != State.ACTIVE || !this.trigger.matches(signal)) return;
        // While the handler runs, FIRING makes fire return early for nested signals.
        this.state = State.FIRING;
        try {
            this.handler.accept(signal);
        } finally {
            // A close during the handler leaves CLOSED in place; only FIRING goes back to ACTIVE,
            // and this also happens when the handler throws.
            if (this.state == State.FIRING) this.state = State.ACTIVE;
        }
    }

    void close() {
        this.state = State.CLOSED;
    }

    public enum State {
        ACTIVE, FIRING, CLOSED
    }
}

// Working replacement of DataFixerUpper's Products (the groups of record fields), written from its
// callers.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class Products {
    private Products() {
    }

    public abstract static class Product<F extends K1> {
        protected final List<App<F, ?>> fields;

        protected Product(List<? extends App<F, ?>> fields) {
            this.fields = List.copyOf(fields);
        }

        /**
         * Every apply below ignores its instance argument and combines the fields here through
         * RecordCodecBuilder.combine; DataFixerUpper's apply combines them through that instance.
         */
        protected <R> App<F, R> build(Function<Object[], R> constructor) {
            return RecordCodecBuilder.combine(this.fields, constructor);
        }

        protected List<App<F, ?>> with(Product<F> other) {
            List<App<F, ?>> all = new ArrayList<>(this.fields);
            all.addAll(other.fields);
            return all;
        }
    }

    public static final class P1<F extends K1, T1> extends Product<F> {
        public P1(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            return this.build(a -> function.apply((T1) a[0]));
        }

        public <T2, T3, T4> P4<F, T1, T2, T3, T4> and(P3<F, T2, T3, T4> other) {
            return new P4<>(this.with(other));
        }
    }

    public static final class P2<F extends K1, T1, T2> extends Product<F> {
        public P2(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, BiFunction<T1, T2, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    public static final class P3<F extends K1, T1, T2, T3> extends Product<F> {
        public P3(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function3<T1, T2, T3, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    public static final class P4<F extends K1, T1, T2, T3, T4> extends Product<F> {
        public P4(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function4<T1, T2, T3, T4, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }

    public static final class P5<F extends K1, T1, T2, T3, T4, T5> extends Product<F> {
        public P5(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
        }
    }

    public static final class P6<F extends K1, T1, T2, T3, T4, T5, T6> extends Product<F> {
        public P6(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }

    public static final class P7<F extends K1, T1, T2, T3, T4, T5, T6, T7> extends Product<F> {
        public P7(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]));
        }
    }

    public static final class P11<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> extends Product<F> {
        public P11(List<? extends App<F, ?>> fields) {
            super(fields);
        }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            return this.build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10]));
        }
    }
}

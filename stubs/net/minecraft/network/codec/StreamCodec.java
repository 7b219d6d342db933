// Stand-in for Minecraft's StreamCodec (writes and reads a value on a byte buffer).
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function7;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Minecraft's StreamCodec also extends its encoder and decoder interfaces and has helpers this
 * stub lacks, such as unit and recursive.
 */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.accept(buffer, value);
            }
        };
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buffer, value) -> encode(buffer, from.apply(value)), buffer -> to.apply(decode(buffer)));
    }

    default <S> StreamCodec<B, S> apply(CodecOperation<B, V, S> operation) {
        return operation.apply(this);
    }

    @SuppressWarnings("unchecked")
    default <U> StreamCodec<B, U> dispatch(Function<? super U, ? extends V> type, Function<? super V, ? extends StreamCodec<? super B, ? extends U>> codec) {
        return of((buffer, value) -> {
            V key = type.apply(value);
            encode(buffer, key);
            ((StreamCodec<? super B, U>) codec.apply(key)).encode(buffer, value);
        }, buffer -> codec.apply(decode(buffer)).decode(buffer));
    }

    @FunctionalInterface
    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    @SuppressWarnings("unchecked")
    private static <B, C> StreamCodec<B, C> compose(List<StreamCodec<? super B, ?>> codecs, List<Function<C, ?>> getters, Function<Object[], C> factory) {
        return of((buffer, value) -> {
            for (int i = 0; i < codecs.size(); i++) ((StreamCodec<? super B, Object>) codecs.get(i)).encode(buffer, getters.get(i).apply(value));
        }, buffer -> {
            Object[] values = new Object[codecs.size()];
            for (int i = 0; i < values.length; i++) values[i] = codecs.get(i).decode(buffer);
            return factory.apply(values);
        });
    }

    /**
     * Only the 2, 3, 4, 5 and 7 field forms exist here, while Minecraft's composite also takes 1,
     * 6 and more fields.
     */
    @SuppressWarnings("unchecked")
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                      BiFunction<T1, T2, C> f) {
        return compose(List.of(c1, c2), List.of(g1, g2), a -> f.apply((T1) a[0], (T2) a[1]));
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                          StreamCodec<? super B, T3> c3, Function<C, T3> g3, Function3<T1, T2, T3, C> f) {
        return compose(List.of(c1, c2, c3), List.of(g1, g2, g3), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2]));
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                              StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                              Function4<T1, T2, T3, T4, C> f) {
        return compose(List.of(c1, c2, c3, c4), List.of(g1, g2, g3, g4), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                                  StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                                  StreamCodec<? super B, T5> c5, Function<C, T5> g5, Function5<T1, T2, T3, T4, T5, C> f) {
        return compose(List.of(c1, c2, c3, c4, c5), List.of(g1, g2, g3, g4, g5), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4, T5, T6, T7> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                                          StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                                          StreamCodec<? super B, T5> c5, Function<C, T5> g5, StreamCodec<? super B, T6> c6, Function<C, T6> g6,
                                                                          StreamCodec<? super B, T7> c7, Function<C, T7> g7, Function7<T1, T2, T3, T4, T5, T6, T7, C> f) {
        return compose(List.of(c1, c2, c3, c4, c5, c6, c7), List.of(g1, g2, g3, g4, g5, g6, g7),
                a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]));
    }
}

// Working replacement of DataFixerUpper's App (a value of type constructor F applied to A), written
// from its callers.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}

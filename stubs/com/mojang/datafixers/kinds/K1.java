// Working replacement of DataFixerUpper's K1 (a type-constructor marker), written from its callers.
package com.mojang.datafixers.kinds;

public interface K1 {
}

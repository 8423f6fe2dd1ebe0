// Stand-in for Type (Mojang DataFixerUpper): only the parameter type of BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public interface Type<A> {
}

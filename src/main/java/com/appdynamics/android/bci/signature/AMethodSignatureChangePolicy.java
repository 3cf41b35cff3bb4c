/*
 * Describes a transformation from one MethodSignatureBuilder to another. The factory returns a
 * policy that inserts a given type as the new first argument, keeping the other arguments and the
 * return type.
 */
package com.appdynamics.android.bci.signature;

import com.appdynamics.repackaged.asm.Type;

import java.util.ArrayList;
import java.util.List;

public abstract class AMethodSignatureChangePolicy {

    public static AMethodSignatureChangePolicy prependArgumentOfType(final Type toPrepend) {
        return new AMethodSignatureChangePolicy () {
            @Override
            public MethodSignatureBuilder apply(MethodSignatureBuilder input) {
                // For example, arguments (A, B) with toPrepend T become (T, A, B).
                List<Type> args = new ArrayList<Type>();
                args.add(toPrepend);
                args.addAll(input.arguments);

                return new MethodSignatureBuilder(
                        args,
                        input.returnType);
            }
        };
    }

    public abstract MethodSignatureBuilder apply(MethodSignatureBuilder input);

}

/*
 * Holds a method's argument types and return type and renders them as a signature string through
 * ASM's SignatureWriter.
 */
package com.appdynamics.android.bci.signature;

import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.signature.SignatureVisitor;
import com.appdynamics.repackaged.asm.signature.SignatureWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MethodSignatureBuilder {
    final List<Type> arguments;
    final Type returnType;

    public MethodSignatureBuilder(List<Type> arguments, Type returnType) {
        // The argument list is copied and wrapped read-only, so later changes to the caller's list
        // do not affect this builder.
        this.arguments = Collections.unmodifiableList(new ArrayList<Type>(arguments));
        this.returnType = returnType;
    }

    @Override
    public String toString() {
        // Parameters are visited before the return type, giving for one argument pkg/A returning
        // pkg/R the string "(Lpkg/A;)Lpkg/R;".
        SignatureWriter writer = new SignatureWriter();
        for (Type arg : arguments) {
            visitType(arg, writer.visitParameterType());
        }

        visitType(returnType, writer.visitReturnType());

        return writer.toString();
    }

    private void visitType(Type arg, SignatureVisitor visitor) {
        // Only object types are handled; any primitive, array or void type, including a void
        // return, throws UnsupportedOperationException.
        switch (arg.getSort()) {
            case Type.OBJECT:
                visitor.visitClassType(arg.getInternalName());
                visitor.visitEnd();
                return;

            default:
                throw new UnsupportedOperationException("unimplemented");

        }
    }
}

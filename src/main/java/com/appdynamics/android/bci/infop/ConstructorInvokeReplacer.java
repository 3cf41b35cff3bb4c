/*
 * Rewrites object creation in two passes per method while enabled. Each method is buffered in a
 * MethodNode. At its end an InstanceCreationPeeker replays it, numbers every NEW from 1, and marks
 * those whose type and constructor ClassUtil reports as non-final, non-anonymous, public and, if
 * nested, static; each marked type is registered with the MasterFlagGenerator. If any creation is
 * marked, a DynamicSubClassWeaver replays the method again. It drops each marked NEW and its DUP
 * and replaces the constructor call with a runtime branch on the type's InfoPointRegister flag,
 * which tries a reflective instantiation of the generated subclass and otherwise builds the
 * original object.
 */
package com.appdynamics.android.bci.infop;

import com.appdynamics.android.bci.BaseClassVisitor;
import com.appdynamics.android.bci.ClassUtil;
import com.appdynamics.android.bci.IAdapterFactory;
import com.appdynamics.android.logging.BCILogger;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.commons.Method;
import com.appdynamics.repackaged.asm.tree.MethodNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Replaces the creation of eligible application objects with the creation of generated
 * subclasses, guarded by a boolean flag in the InfoPointRegister class.
 */
public class ConstructorInvokeReplacer implements IAdapterFactory, Opcodes {
    /**
     * Owner of the per-type boolean flags that the woven code reads with GETSTATIC.
     */
    private static final Type INFOPOINT_REGISTER_TYPE =
            Type.getObjectType("com/appdynamics/eumagent/runtime/InfoPointRegister");
    /**
     * Matched as plain prefixes of internal names, so "org/apache" also covers any package whose
     * name merely starts with those characters. Types under these prefixes are never tracked or
     * replaced.
     */
    private static final Set<String> EXCLUDED_PACKAGES = new HashSet<String>(Arrays.asList(
            "android/", "java/", "javax/", "junit/", "org/apache", "org/json", "org/w3c", "org/xml",
            "com/appdynamics/android", "com/appdynamics/eumagent"));

    private final MasterFlagGenerator generator;
    /**
     * This class uses the ClassUtil object to grab the information about all the constructors
     * and inspect them for us.
     */
    private final ClassUtil classUtil;
    /**
     * Starts false; while it is false, Visitor passes every method through without buffering it.
     */
    private boolean enabled;
    /**
     * When true, the woven code also prints progress messages to System.out.
     */
    private boolean debug;

    public ConstructorInvokeReplacer(ClassUtil classUtil) {
        this.generator = new MasterFlagGenerator();
        this.classUtil = classUtil;
        this.enabled = false;
        this.debug = false;
    }

    @Override
    public ClassVisitor createAdapter(ClassVisitor delegate) {
        return new Visitor(delegate);
    }

    private boolean isIncluded(String type) {
        for (String excluded : EXCLUDED_PACKAGES) {
            if (type.startsWith(excluded)) {
                return false;
            }
        }
        return true;
    }

    public static String getGeneratedSubclassTypeName(String originalType) {
        // Appends a fixed suffix to whatever form it is given. The weaver passes dotted names, so
        // owner com/foo/Bar becomes com.foo.Bar and yields com.foo.Bar_ADEumGenerated.
        return originalType + "_ADEumGenerated";
    }

    MasterFlagGenerator getGenerator() {
        return this.generator;
    }

    public byte[] generateInfoPointRegister(File outputFile) throws IOException {
        // Delegates to the generator, with which the peeker passes register each marked type.
        return generator.writeMasterFlagsClassInto(outputFile);
    }

    public String getInfoPointRegisterClassName() {
        // Converts the internal name to dotted form, giving
        // com.appdynamics.eumagent.runtime.InfoPointRegister.
        return "com/appdynamics/eumagent/runtime/InfoPointRegister".replaceAll("/", ".");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Analysis-only pass: it is built with no delegate, so its only outputs are interceptCreations
     * and the generator registrations.
     */
    private class InstanceCreationPeeker extends MethodVisitor {
        final BCILogger logger = BCILogger.getLoggerFor(getClass());
        /**
         * Bit n is set when the n-th NEW of the method, counting from 1, is to be replaced; the
         * weaver counts NEWs the same way, so the indexes line up.
         */
        final BitSet interceptCreations = new BitSet();
        private int newCount = 0;
        /**
         * Open NEWs of included types, innermost on top, so nested creations such as new A(new
         * B()) pair each constructor call with its own NEW: B's <init> pops B before A's pops A.
         */
        private final Stack<InstanceTracker> newObjects = new Stack<InstanceTracker>();

        public InstanceCreationPeeker() {
            super(262144, null);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String desc) {
            // A constructor call closes the most recent tracked NEW only when its owner equals
            // that type; calls for untracked types, such as an excluded NEW, leave the stack as it
            // is.
            if (opcode == INVOKESPECIAL && "<init>".equals(name)
                    && !newObjects.isEmpty() && owner.equals(newObjects.peek().type)) {
                InstanceTracker tracker = newObjects.pop();

                if (isInterceptable(tracker.type, desc)) {
                    interceptCreations.set(tracker.count);
                    // register the type so that the generator emits a flag for it
                    generator.addToInterceptedList(tracker.type);
                }
            }
            super.visitMethodInsn(opcode, owner, name, desc);
        }

        @Override
        public void visitTypeInsn(int opcode, String type) {
            if (opcode == NEW) {
                // Counted before the package check so that every NEW, included or not, uses up a
                // number, matching the weaver's counter.
                newCount++;
                if (isIncluded(type)) {
                    newObjects.push(new InstanceTracker(type, newCount));
                }
            }
            super.visitTypeInsn(opcode, type);
        }

        private boolean isInterceptable(String type, String constructorArgs) {
            List<Type> args = new ArrayList<Type>();
            for (Type arg : Type.getArgumentTypes(constructorArgs)) {
                args.add(arg);
            }

            String className = Type.getObjectType(type).getClassName();
            try {
                ClassUtil.ConstructorInfo info =
                        classUtil.getInformationAboutClass(className, args);
                return !info.finalOrAnonymous()
                        && info.isClassAndConstructorPublic()
                        && info.ifNestedIsClassStatic();
            } catch (Exception e) {
                // Any failure while inspecting the class is logged and treated as not
                // interceptable, so that creation stays unchanged.
                logger.error(e, "Error while processing class: %s, constructor = %s", className,
                        constructorArgs);
            }
            return false;
        }

        class InstanceTracker {
            final String type;
            final int count;

            InstanceTracker(String type, int count) {
                this.type = type;
                this.count = count;
            }
        }
    }

    private class Visitor extends BaseClassVisitor {

        public Visitor(ClassVisitor cv) {
            super(cv);
        }

        @Override
        public MethodVisitor visitMethod(final int access, final String name,
                                         final String desc, final String signature,
                                         final String[] exceptions) {
            final MethodVisitor oldVisitor = super.visitMethod(access, name, desc, signature, exceptions);
            MethodVisitor visitor = oldVisitor;
            // The flag is read per method, when its visitor is created.
            if (isEnabled()) {
                // Buffers the whole method so it can be analysed before any rewritten code is
                // emitted.
                visitor = new MethodNode(access, name, desc, signature, exceptions) {
                    @Override
                    public void visitEnd() {
                        super.visitEnd();
                        InstanceCreationPeeker peeker = new InstanceCreationPeeker();
                        // This first replay only feeds the peeker; the method's output comes from
                        // the second replay below.
                        super.accept(peeker);
                        if (peeker.interceptCreations.cardinality() == 0) {
                            // If there is nothing of interest, visit existing one
                            accept(oldVisitor);
                        } else {
                            logger.info("Inside method: %s.%s, we identified #%d dynamic info points",
                                    className, this.name, peeker.interceptCreations.cardinality());
                            // The second replay goes through the weaver, which writes the
                            // rewritten method to oldVisitor.
                            accept(new DynamicSubClassWeaver(this.access, this.name, this.desc, oldVisitor, peeker.interceptCreations));
                        }
                    }
                };
            }
            return visitor;
        }

        private class DynamicSubClassWeaver extends BaseMethodVisitor {
            private int newCounter = 0;
            /**
             * Types of marked NEWs still waiting for their constructor call, innermost on top.
             */
            private final Stack<String> stack = new Stack<String>();
            /**
             * Set by a marked NEW so that the next DUP visited is dropped, removing the DUP of the
             * usual NEW, DUP pair, since no uninitialized reference was pushed.
             */
            private boolean deleteDup = false;
            private final BitSet interceptCreations;

            protected DynamicSubClassWeaver(int access, String name, String desc, MethodVisitor mVisitor, BitSet interceptCreations) {
                super(mVisitor, access, name, desc);
                this.interceptCreations = interceptCreations;

            }

            @Override
            public void visitMethodInsn(int opcode, String owner,
                                        String name, String desc) {
                // Only the constructor call of the innermost marked NEW is rewritten. At this
                // point the stack holds just the arguments, because the NEW and its DUP were never
                // emitted.
                if (opcode == INVOKESPECIAL && "<init>".equals(name) && !stack.isEmpty() && owner.equals(stack.peek())) {
                    // storing a copy of initialization arguments
                    Type[] argTypes = Type.getArgumentTypes(desc);
                    int[] locals = new int[argTypes.length];

                    // Stores from last to first because the last argument is on top, while
                    // locals[i] stays indexed in declaration order for the later reloads.
                    for (int i = argTypes.length - 1; i >= 0; i--) {
                        locals[i] = newLocal(argTypes[i]);
                        storeLocal(locals[i], argTypes[i]);
                    }

                    // If the flag is off, create the original object. Otherwise try to create the
                    // generated subclass via reflection; if that yields null, pop it and fall back
                    // to creating the original object.

                    String className = Type.getObjectType(owner).getClassName();
                    String booleanFieldName = generator.toFieldName(className);
                    String subTypeClassName = getGeneratedSubclassTypeName(className);
                    Labels labels = new Labels();

                    logInjectedWithLineNumber("Injecting dynamic info point here. Replaced with type: %s", subTypeClassName);
                    // Reads the per-type flag; zero branches straight to the original
                    // construction.
                    getStatic(INFOPOINT_REGISTER_TYPE, booleanFieldName, Type.BOOLEAN_TYPE);
                    ifZCmp(IFEQ, labels.originalNewIns);

                    generateDebugPrintIns("Since boolean flag is enabled, trying to instantiate subclass: " + subTypeClassName);
                    generateCreateObjectUsingReflection(subTypeClassName, desc, locals, labels, className);
                    // On success the reflective path leaves the cast object on the stack and jumps
                    // past the fallback.
                    goTo(labels.afterOriginalNewIns);

                    // Reached when instantiate returned null; the extra null left by the null
                    // check is popped before falling back.
                    visitLabel(labels.bailout);
                    pop();

                    visitLabel(labels.originalNewIns);
                    generateCreateObject(owner, desc, locals);
                    generateDebugPrintIns("After running normal create routine.");
                    // Every path ends here with exactly one reference on the stack, just as the
                    // original NEW, DUP, <init> sequence left.
                    visitLabel(labels.afterOriginalNewIns);
                    // Closes the marked NEW so that an enclosing marked creation can match its own
                    // constructor next.
                    stack.pop();
                    // Returning skips the original <init> call, which generateCreateObject has
                    // already emitted again.
                    return;
                }
                super.visitMethodInsn(opcode, owner, name, desc);
            }

            private void generateDebugPrintIns(String content) {
                if (debug) {
                    Type typeSystem = Type.getType(System.class);
                    Type typePrinterStream = Type.getType(PrintStream.class);
                    getStatic(typeSystem, "out", typePrinterStream);
                    // Two copies of System.out: println consumes one together with the string and
                    // flush consumes the other, so the debug code leaves the stack unchanged.
                    dup();
                    push(content);
                    invokeVirtual(typePrinterStream, Method.getMethod("void println(String)"));
                    invokeVirtual(typePrinterStream, Method.getMethod("void flush()"));
                }
            }

            private void generateCreateObjectUsingReflection(String subtypeClazzName,
                                                             String desc, int[] args, Labels labels, String className) {
                generateDebugPrintIns("Trying to load the subclass:" + subtypeClazzName + " dynamically instead of the original object.");
                // The arguments to instantiate are the dotted subclass name, a Class array of the
                // constructor parameter types and an Object array of the saved argument values.
                push(subtypeClazzName);
                // New array of class Types.
                Type[] constructorArgTypes = Type.getArgumentTypes(desc);
                push(constructorArgTypes.length);
                Type classType = Type.getObjectType("java/lang/Class");
                newArray(classType);

                for (int i = 0; i < constructorArgTypes.length; i++) {
                    // DUP keeps the array reference on the stack across each element store, for
                    // the next store and for the call.
                    dup();
                    push(i);
                    push(constructorArgTypes[i]);
                    arrayStore(classType);
                }

                // New array of type Object
                Type objectType = Type.getType(Object.class);
                push(args.length);
                super.newArray(objectType);

                for (int i = 0; i < args.length; i++) {
                    dup();
                    push(i);
                    Type argType = constructorArgTypes[i];
                    loadLocal(args[i]);
                    // Primitive values are boxed to fit the Object array; reference values go in
                    // as they are.
                    box(argType);
                    arrayStore(objectType);
                }

                invokeStatic(CALLBACK_CLASS_TYPE, Method.getMethod("Object instantiate(String, Class[], Object[])"));
                // DUP before the null check so that one reference survives whichever way the
                // branch goes.
                dup();
                ifNull(labels.bailout);
                // Cast to the original type so that later code expecting that type still verifies.
                visitTypeInsn(CHECKCAST, Type.getObjectType(className.replaceAll("\\.", "/")).getInternalName());
                goTo(labels.afterOriginalNewIns);
                generateDebugPrintIns("After using reflection methods....");
            }

            private void generateCreateObject(String owner, String desc, int[] locals) {
                generateDebugPrintIns("Calling original constructor here.");
                // Emits NEW and DUP through super so they bypass this visitor's own visitTypeInsn
                // and visitInsn filters, then reloads the saved arguments in declaration order.
                super.visitTypeInsn(NEW, owner);
                super.visitInsn(DUP);
                for (int local : locals) {
                    loadLocal(local);
                }
                super.visitMethodInsn(INVOKESPECIAL, owner, "<init>", desc);
            }

            @Override
            public void visitTypeInsn(int opcode, String type) {
                // ++newCounter runs only for NEW because of the short-circuit, so the numbering
                // matches the peeker's, where the first NEW is 1.
                if (opcode == NEW && this.interceptCreations.get(++this.newCounter)) {
                    this.deleteDup = true;
                    this.stack.push(type);
                } else {
                    super.visitTypeInsn(opcode, type);
                }
            }

            @Override
            public void visitInsn(int opcode) {
                if (opcode == DUP && this.deleteDup) {
                    this.deleteDup = false;
                } else {
                    super.visitInsn(opcode);
                }
            }

            /**
             * The three branch targets for one rewritten constructor call, created fresh for each
             * call.
             */
            final class Labels {
                final Label originalNewIns;
                final Label afterOriginalNewIns;
                final Label bailout;

                Labels() {
                    originalNewIns = new Label();
                    afterOriginalNewIns = new Label();
                    bailout = new Label();
                }
            }
        }
    }
}

/*
 * Declares the class lookups the bytecode adapters rely on: constructor details for info point
 * rewriting, the common superclass of two types, and turning an ASM Type into a loaded Class.
 * Factory returns the default implementation for a set of class path URLs. ConstructorInfo keeps
 * raw access flags and tests them with java.lang.reflect.Modifier to answer the yes/no checks
 * callers ask about.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.bci.util.DefaultClassUtil;
import com.appdynamics.repackaged.asm.Type;

import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.List;

/**
 * Class utilities used from class adapters.
 */
public interface ClassUtil {

    static class Factory {
        /**
         * Returns the default implementation built over the given URLs.
         */
        public static ClassUtil createClassUtil(URL[] paths) {
            return new DefaultClassUtil(paths);
        }
    }

    /**
     * Returns information required to implement InfoPoint rewrite on constructor.
     */
    ConstructorInfo getInformationAboutClass(String currentClass, List<Type> methodParams) throws ClassNotFoundException, NoSuchMethodException;

    /**
     * Finds the most specific common superclass of the given classes.
     * This imitates ClassWriter#getCommonSuperClass()
     */
    String getCommonSuperClass(String fst, String snd);


    /**
     * Returns class represented by the given type.
     */
    Class<?> toClazz(Type type) throws ClassNotFoundException;


    static class ConstructorInfo {

        private final int classAccess;
        private final boolean isNested;
        private final int constructorAccess;
        private final boolean isAnonymous;

        public ConstructorInfo(int classAccess, int constructorAccess, boolean isNested, boolean anonymous) {
            this.classAccess = classAccess;
            this.isNested = isNested;
            this.constructorAccess = constructorAccess;
            isAnonymous = anonymous;
        }

        /**
         * Both the class flags and the constructor flags must carry public.
         */
        public boolean isClassAndConstructorPublic() {
            return Modifier.isPublic(classAccess) && Modifier.isPublic(constructorAccess);
        }

        /**
         * True for top-level classes, and for nested ones only when the class flags include
         * static.
         */
        public boolean ifNestedIsClassStatic() {
            return !isNested || Modifier.isStatic(classAccess);
        }

        /**
         * True for anonymous classes whatever their flags; otherwise true only when the class is
         * final.
         */
        public boolean finalOrAnonymous() {
            return isAnonymous || Modifier.isFinal(classAccess);
        }

        public String toString() {
            return "classIs[public = " + toBool(Modifier.isPublic(classAccess)) +
                                ", static = " + toBool(Modifier.isStatic(classAccess)) +
                                ", final = " + toBool(Modifier.isFinal(classAccess)) +
                                ", nested = " + toBool(isNested) +
                                ", anonymous = " + toBool(isAnonymous) + "]" +
                   ", constructorIs[public = " + toBool(Modifier.isPublic(constructorAccess)) + "]";
        }

        private String toBool(boolean bool) {
            return bool ? "yes" : "no";
        }
    }
}

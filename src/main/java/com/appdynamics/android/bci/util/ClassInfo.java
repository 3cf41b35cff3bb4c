/*
 * Describes a class or interface by its dotted name, direct superclass, direct interfaces and a
 * precomputed set of all its supertypes. Instances must be built bottom-up, because the
 * constructor reads each supertype's own allSuperClassInfos; TypeHierarchy creates them in that
 * order. getCommonSuperClass uses these sets to find a shared ancestor, and equality depends on
 * the name alone.
 */
package com.appdynamics.android.bci.util;

import java.util.HashSet;
import java.util.Set;

public class ClassInfo {

    /**
     * The root of each hierarchy; it has no superclass and no interfaces.
     */
    public static final ClassInfo JAVA_LANG_OBJECT = new ClassInfo("java.lang.Object", null, new HashSet<ClassInfo>(), false);


    public final String name;
    public final ClassInfo superClassInfo;
    public final Set<ClassInfo> interfaces;
    public final boolean isInterface;

    public final Set<ClassInfo> allSuperClassInfos;

    public ClassInfo(String name,
                     ClassInfo superClassInfo,
                     Set<ClassInfo> interfaces,
                     boolean isInterface) {
        this.name = name;
        this.superClassInfo = superClassInfo;
        this.interfaces = interfaces;
        this.isInterface = isInterface;

        this.allSuperClassInfos = new HashSet<ClassInfo>(1);
        for (ClassInfo implementedInterface : this.interfaces) {
            this.allSuperClassInfos.add(implementedInterface);
            this.allSuperClassInfos.addAll(implementedInterface.allSuperClassInfos);
        }

        if (superClassInfo != null) {
            this.allSuperClassInfos.add(superClassInfo);
            this.allSuperClassInfos.addAll(this.superClassInfo.allSuperClassInfos);
        }

    }

    /**
     * Checks these cases in order: if the names match, returns this; if that is a supertype of
     * this, returns that; if this is a supertype of that, returns this. For two classes, it
     * returns the first superclass of this found among that's supertypes; otherwise it returns
     * java.lang.Object.
     */
    public ClassInfo getCommonSuperClass(ClassInfo that) {
        ClassInfo commonSuperClassInfo = this;
        if(that==this || that.name.equals(this.name)) {
            commonSuperClassInfo = this;
        } else if(this.allSuperClassInfos.contains(that)) {
            //that is the common super class
            commonSuperClassInfo = that;
        } else if(that.allSuperClassInfos.contains(this)) {
            //this is the common super class
            commonSuperClassInfo = this;
        } else if (!this.isInterface && !that.isInterface) {
            //walk up this class's super classes until one is also a super class of that
            ClassInfo current = this;
            // Example: this is C extends B extends A, and that is D extends A. B is not in D's
            // set, so the walk continues, and A is, so A is returned.
            do {
                current = current.superClassInfo;
            } while (!that.allSuperClassInfos.contains(current));
            commonSuperClassInfo = current;
        } else {
            commonSuperClassInfo = JAVA_LANG_OBJECT;
        }

        return commonSuperClassInfo;
    }

    public String toBytecodeStyle() {
        return this.name.replace(".", "/");
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both use only the name, so two instances with the same name count
        // as one element in the supertype sets.
        return other==this ? true : !(other instanceof ClassInfo) ? false : this.name.equals(((ClassInfo)other).name);
    }

    @Override
    public String toString() {
        StringBuilder bldr = new StringBuilder(this.name);
        if(superClassInfo != null) {
            bldr.append(" extends ").append(this.superClassInfo.name);
        }
        if(interfaces.size() > 0) {
            bldr.append(" implements ").append(interfacesAsString());
        }
        return bldr.toString();
    }

    private String interfacesAsString() {
        StringBuilder bldr = new StringBuilder();
        for (ClassInfo klazz : this.interfaces) {
            bldr.append(klazz.name).append(", ");
        }

        //Remove last ", "
        bldr.setLength(bldr.length() -2);

        return bldr.toString();
    }
}

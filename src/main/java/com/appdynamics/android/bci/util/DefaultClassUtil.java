/*
 * Answers class questions for the bytecode rewriter by looking up classes in the given URLs. The
 * class loader's parent is the system loader's parent, so application class-path classes are
 * visible only if they are listed among the URLs. Common-superclass queries go through a
 * TypeHierarchy on that loader, which parses class files rather than loading them. Constructor
 * queries load classes without initializing them and then inspect them by reflection.
 */
package com.appdynamics.android.bci.util;

import com.appdynamics.android.bci.ClassUtil;
import com.appdynamics.android.bci.infop.ConstructorInvokeReplacer;
import com.appdynamics.repackaged.asm.Type;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

public class DefaultClassUtil implements ClassUtil {

    private final URLClassLoader classLoader;
    private final TypeHierarchy classHierarchy;

    public DefaultClassUtil(URL[] urls) {
        this.classLoader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
        this.classHierarchy = new TypeHierarchy(this.classLoader);
    }

    /**
     * Returns the slash-separated name of the common ancestor. When the longer name is the
     * subclass ConstructorInvokeReplacer generates for the shorter one, the shorter name is
     * returned without consulting the hierarchy. Checked exceptions from the lookup are wrapped in
     * RuntimeException.
     */
    @Override
    public String getCommonSuperClass(String type1, String type2) {
        String parent = type1;
        String child = type2;

        //Ensure the smaller type is the parent, this makes the logic simpler to read
        if (type1.length() > type2.length()) {
            parent = type2;
            child = type1;
        }

        //skip if the child is the subclass generated for the parent type
        if (!isGeneratedSubType(parent, child)) {
            try {
                ClassInfo c = this.classHierarchy.getClassInfo(type1);
                ClassInfo d = this.classHierarchy.getClassInfo(type2);
                // The lookup uses the original type1 and type2, not the reordered pair, and its
                // result replaces parent.
                parent = c.getCommonSuperClass(d).toBytecodeStyle();
            } catch (Exception e) {
                if(e instanceof  RuntimeException) {
                    throw (RuntimeException)e;
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
        return parent;
    }

    @Override
    public ConstructorInfo getInformationAboutClass(String type, List<Type> constructorArgTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> mainClazz = Class.forName(type, false, this.classLoader);
        Class<?>[] argTypes = new Class[constructorArgTypes.size()];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = toClazz(constructorArgTypes.get(i));
        }

        Constructor<?> constructor = mainClazz.getDeclaredConstructor(argTypes);

        return new ConstructorInfo(
                mainClazz.getModifiers(),
                constructor.getModifiers(),
                mainClazz.getEnclosingClass() != null || mainClazz.getEnclosingConstructor() != null || mainClazz.getEnclosingMethod() != null,
                mainClazz.isAnonymousClass());

    }

    @Override
    public Class<?> toClazz(Type type) throws ClassNotFoundException {
        // An array class is rebuilt by creating an empty array of the element class with the right
        // number of dimensions and taking its class. For int[][], Array.newInstance(int.class, new
        // int[2]) yields a zero-sized int[][] whose class is returned.
        return type.getSort() == Type.ARRAY ? Array.newInstance(
                toClazz(type.getElementType().getClassName()),
                new int[type.getDimensions()]).getClass()
                : toClazz(type.getClassName());
    }


    /**
     * Both conditions must hold; the startsWith test filters cheaply before the generated name is
     * computed.
     */
    private boolean isGeneratedSubType(String parentType, String childType) {
        return childType.startsWith(parentType) &&
                ConstructorInvokeReplacer.getGeneratedSubclassTypeName(parentType).equals(childType);
    }

    private Class<?>  toClazz(final String clazz) throws ClassNotFoundException {
        // Primitive names map to their TYPE constants, since Class.forName cannot load primitives;
        // any other name is loaded through this loader without initialization.
        return "int".equals(clazz) ? Integer.TYPE :
                "double".equals(clazz) ? Double.TYPE :
                        "long".equals(clazz) ? Long.TYPE :
                                "float".equals(clazz) ? Float.TYPE :
                                        "byte".equals(clazz) ? Byte.TYPE :
                                                "short".equals(clazz) ? Short.TYPE :
                                                        "boolean".equals(clazz) ? Boolean.TYPE :
                                                                "char".equals(clazz) ? Character.TYPE :
                                                                        Class.forName(clazz, false, this.classLoader);
    }

}

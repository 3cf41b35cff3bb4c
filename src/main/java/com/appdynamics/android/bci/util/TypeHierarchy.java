/*
 * Builds and caches ClassInfo objects by reading class files found through a URLClassLoader's
 * findResource, without loading the classes. getClassInfo accepts slash or dot names and
 * normalizes them to dots. On a cache miss it parses the class header, and the visitor calls
 * getClassInfo for the superclass and each interface first, so every ClassInfo is created after
 * its supertypes. The cache is seeded with java.lang.Object, where each superclass chain ends.
 */
package com.appdynamics.android.bci.util;

import com.appdynamics.android.util.BuildUtils;
import com.appdynamics.repackaged.asm.ClassReader;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.Opcodes;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TypeHierarchy {

    private final Map<String, ClassInfo> classMap;
    private final URLClassLoader urlClassLoader;

    public TypeHierarchy(URLClassLoader urlClassLoader) {
        this.classMap = new HashMap<String, ClassInfo>();
        this.urlClassLoader = urlClassLoader;
        // Because Object is seeded here, the recursion stops at it without needing a
        // java.lang.Object class file among the URLs.
        this.classMap.put("java.lang.Object", ClassInfo.JAVA_LANG_OBJECT);
    }

    public ClassInfo getClassInfo(final String name) throws ClassNotFoundException, IOException {
        final String s = toJavaStyle(name);

        if (!this.classMap.containsKey(s)) {
            loadClazz(s);
        }

        return classMap.get(s);
    }

    private void loadClazz(final String name) throws ClassNotFoundException, IOException {
        // findResource searches only this loader's own URLs, not its parent, so a class absent
        // from them raises ClassNotFoundException.
        URL url = this.urlClassLoader.findResource(name.replace(".", "/") + ".class");

        if (url == null) {
            throw new ClassNotFoundException(name + " not found!");
        }

        if (!classMap.containsKey(name)) {
            ClassReader reader = new ClassReader(readContents(url));
            // Only the class header is needed, so code, debug information and frames are skipped;
            // all the work happens in visit.
            reader.accept(new ClassVisitor(Opcodes.ASM4) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    try {
                        super.visit(version, access, name, signature, superName, interfaces);

                        ClassInfo superClass = null;
                        if (superName != null) {
                            // Resolving the superclass first may load a whole chain of classes.
                            // Any checked failure along the way is wrapped in RuntimeException by
                            // the catch below and surfaces from getClassInfo.
                            superClass = getClassInfo(toJavaStyle(superName));
                        }
                        Set<ClassInfo> interfaceSet = new HashSet<ClassInfo>();
                        for (String implementedInterface : interfaces) {
                            interfaceSet.add(getClassInfo(toJavaStyle(implementedInterface)));
                        }

                        // The cache key is the name declared inside the class file, and the
                        // interface flag comes from its access bits.
                        final String javaName = toJavaStyle(name);
                        classMap.put(javaName, new ClassInfo(javaName, superClass, interfaceSet, (access & Opcodes.ACC_INTERFACE) != 0));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
    }

    private String toJavaStyle(final String name) {
        return name.replace("/", ".");
    }

    /**
     * Reads the whole resource into memory in 4096-byte chunks; only the input stream is closed,
     * quietly, since the in-memory output needs no closing.
     */
    private byte[] readContents(URL url ) throws IOException {
        //read class contents
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(url.openConnection().getInputStream());
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            return out.toByteArray();
        } finally {
            if(in!=null) {
                BuildUtils.closeQuietly(in);
            }
        }
    }
}

/*
 * Finds virtual calls that read a response from URLConnection, HttpURLConnection or
 * HttpsURLConnection and, right after each one, passes the connection object to the callback
 * class's requestHarvestable. A static map keyed by internal owner name lists the matching methods
 * by name and descriptor. visitMethodInsn looks up the owner of every call. On a match it saves
 * the arguments to new locals so it can copy the receiver, replays the call and then makes the
 * static callback.
 */
package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.MethodVisitor;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.commons.Method;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NetworkConnectionHarvestMarker extends BaseClassVisitor {

    public static final Method markReportable = Method.getMethod("void requestHarvestable(java.net.URLConnection)");
    private static final String URL_CONNECTION = "java/net/URLConnection";
    /**
     * Keyed exactly by the owner named in the call instruction, so a call whose owner is any other
     * class, such as a subclass, is not matched.
     */
    private static final Map<String, Set<Method>> insertAfterMap = new HashMap<String, Set<Method>>();
    static {
        // These header and content readers are shared by all three connection types;
        // getResponseCode and getResponseMessage are added below only for the HTTP and HTTPS
        // types.
        String[] urlMethods = new String[] { "String getHeaderField(String)", "String getHeaderField(int)",
                "long getHeaderFieldDate(String,long)", "int getHeaderFieldInt(String,int)",
                "String getHeaderFieldKey(int)", "java.util.Map getHeaderFields()", "long getDate()",
                "String getContentType()", "int getContentLength()", "String getContentEncoding()",
                "Object getContent()", "long getLastModified()", "long getExpiration()" };
        Set<Method> commonUrlMethods = new HashSet<Method>();
        for (String urlMethod : urlMethods) {
            commonUrlMethods.add(Method.getMethod(urlMethod));
        }

        for (Method commonMethod : commonUrlMethods) {
            add(URL_CONNECTION, commonMethod);
            add("java/net/HttpURLConnection", commonMethod);
            add("javax/net/ssl/HttpsURLConnection", commonMethod);
        }

        add("java/net/HttpURLConnection", Method.getMethod("int getResponseCode()"));
        add("java/net/HttpURLConnection", Method.getMethod("String getResponseMessage()"));
        add("javax/net/ssl/HttpsURLConnection", Method.getMethod("int getResponseCode()"));
        add("javax/net/ssl/HttpsURLConnection", Method.getMethod("String getResponseMessage()"));
    }

    /**
     * Creates the set for a type on first use, then adds the method to it.
     */
    private static void add(String type, Method method) {
        Set<Method> methodSet = insertAfterMap.get(type);
        if (methodSet == null) {
            methodSet = new HashSet<Method>();
            insertAfterMap.put(type, methodSet);
        }
        methodSet.add(method);
    }

    public NetworkConnectionHarvestMarker(ClassVisitor cv) {
        super(cv);
    }

    @Override
    public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature,
            final String[] exceptions) {
        MethodVisitor oldVisitor = super.visitMethod(access, name, desc, signature, exceptions);
        return new BaseMethodVisitor(oldVisitor, access, name, desc) {
            @Override
            public void visitMethodInsn(int opcode, String owner, String methodNameParam, String descParam) {
                Set<Method> methodSet = insertAfterMap.get(owner);
                // Only INVOKEVIRTUAL is rewritten; other opcodes and unmatched methods pass
                // through unchanged.
                if (opcode == Opcodes.INVOKEVIRTUAL && methodSet != null
                        && isPresent(methodNameParam, descParam, methodSet)) {
                    reportNetworkFeatureInjected(owner);
                    logInjectedWithLineNumber("Detected [%s.%s] reading response from network call inside %s.%s",
                            owner, methodNameParam, className, name);
                    Type[] argTypes = Type.getArgumentTypes(descParam);
                    int ref = newLocal(Type.getObjectType(owner));
                    int[] locals = new int[argTypes.length];
                    // store the arguments into locals
                    for (int i = argTypes.length - 1; i >= 0; i--) {
                        locals[i] = newLocal(argTypes[i]);
                        storeLocal(locals[i], argTypes[i]);
                    }
                    dup();
                    storeLocal(ref);
                    // load them back again
                    for (int i = 0; i < argTypes.length; i++) {
                        loadLocal(locals[i], argTypes[i]);
                    }
                    // The original call runs before the callback, so the response has already been
                    // read when requestHarvestable receives the connection.
                    super.visitMethodInsn(opcode, owner, methodNameParam, descParam);
                    loadLocal(ref);
                    invokeStatic(CALLBACK_CLASS_TYPE, markReportable);
                } else {
                    super.visitMethodInsn(opcode, owner, methodNameParam, descParam);
                }
            }
        };
    }

    /**
     * Linear scan that compares both name and descriptor, so overloads such as
     * getHeaderField(String) and getHeaderField(int) are told apart.
     */
    private boolean isPresent(String methodName, String desc, Set<Method> methodSet) {
        for (Method m : methodSet) {
            if (m.getName().equals(methodName) && m.getDescriptor().equals(desc)) {
                return true;
            }
        }
        return false;
    }

    public static class Factory implements IAdapterFactory {
        @Override
        public ClassVisitor createAdapter(ClassVisitor classVisitor) {
            return new NetworkConnectionHarvestMarker(classVisitor);
        }
    }
}

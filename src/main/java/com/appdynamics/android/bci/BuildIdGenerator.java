/*
 * Feeds the bytes of class files into a running MD5 digest, turns the result into a lower-case hex
 * build id, and writes a synthetic BuildInfo class whose only field carries that id in its name.
 * Callers pass class contents to update, then call writeBuildInfoClass, which generates the id
 * before emitting the class. Once generated, the id is fixed: later update calls still feed the
 * digest but no longer change getId. getId throws until generateBuildId has run.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.StopInstrumentationException;
import com.appdynamics.android.logging.BCILogger;
import com.appdynamics.android.util.BuildUtils;
import com.appdynamics.repackaged.asm.AnnotationVisitor;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.ClassWriter;
import com.appdynamics.repackaged.asm.FieldVisitor;
import com.appdynamics.repackaged.asm.Label;
import com.appdynamics.repackaged.asm.Opcodes;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.commons.GeneratorAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates a identifier for the current build from the contents of the class files passed to
 * {@link #update(String, byte[])}.
 * 
 * We generate the identifier as an MD5 hash over those contents. To get a identifier, you have to call,
 * {@link #generateBuildId()}.
 * 
 *
 */
public class BuildIdGenerator implements Opcodes {
    /**
     * Internal class name; it also gives the output path below the classes directory.
     */
    private static final String CLAZZ_NAME = "com/appdynamics/eumagent/runtime/BuildInfo";

    /**
     * The full field name is this prefix followed by the 32 hex characters of the id.
     */
    public static final String buildFieldPrefix = "appdynamicsGeneratedBuildId_";
    private final BCILogger logger = BCILogger.getLoggerFor(BuildIdGenerator.class);
    private String computedId = null;

    /**
     * One digest instance accumulates every update, so the order in which classes are passed
     * changes the resulting id.
     */
    private final MessageDigest md5Digest;

    public BuildIdGenerator() {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider stops instrumentation instead of producing a build without an
            // id.
            logger.error(e, "Unable to instantiate MD5 digester...");
            throw new StopInstrumentationException("Cannot instantiate MD5 digester for computing build ids.");
        }
    }

    /**
     * Updates the digest so we can compute a identifier for the whole build
     * 
     * @param className
     * @param classContents
     */
    public void update(final String className, final byte[] classContents) {
        // className is not used; only the bytes feed the hash, so identical bytes under different
        // names contribute identically.
        md5Digest.update(classContents);
    }

    public void generateBuildId() {
        // Repeated calls keep the first id, so calling this again from writeBuildInfoClass has no
        // effect.
        if (computedId != null) {
            logger.debug("Id already generated. Ignoring call generateBuildId()");
        } else {
            // digest() completes the hash and resets the digest; its 16 bytes become 32 hex
            // characters.
            final byte[] digest = md5Digest.digest();
            computedId = encodeHexString(digest);
            logger.debug("Finished computing build identifier. The current identifier is  = %s", computedId);
        }
    }

    public String getId() {
        if (computedId == null) {
            throw new IllegalStateException("generateBuildId() must be called first!");
        }
        return computedId;
    }

    /**
     * Writes the BuildInfo class into the classes directory
     * 
     * @param classesDirectory
     * @throws IOException
     */
    public void writeBuildInfoClass(final File classesDirectory) throws IOException {
        generateBuildId();
        logger.info("Generating %s to store build ids at runtime.", CLAZZ_NAME);
        FileOutputStream out = null;
        try {
            // COMPUTE_FRAMES makes ASM derive stack map frames and max sizes, so the explicit
            // visitMaxs values are recomputed.
            final ClassWriter cv = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
            generateBuildInfoClass(cv);
            // For example, the output is
            // <classes>/com/appdynamics/eumagent/runtime/BuildInfo.class.
            final File file = new File(classesDirectory.getAbsolutePath() + File.separator + CLAZZ_NAME + ".class");
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    throw new IOException("Unable to create parent directory: " + file.getParentFile());
                }
            }

            out = new FileOutputStream(file);
            out.write(cv.toByteArray());
            logger.info("Finished generating %s", CLAZZ_NAME);
        } catch (Exception e) {
            // Every failure, including the directory-creation IOException, reaches the caller
            // wrapped in a new IOException.
            throw new IOException(e);
        } finally {
            if (out != null) {
                BuildUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Generates the BuildInfo class with a static field whose name carries the build identifier.
     * 
     * @param writer
     */
    private void generateBuildInfoClass(final ClassWriter writer) {
        writer.visit(V1_5, ACC_PUBLIC + ACC_FINAL + ACC_SYNTHETIC, CLAZZ_NAME, null, "java/lang/Object", null);
        writer.visitSource("BuildInfo.java", null);
        // The second argument, false, marks the annotation as not visible at runtime.
        final AnnotationVisitor av = writer.visitAnnotation("Lcom/appdynamics/eumagent/runtime/DontObfuscate;", false);
        av.visitEnd();
        addDefaultConstructor(writer);

        // The descriptor for boolean is "Z".
        final String descriptor = Type.getType(boolean.class).getDescriptor();
        final String fieldName = buildFieldPrefix + getId();
        // The field has no initial value; the id is carried only by the field's name.
        final FieldVisitor fv = writer.visitField(ACC_PUBLIC + ACC_STATIC + ACC_SYNTHETIC, fieldName, descriptor, null,
                null);
        fv.visitEnd();

        writer.visitEnd();
    }

    /**
     * Emits a public no-argument constructor that invokes Object's constructor and returns.
     */
    private void addDefaultConstructor(final ClassVisitor cv) {
        final Label startConstructorLabel = new Label();
        final Label endConstructorLabel = new Label();
        final GeneratorAdapter methodGenerator = new GeneratorAdapter(cv.visitMethod(ACC_PUBLIC, "<init>", "()V",
                null, null), ACC_PUBLIC, "<init>", "()V");
        methodGenerator.visitLabel(startConstructorLabel);
        methodGenerator.visitIntInsn(ALOAD, 0);
        methodGenerator.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V");
        methodGenerator.visitInsn(RETURN);
        methodGenerator.visitLabel(endConstructorLabel);
        methodGenerator.visitMaxs(2, 1);
        methodGenerator.visitEnd();
    }

    /**
     * Encodes the bytes as a lower-case hex string
     * 
     * @param data
     * @return
     */
    public static String encodeHexString(byte[] data) {
        final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        int l = data.length;
        // Each byte becomes two characters, so the output is twice the input length; an empty
        // array yields an empty string.
        char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the unsigned shift keeps negative bytes in range: 0xAB (-85) gives
            // 0xA0, and shifting right by four gives 10, which is 'a'.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            // The low nibble of the same byte, 0x0B, gives 'b', so the pair is "ab".
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }

        return new String(out);
    }
}

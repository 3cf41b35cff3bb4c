/*
 * Copies a jar entry by entry into a new jar, passing ".class" entries through a
 * ClassStreamRewriter and copying all other entries' bytes unchanged. rewrite() opens the input
 * jar and the output jar through an IStreamFactory, carries the input manifest over, and brackets
 * the copy with begin and end calls on the rewriter. The copy buffer is an instance field, so one
 * instance should not run two rewrites at once.
 */
package com.appdynamics.android.bci.io;

import com.appdynamics.android.bci.ClassStreamRewriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

public class JarFileRewriter {

    private final File outJarFile;
    private final File inJarFile;

    private final ClassStreamRewriter rewriter;
    private final IStreamFactory streamFactory;

    private final static int BUFFER_SIZE = 8192;
    /**
     * Reused for every non-class entry this instance copies.
     */
    private final byte[] buffer = new byte[BUFFER_SIZE];

    public JarFileRewriter(File outJarFile,
                           File inJarFile,
                           ClassStreamRewriter rewriter,
                           IStreamFactory streamFactory) {
        this.outJarFile = outJarFile;
        this.inJarFile = inJarFile;
        this.rewriter = rewriter;
        this.streamFactory = streamFactory;
    }

    public void rewrite() throws IOException {
        rewriter.beginInstrumentationOfClassContainer(this.inJarFile);
        InputStream rawIs = null;
        JarInputStream is = null;
        JarOutputStream os = null;
        try {
            rawIs = this.streamFactory.getInputStream(inJarFile);
            is = this.streamFactory.getJarInputStream(rawIs);
            // The manifest read from the input jar is handed to the output jar stream; getManifest
            // gives null when the input has none.
            os = this.streamFactory.getJarOutputStream(this.streamFactory.getOutputStream(outJarFile), is.getManifest());
            rewrite(os, is);

        } finally {
            rewriter.endInstrumentationOfClassContainer(this.inJarFile);
            // Closing the jar stream also closes the raw stream beneath it, so rawIs is closed
            // directly only when wrapping it failed.
            if (is != null) {
                is.close();
            } else if (rawIs != null) {
                rawIs.close();
            }

            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Each output entry is created from the input entry's name alone, so sizes, times and other
     * entry attributes are not carried over. Directory entries are written with no content.
     */
    private void rewrite(JarOutputStream out, JarInputStream in) throws IOException {
        JarEntry entry = null;
        while ((entry = in.getNextJarEntry()) != null) {
            JarEntry outEntry = new JarEntry(entry.getName());
            out.putNextEntry(outEntry);
            if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                // The jar stream is positioned at this entry, so readInput sees only this entry's
                // bytes. writeOutput then writes the rewritten class into the open output entry.
                rewriter.readInput(in);
                rewriter.writeOutput(out);
            } else if (!entry.isDirectory()) {
                int numRead = 0;
                while ((numRead = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    out.write(buffer, 0, numRead);
                }
            }

            out.closeEntry();
        }
    }

}

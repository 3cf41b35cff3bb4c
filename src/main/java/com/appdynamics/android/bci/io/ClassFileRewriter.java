/*
 * Runs a ClassStreamRewriter over every ".class" file under a root file or directory, rewriting
 * each file in place through streams from an IStreamFactory. rewrite() brackets the whole walk
 * with begin and end calls on the rewriter, and the end call runs even when a file fails. For each
 * file, the whole input is read before the output stream for that same file is opened.
 */
package com.appdynamics.android.bci.io;

import com.appdynamics.android.StopInstrumentationException;
import com.appdynamics.android.bci.ClassStreamRewriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClassFileRewriter {

    private final File root;
    private final ClassStreamRewriter rewriter;
    private final IStreamFactory streamFactory;

    public ClassFileRewriter(File root,
                             ClassStreamRewriter rewriter,
                             IStreamFactory streamFactory) {
        this.root = root;
        this.rewriter = rewriter;
        this.streamFactory = streamFactory;
    }

    public void rewrite() throws IOException {
        rewriter.beginInstrumentationOfClassContainer(this.root);
        try {
            // If root is itself a ".class" file, it is rewritten alone; any other non-directory
            // file is skipped.
            rewrite(this.root);
        } finally {
            rewriter.endInstrumentationOfClassContainer(this.root);
        }
    }

    private void rewrite(File file) throws IOException {
        if (file.isFile() && file.getName().endsWith(".class")) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = this.streamFactory.getInputStream(file);
                this.rewriter.readInput(is);

                // Opening output only after readInput returns means the rewriter has already
                // consumed the file before the same path is opened for writing.
                os = this.streamFactory.getOutputStream(file);
                this.rewriter.writeOutput(os);
            } catch (StopInstrumentationException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("Unexpected error performing byte code injection on file " + file.getAbsoluteFile(), e);
            } finally {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } else if (file.isDirectory()) {
            // Recurses depth-first, in the order listFiles returns.
            for (File f : file.listFiles()) {
                rewrite(f);
            }
        }
    }

}

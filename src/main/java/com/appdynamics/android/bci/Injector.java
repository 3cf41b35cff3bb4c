/*
 * Command-line entry point that instruments the class files under a folder in place. It checks
 * that arguments were given and sets up logging with a new timestamped directory under the temp
 * folder. It then reads the optional flag and the classpath entries from the arguments, builds a
 * ClassUtil and a ClassStreamRewriter, and hands the rewriter to a ClassFileRewriter rooted at the
 * first argument. beginInstrumentation runs before the rewrite, and endInstrumentation runs after
 * it even when the rewrite throws.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.bci.io.ClassFileRewriter;
import com.appdynamics.android.bci.io.IStreamFactory;
import com.appdynamics.android.logging.BCILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class Injector {

    public static void main(String args[]) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: java -jar injector.jar <path> <optional libraries>");
            return;
        }
        File logFileDir = new File(System.getProperty("java.io.tmpdir"), "Appd-androidbci_" + System.currentTimeMillis());
        logFileDir.mkdirs();
        // The override prints only INFO-level messages to standard output, formatting msg with its
        // arguments; other levels produce no console output here.
        BCILogger.setBciLogger(new BCILogger.MultiLogger(logFileDir) {
            @Override
            protected void _log(BCILogger.Level level, String msg, Object... args) {
                if (level == BCILogger.Level.INFO) {
                    System.out.println("[INFO] " + String.format(msg, args));
                }
            }
        });
        InstrumentationConfig config = new InstrumentationConfig();
        List<URL> urls = new ArrayList<URL>();
        // The flag is matched case-insensitively at any position. Every other argument, including
        // the first, becomes a classpath URL, so the folder being rewritten is also one of the
        // places ClassUtil looks up classes.
        for(int i=0;i<args.length;i++) {
            if(args[i].equalsIgnoreCase("--enableWebViewCrashReporting")) {
                config.setWebViewCallbackCrashReportingEnabled(true);
            } else {
                urls.add(new File(args[i]).toURI().toURL());
            }
        }
        ClassUtil classUtil = ClassUtil.Factory.createClassUtil(urls.toArray(new URL[0]));
        ClassStreamRewriter streamRewriter = new ClassStreamRewriter(classUtil, config);
        streamRewriter.beginInstrumentation();
        File rootFolder = new File(args[0]);
        // The stream factory opens plain file streams. Both jar stream methods throw
        // UnsupportedOperationException, so any rewrite that asks for a jar stream fails.
        ClassFileRewriter cfr = new ClassFileRewriter(rootFolder, streamRewriter, new IStreamFactory() {
            @Override
            public InputStream getInputStream(File f) throws IOException {
                return new FileInputStream(f);
            }
            @Override
            public OutputStream getOutputStream(File f) throws IOException {
                return new FileOutputStream(f);
            }
            @Override
            public JarInputStream getJarInputStream(InputStream in) throws IOException {
                throw new UnsupportedOperationException("This entry point does not support jar instrumentation; use the ant task instead");
            }
            @Override
            public JarOutputStream getJarOutputStream(OutputStream out, Manifest manifest) throws IOException {
                throw new UnsupportedOperationException("This entry point does not support jar instrumentation; use the ant task instead");
            }
        });
        // The finally block prints the log directory and ends instrumentation whether or not
        // rewrite throws; any exception still propagates out of main.
        try {
            cfr.rewrite();
        } finally {
            System.out.println("Logs are available at: " + logFileDir);
            streamRewriter.endInstrumentation(rootFolder);
        }
    }
}

/*
 * Static file and text helpers for the instrumentation build. getStreamFactory returns an
 * IStreamFactory backed directly by file and jar streams. prepareOutputDirectory empties or
 * creates an output folder through recursive deletion, and copyFile and copyStream move bytes.
 * encloseInBanner and repeat build the ASCII boxes used in log output, and
 * printInstrumentationStarting logs one through the global BCILogger, which must already be set.
 */
package com.appdynamics.android.util;

import com.appdynamics.android.bci.io.IStreamFactory;
import com.appdynamics.android.logging.BCILogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class BuildUtils {
    public static IStreamFactory getStreamFactory() {
        return new IStreamFactory() {

            @Override
            public InputStream getInputStream(File f) throws IOException {
                return new FileInputStream(f);
            }

            @Override
            public OutputStream getOutputStream(File f) throws IOException {
                return new FileOutputStream(f);
            }

            @Override
            public JarInputStream getJarInputStream(InputStream is) throws IOException {
                return new JarInputStream(is);
            }

            @Override
            public JarOutputStream getJarOutputStream(OutputStream os, Manifest manifest) throws IOException {
                // With a null manifest no manifest entry is written; otherwise the given manifest
                // is written as the jar's first entry.
                return manifest == null ? new JarOutputStream(os) : new JarOutputStream(os, manifest);
            }
        };
    }

    /**
     * An existing directory is emptied but kept, and a missing one is created along with its
     * parents. If outputDir exists as a plain file, listFiles returns null and nothing is deleted.
     */
    public static void prepareOutputDirectory(File outputDir) throws Exception {
        if (outputDir.exists()) {
            File[] existingFiles = outputDir.listFiles();
            if (existingFiles != null) {
                for (File f : existingFiles) {
                    recursivelyDelete(f);
                }
            }
        } else if (!outputDir.mkdirs()) {
            throw new Exception("Unable to create output directory: " + outputDir.getAbsoluteFile());
        }
    }

    /**
     * Works depth-first, because File.delete fails on a non-empty directory. It throws on the
     * first failure, leaving any earlier deletions done.
     */
    private static void recursivelyDelete(File toDelete) throws Exception {
        if (toDelete.isDirectory()) {
            File[] contents = toDelete.listFiles();
            if (contents != null) {
                for (File f : contents) {
                    recursivelyDelete(f);
                }
            }
        }

        if (!toDelete.delete()) {
            throw new Exception("Unable to delete file in output directory: " + toDelete.getAbsoluteFile());
        }
    }

    public static void copyFile(File dest, File src) throws IOException {
        if (!dest.exists()) {
            dest.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(src).getChannel();
            // FileOutputStream truncates dest, so its old content is replaced.
            destination = new FileOutputStream(dest).getChannel();
            long bytesToCopy = source.size();
            // transferFrom may move fewer bytes than asked, so the position advances by each
            // returned count until the source size is reached; an empty source skips the loop.
            for (long bytesCopied = 0; bytesCopied < bytesToCopy;) {
                bytesCopied += destination.transferFrom(source, bytesCopied, bytesToCopy - bytesCopied);
            }
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Reads to end of stream in 4096-byte chunks and holds all the data in memory; inputStream is
     * left open for the caller.
     */
    public static ByteArrayOutputStream copyStream(InputStream inputStream) throws IOException {
        byte[] tempBuffer = new byte[4096];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        while (true) {
            int count = inputStream.read(tempBuffer);
            if (count == -1) {
                break;
            }
            outputStream.write(tempBuffer, 0, count);
        }
        return outputStream;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Close failures are ignored on purpose, and null is accepted.
                ;
            }
        }
    }

    /**
     * encloseInBanner("Hi", '=') gives "/====\", "| Hi |", "\====/", each ending in a newline. The
     * width is length+2 to cover the spaces around the text.
     */
    public static String encloseInBanner(String stringToEnclose, char bannerChar) {
        StringBuilder bldr = new StringBuilder();
        String s = "" + bannerChar;
        bldr.append("/").append(repeat(s, stringToEnclose.length() + 2)).append("\\\n")
                .append("| ").append(stringToEnclose).append(" |\n")
                .append("\\").append(repeat(s, stringToEnclose.length() + 2)).append("/\n");
        return bldr.toString();
    }

    public static String encloseInBanner(String s) {
        return encloseInBanner(s, '*');
    }

    /**
     * Zero or a negative count yields an empty string.
     */
    public static String repeat(String s, int times) {
        StringBuilder bldr = new StringBuilder();
        for (int i = 0; i < times; i++)
            bldr.append(s);
        return bldr.toString();
    }

    public static void printInstrumentationStarting(){
        BCILogger.getBciLogger().info("\n\n\t\t\t%s\n\n", encloseInBanner("Starting AppDynamics BCI Instrumentation", '=').replaceAll("\n", "\n\t\t\t"));
    }

}

/*
 * Supplies the raw and jar streams that the class-file and jar rewriters read from and write to,
 * so file access can be replaced. JarFileRewriter wraps the raw streams it obtains using the two
 * jar methods.
 */
package com.appdynamics.android.bci.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public interface IStreamFactory {

    public InputStream getInputStream(File file) throws IOException;

    public JarInputStream getJarInputStream(InputStream is) throws IOException;

    public OutputStream getOutputStream(File file) throws IOException;

    public JarOutputStream getJarOutputStream(OutputStream os, Manifest man) throws IOException;

}

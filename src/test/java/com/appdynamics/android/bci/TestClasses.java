package com.appdynamics.android.bci;

import com.appdynamics.repackaged.asm.ClassReader;
import com.appdynamics.repackaged.asm.util.TraceClassVisitor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Test inputs: Java 7 class files (what ASM 4.2 reads) compiled from source at test time.
 */
public class TestClasses {
    /** Stand-ins for the Android classes the tool looks for. */
    public static final String[] ANDROID = {
        "package android.os; public class Bundle {}",
        "package android.app; public class Activity { protected void onCreate(android.os.Bundle b) {}"
            + " protected void onStart() {} protected void onRestart() {} protected void onResume() {}"
            + " protected void onPause() {} protected void onStop() {} protected void onDestroy() {} }",
        "package android.webkit; public class WebView {}",
        "package android.webkit; public class WebChromeClient {}",
        "package android.webkit; public class WebViewClient { public void onPageFinished(WebView v, String url) {} }"
    };

    public static final String ACTIVITY = "package app; public class Main extends android.app.Activity {"
        + " protected void onCreate(android.os.Bundle b) { super.onCreate(b); } }";

    public static final String NET = "package app; import java.net.*; public class Net {"
        + " public static int get(URL url) throws java.io.IOException {"
        + " HttpURLConnection c = (HttpURLConnection) url.openConnection(); c.setDoOutput(true);"
        + " c.getInputStream(); return c.getResponseCode(); } }";

    /** Compiles the sources into dir, with classPath (may be empty) to compile against. */
    public static File compile(File dir, String classPath, String... sources) throws IOException {
        List<JavaFileObject> units = new ArrayList<JavaFileObject>();
        for (final String source : sources) {
            Matcher m = Pattern.compile("(?:class|interface) (\\w+)").matcher(source);
            m.find();
            units.add(new SimpleJavaFileObject(URI.create("string:///" + m.group(1) + ".java"), JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreErrors) {
                    return source;
                }
            });
        }
        dir.mkdirs();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        List<String> options = Arrays.asList("--release", "7", "-Xlint:-options", "-d", dir.getPath(), "-cp", classPath);
        if (!javac.getTask(null, null, null, options, null, units).call()) {
            throw new IllegalStateException("compilation failed");
        }
        return dir;
    }

    /** The class file as text, one instruction a line, e.g. "INVOKESTATIC owner.name desc". */
    public static String text(byte[] classFile) {
        StringWriter text = new StringWriter();
        new ClassReader(classFile).accept(new TraceClassVisitor(new PrintWriter(text)), 0);
        return text.toString();
    }

    public static String text(File classFile) throws IOException {
        return text(Files.readAllBytes(classFile.toPath()));
    }
}

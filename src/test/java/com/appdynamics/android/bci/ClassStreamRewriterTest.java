package com.appdynamics.android.bci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appdynamics.android.logging.BCILogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the rewriting rests on: what is skipped, which calls are wrapped, which hooks are added. */
public class ClassStreamRewriterTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File classes;

    @BeforeClass
    public static void compile() throws Exception {
        BCILogger.setBciLogger(new BCILogger() {
            @Override
            public void error(Throwable th, String msg, Object... args) {
            }

            @Override
            protected void log(Level level, String msg, Object... args) {
            }
        });
        classes = TestClasses.compile(tmp.newFolder(), "", TestClasses.ANDROID);
        TestClasses.compile(classes, classes.getPath(), TestClasses.ACTIVITY, TestClasses.NET,
            TestClasses.NET.replace("package app;", "package app.skip;"),
            TestClasses.NET.replace("package app;", "package com.appdynamics.eumagent.runtime;"),
            "package org.apache.http; public interface HttpResponse {}",
            "package org.apache.http.client.methods; public interface HttpUriRequest {}",
            "package org.apache.http.client; public interface HttpClient {"
                + " org.apache.http.HttpResponse execute(org.apache.http.client.methods.HttpUriRequest r); }",
            "package app; public class Client { Object send(org.apache.http.client.HttpClient c,"
                + " org.apache.http.client.methods.HttpUriRequest r) { return c.execute(r); } }",
            "package app; public class SubActivity extends Main { protected void onStart() { super.onStart(); } }",
            "package app; public class Web extends android.webkit.WebViewClient {"
                + " public void onPageFinished(android.webkit.WebView v, String url) { help(); } void help() {} }",
            "package app; public class SafeWeb extends android.webkit.WebViewClient { public void onPageFinished("
                + "android.webkit.WebView v, String url) { try { url.trim(); } catch (RuntimeException e) { } } }");
    }

    private static byte[] rewrite(InstrumentationConfig config, String className) throws Exception {
        ClassStreamRewriter rewriter = new ClassStreamRewriter(ClassUtil.Factory.createClassUtil(new URL[] { classes.toURI().toURL() }), config);
        InputStream in = new FileInputStream(new File(classes, className + ".class"));
        rewriter.readInput(in);
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rewriter.writeOutput(out);
        return out.toByteArray();
    }

    private static String rewritten(String className) throws Exception {
        return TestClasses.text(rewrite(new InstrumentationConfig(), className));
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void excludedAndRuntimeClassesPassUnchanged() throws Exception {
        InstrumentationConfig config = new InstrumentationConfig();
        config.addExcludedClasses("app.skip.**");
        for (String name : new String[] { "app/skip/Net", "com/appdynamics/eumagent/runtime/Net", "org/apache/http/client/HttpClient" }) {
            assertArrayEquals(name, Files.readAllBytes(new File(classes, name + ".class").toPath()), rewrite(config, name));
        }
        assertTrue(TestClasses.text(rewrite(config, "app/Net")).contains("requestSent"));
    }

    @Test
    public void networkCallsAreTimedOrReplaced() throws Exception {
        String net = rewritten("app/Net");
        // getResponseCode is timed, and marked as reading the response; setDoOutput is left alone.
        assertEquals(1, count(net, "InstrumentationCallbacks.requestAboutToBeSent"));
        assertTrue(net.contains("INVOKEVIRTUAL java/net/HttpURLConnection.getResponseCode"));
        assertTrue(net.contains("InstrumentationCallbacks.networkError"));
        assertTrue(net.contains("InstrumentationCallbacks.requestHarvestable"));
        assertTrue(net.contains("INVOKEVIRTUAL java/net/HttpURLConnection.setDoOutput"));
        assertTrue(net.contains("INVOKESTATIC com/appdynamics/eumagent/runtime/InstrumentationCallbacks.getInputStream (Ljava/net/URLConnection;)Ljava/io/InputStream;"));
        assertFalse(net.contains("HttpURLConnection.getInputStream"));
        assertTrue(rewritten("app/Client").contains("INVOKESTATIC com/appdynamics/eumagent/runtime/InstrumentationCallbacks.execute"
            + " (Lorg/apache/http/client/HttpClient;Lorg/apache/http/client/methods/HttpUriRequest;)Lorg/apache/http/HttpResponse;"));
    }

    @Test
    public void directActivitySubclassesGetEveryLifecycleHook() throws Exception {
        String main = rewritten("app/Main");
        // onCreate calls back first; the six missing hooks are added, calling super then back.
        assertTrue(main.contains("ALOAD 0\n    INVOKESTATIC com/appdynamics/eumagent/runtime/InstrumentationCallbacks.onCreateCalled"));
        assertEquals(7, count(main, "Called \\(Landroid/app/Activity;\\)V"));
        assertTrue(main.contains("INVOKESPECIAL android/app/Activity.onDestroy ()V"));
        assertEquals(0, count(rewritten("app/SubActivity"), "InstrumentationCallbacks"));
    }

    @Test
    public void webViewCallbacksReportCrashesOnlyWhenEnabled() throws Exception {
        InstrumentationConfig config = new InstrumentationConfig();
        config.setWebViewCallbackCrashReportingEnabled(true);
        String web = TestClasses.text(rewrite(config, "app/Web"));
        assertEquals(1, count(web, "InstrumentationCallbacks.reportCrash"));
        assertTrue(web.contains("TRYCATCHBLOCK L0 L1 L1 java/lang/RuntimeException"));
        assertFalse(rewritten("app/Web").contains("reportCrash"));
        // the callback's own catch stays first in the exception table, so it still catches first
        String safe = TestClasses.text(rewrite(config, "app/SafeWeb"));
        assertTrue(safe, safe.indexOf("TRYCATCHBLOCK L0 L1 L2 java/lang/RuntimeException") < safe.indexOf("TRYCATCHBLOCK L0 L3 L3 java/lang/RuntimeException"));
    }
}

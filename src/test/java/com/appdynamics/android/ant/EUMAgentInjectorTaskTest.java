package com.appdynamics.android.ant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appdynamics.android.bci.TestClasses;
import com.appdynamics.android.util.BuildUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** F1: the example's build.xml runs the Ant task on a class directory and two jars. */
public class EUMAgentInjectorTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesClassesAndJarsThroughAnt() throws Exception {
        File example = new File("../../examples/bci").getCanonicalFile();
        File target = tmp.getRoot();
        Project project = new Project();
        project.setUserProperty("basedir", example.getPath());
        project.setUserProperty("target", target.getPath());
        // The task is loaded from the test class path; the jar is only built after the tests.
        project.setUserProperty("bci.jar", new File("target/classes").getAbsolutePath());
        project.init();
        ProjectHelper.configureProject(project, new File(example, "build.xml"));
        project.executeTarget("inject");

        File classes = new File(target, "classes");
        assertTrue(TestClasses.text(new File(classes, "example/MainActivity.class")).contains("onResumeCalled"));
        assertTrue(TestClasses.text(new File(classes, "example/Fetcher.class")).contains("requestSent"));
        assertTrue(new File(classes, "com/appdynamics/eumagent/runtime/BuildInfo.class").isFile());
        assertTrue(new File(classes, "com/appdynamics/eumagent/runtime/InfoPointRegister.class").isFile());

        // The reference now names the jars in the output location: the library rewritten, the
        // instrumentation jar copied.
        String[] jars = ((Path) project.getReference("jars")).list();
        assertEquals(2, jars.length);
        assertEquals(new File(target, "out"), new File(jars[0]).getParentFile());
        JarFile lib = new JarFile(jars[0]);
        byte[] ping = BuildUtils.copyStream(lib.getInputStream(lib.getEntry("example/lib/Ping.class"))).toByteArray();
        lib.close();
        assertTrue(TestClasses.text(ping).contains("requestAboutToBeSent"));
        assertArrayEquals(Files.readAllBytes(new File(target, "eumagent-runtime.jar").toPath()), Files.readAllBytes(new File(jars[1]).toPath()));
    }
}

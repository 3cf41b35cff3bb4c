package com.appdynamics.android.bci;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** F2: the command line rewrites a class directory in place. */
public class InjectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesClassDirectoryInPlace() throws Exception {
        File android = TestClasses.compile(tmp.newFolder("android"), "", TestClasses.ANDROID);
        File classes = TestClasses.compile(tmp.newFolder("classes"), android.getPath(), TestClasses.ACTIVITY, TestClasses.NET);

        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath()); // where main puts its log
        Injector.main(new String[] { classes.getPath(), android.getPath() });

        String activity = TestClasses.text(new File(classes, "app/Main.class"));
        assertTrue(activity, activity.contains("InstrumentationCallbacks.onCreateCalled"));
        assertTrue(activity, activity.contains("InstrumentationCallbacks.onStopCalled"));
        String net = TestClasses.text(new File(classes, "app/Net.class"));
        assertTrue(net, net.contains("InstrumentationCallbacks.requestAboutToBeSent"));
        assertTrue(net, net.contains("INVOKESTATIC com/appdynamics/eumagent/runtime/InstrumentationCallbacks.getInputStream"));
        assertTrue(new File(classes, "com/appdynamics/eumagent/runtime/BuildInfo.class").isFile());
    }
}

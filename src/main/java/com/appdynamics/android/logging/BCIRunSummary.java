/*
 * Collects statistics for an instrumentation run, namely classes visited, classes that failed, and
 * the classes where each Feature was injected, then prints them through the global BCILogger. As a
 * lifecycle listener it logs a starting banner at beginInstrumentation and the summary at
 * endInstrumentation. The counters live in a shared instance and nothing here clears them, so they
 * add up across every run in the same process. printSummary needs the global logger to be set
 * first.
 */
package com.appdynamics.android.logging;

import com.appdynamics.android.bci.BCILifecycleListener;
import com.appdynamics.android.util.BuildUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Run summary.
 */
public class BCIRunSummary extends BCILifecycleListener.Adapter {

    /**
     * Created eagerly, and it is the instance endInstrumentation prints, whichever listener
     * instance received the event.
     */
    private final static BCIRunSummary summary = new BCIRunSummary();

    private final Set<String> failedClasses = new HashSet<>();
    /**
     * A feature becomes a key only after its first featureInjected call, and its set holds dotted
     * class names.
     */
    private final HashMap<Feature, Set<String>> featureClasses = new HashMap<>();
    private int classCount;

    public static BCIRunSummary getDefaultInstance(){
        return summary;
    }

    public void featureInjected(Feature f, String className){
        Set<String> classes = featureClasses.get(f);
        if (classes == null) {
            classes = new HashSet<>();
            featureClasses.put(f, classes);
        }
        // Turns internal names into dotted ones, so "com/foo/Bar" becomes "com.foo.Bar"; repeated
        // injections into the same class collapse in the set.
        classes.add(className.replaceAll("/", "."));
    }

    public void failedToInstrumentClass(String className){
        // Names are stored as given, without the slash-to-dot conversion.
        failedClasses.add(className);
    }

    public void incrementClassCount(){
        // Callers bump this once per visited class; it is independent of the feature sets.
        classCount++;
    }

    /**
     * A class with several features counts once. For example, Foo under ANR and URL_HTTP plus Bar
     * under ANR gives 2.
     */
    private int getTotalInstrumented(){
        Set<String> allClasses = new HashSet<>();
        for(Set<String> classes: featureClasses.values())
            allClasses.addAll(classes);
        return allClasses.size();
    }

    private boolean isEmpty(Collection<?> collection){
        // Treats a missing map entry (null) the same as an empty set.
        return collection == null || collection.size() == 0;
    }

    public void printSummary(){
        // Throws IllegalStateException if no global logger has been set.
        final BCILogger logger = BCILogger.getBciLogger();

        String header = "AppDynamics BCI Instrumentation summary";

        // Indents every banner line by four tabs, because each embedded newline would otherwise
        // restart at column 0.
        logger.info("\n\n\n\t\t\t\t%s", BuildUtils.encloseInBanner(header, '=').replaceAll("\n", "\n\t\t\t\t"));

        int totalFeatures = 0;
        for(Feature f: Feature.values()){
            Set<String> values = featureClasses.get(f);
            // Counts features with at least one class, so two classes under ANR and none elsewhere
            // gives 1.
            totalFeatures += isEmpty(values) ? 0 : 1;
        }

        StringBuilder summary = new StringBuilder();

        // %-70s pads the label to 70 characters and %-5d left-aligns the count in 5, so the rows
        // line up in columns.
        summary.append(String.format("\n\t\t - %-70s(#%-5d classes)", "Total number of classes visited", classCount));
        summary.append(String.format("\n\t\t - %-70s(#%-5d classes)", "Total number of classes instrumented", getTotalInstrumented()));
        summary.append(String.format("\n\t\t - %-70s(#%-5d classes)", "Total number of classes failed to instrument", failedClasses.size()));
        summary.append(String.format("\n\t\t - %-70s(#%d)", "Total number of features discovered", totalFeatures));


        if (totalFeatures > 0) {
            summary.append("\n\n\tThe following features were discovered in your application by Appdynamics:");

            for (Feature feature: Feature.values()) {
                Set<String> values = featureClasses.get(feature);
                if (!isEmpty(values)) {
                    summary.append(String.format("\n\t\t - %-70s(#%-5d classes)", feature.description, values.size()));
                }
            }
        } else {
            summary.append("\n\nNo features were discovered in your application!");
        }

        // The warning appears only when neither network feature, Apache HttpClient or
        // HttpURLConnection, matched any class.
        if(isEmpty(featureClasses.get(Feature.APACHE_HTTP)) && isEmpty(featureClasses.get(Feature.URL_HTTP))) {
            String msg = "Warning: We did not detect any network calls in your application";
            msg = BuildUtils.encloseInBanner(msg).replaceAll("\n", "\n\t\t");
            summary.append("\n\n\t\t").append(msg);
        }
        logger.info(summary.append("\n").toString());

        // Per-feature class lists go to debug in HashMap order, unlike the enum-ordered info lines
        // above, and they print the enum name, not the description.
        for(Map.Entry<Feature, Set<String>> entry: featureClasses.entrySet()){
            StringBuilder featureInfo = new StringBuilder(String.format("\n\tPrinting out all the classes in which [%s] feature was discovered.", entry.getKey()));
            for(String clazz: entry.getValue()){
                featureInfo.append("\n\t\t - ").append(clazz);
            }
            logger.debug(featureInfo.toString());
        }

        if (failedClasses.size() > 0) {
            StringBuilder featureInfo = new StringBuilder("\n\tWe failed to instrument the following classes:");
            for(String clazz: failedClasses){
                featureInfo.append("\n\t - ").append(clazz);
            }
            logger.info(featureInfo.append("\n\n").toString());
        }
    }

    @Override
    public void beginInstrumentation() {
        super.beginInstrumentation();
        BuildUtils.printInstrumentationStarting();
    }

    @Override
    public void endInstrumentation(File classesDirectory) throws IOException {
        super.endInstrumentation(classesDirectory);
        // super runs first, then the shared default instance prints its totals.
        BCIRunSummary.getDefaultInstance().printSummary();
    }

    public enum Feature {
        APACHE_HTTP("Network calls using apache's HttpClient"),
        URL_HTTP("Network calls using java.net.HttpURLConnection"),
        ANR("Detect Application not responding"),
        INFO_POINT("Info points reported statically"),
        DYNAMIC_INFO_POINTS("Classes for which infopoints can be defined at runtime"),
        CRASH_REPORTING("Automatically report app crashes");

        /**
         * Shown only in the info summary.
         */
        private final String description;

        Feature(String description){
            this.description = description;
        }
    }
}

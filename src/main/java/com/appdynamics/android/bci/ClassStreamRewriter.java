/*
 * Instruments one compiled class at a time. readInput copies the class bytes and skips runtime
 * agent classes and configured exclusions. Other classes are pushed through a validating visitor
 * wrapped around a chain of adapters: these time URLConnection methods, redirect stream and HTTP
 * client calls to static callbacks, and apply lifecycle, info point and optional WebView adapters.
 * writeOutput then emits either the rewritten bytes or, for skipped or failed classes, the
 * untouched copy. The flags, byte copy and writer live in fields, so each readInput must be
 * followed by writeOutput for the same class before the next class is read.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.StopInstrumentationException;
import com.appdynamics.android.bci.infop.ConstructorInvokeReplacer;
import com.appdynamics.android.bci.signature.AMethodSignatureChangePolicy;
import com.appdynamics.android.bci.signature.MethodSignatureBuilder;
import com.appdynamics.android.logging.BCILogger;
import com.appdynamics.android.logging.BCIRunSummary;
import com.appdynamics.android.logging.BCIRunSummary.Feature;
import com.appdynamics.android.util.BuildUtils;
import com.appdynamics.repackaged.asm.ClassReader;
import com.appdynamics.repackaged.asm.ClassVisitor;
import com.appdynamics.repackaged.asm.ClassWriter;
import com.appdynamics.repackaged.asm.Type;
import com.appdynamics.repackaged.asm.util.CheckClassAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class rewrites the bytecode of processed classes to
 *  - Time the network methods of URLConnection and its subclasses.
 *  - Replace HTTP calls with calls to the runtime instrumentation callbacks.
 *  - Add Crash Handling for errors triggered through WebView callbacks, if enabled in the config.
 *
 * Runtime agent classes and classes matching the configured exclusion patterns are passed through unchanged.
 */
public class ClassStreamRewriter extends BCILifecycleListenerWrapper {

    private static final BCILogger logger = BCILogger.getLoggerFor(ClassStreamRewriter.class);

    /**
     * JVM internal names with slashes, the same form the rewritten bytecode and ASM's
     * Type.getObjectType use.
     */
    private static final String ABSTRACT_HTTP_CLIENT = "org/apache/http/impl/client/AbstractHttpClient";
    private static final String DEFAULT_HTTP_CLIENT = "org/apache/http/impl/client/DefaultHttpClient";
    private static final String ANDROID_HTTP_CLIENT = "android/net/http/AndroidHttpClient";
    private static final String HTTP_CLIENT = "org/apache/http/client/HttpClient";

    private static final String URL_CONNECTION = "java/net/URLConnection";
    private static final String HTTP_URL_CONNECTION = "java/net/HttpURLConnection";
    private static final String HTTPS_URL_CONNECTION = "javax/net/ssl/HttpsURLConnection";

    /**
     * Owner of the static callbacks that substituted calls are redirected to.
     */
    private static final String EUMAGENT_INSTRUMENTATION = "com/appdynamics/eumagent/runtime/InstrumentationCallbacks";
    private static final String OBJECT = "java/lang/Object";
    /**
     * Sentinel returned by getClassName when the bytes cannot be parsed; readInput compares
     * against it so that no failure is recorded under this text.
     */
    private static final String UNABLE_TO_DETERMINE_CLASS_NAME = "Unable to determine class name";

    private static final String HTTP_HOST = "org/apache/http/HttpHost";
    private static final String HTTP_REQUEST = "org/apache/http/HttpRequest";
    private static final String HTTP_RESPONSE = "org/apache/http/HttpResponse";
    private static final String HTTP_RESPONSE_HANDLER = "org/apache/http/client/ResponseHandler";
    private static final String HTTP_URI_REQUEST = "org/apache/http/client/methods/HttpUriRequest";
    private static final String HTTP_CONTEXT = "org/apache/http/protocol/HttpContext";
    private static final String IO_EXCEPTION = "java/io/IOException";

    /**
     * Differs from the original no-argument descriptor only by a leading URLConnection parameter,
     * which lets the connection the call was made on be passed to the callback.
     */
    private static final String URL_CONNECTION_GET_INPUT_STREAM_SIGNATURE = "(Ljava/net/URLConnection;)Ljava/io/InputStream;";
    private static final String URL_CONNECTION_GET_INPUT_STREAM_ORIGINAL_SIGNATURE = "()Ljava/io/InputStream;";

    /**
     * Same pattern for getErrorStream, with an HttpURLConnection parameter in front.
     */
    private static final String HTTP_URL_CONNECTION_GET_ERROR_STREAM_SIGNATURE = "(Ljava/net/HttpURLConnection;)Ljava/io/InputStream;";

    /**
     * Instance initializers run before the constructor body, so the version is ready for the log
     * line in the constructor.
     */
    private final String injectorVersion = new VersionLoader().loadVersion();

    // Methods to time
    // Methods for HTTP handling.
    private static final List<MethodInterceptionInfo> METHODS_TO_INTERCEPT = new ArrayList<ClassStreamRewriter.MethodInterceptionInfo>();

    static {
        // Each entry becomes one timing adapter; where an exception name is given it is passed to
        // TimeMethodAdapter as the exception to catch, and entries without one pass null.
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "connect", IO_EXCEPTION));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getContent", IO_EXCEPTION));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getContentEncoding"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getContentLength"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getContentType"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getDate"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getExpiration"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getLastModified"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getHeaderFieldDate"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getHeaderFields"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getHeaderFieldKey"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getHeaderField"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getHeaderFieldInt"));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(URL_CONNECTION, "getOutputStream", IO_EXCEPTION));

        // Copies all 14 URLConnection entries to HttpURLConnection (14 becomes 28), so the same
        // calls are also timed when made on the subclass type.
        addAllMethods(URL_CONNECTION, HTTP_URL_CONNECTION);

        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(HTTP_URL_CONNECTION, "getResponseMessage", IO_EXCEPTION));
        METHODS_TO_INTERCEPT.add(new MethodInterceptionInfo(HTTP_URL_CONNECTION, "getResponseCode", IO_EXCEPTION));

        // Runs after the two HttpURLConnection-only entries, so HttpsURLConnection receives all 16
        // HttpURLConnection entries and the list ends at 14 + 14 + 2 + 16 = 46.
        addAllMethods(HTTP_URL_CONNECTION, HTTPS_URL_CONNECTION);
    }

    // Http client methods to be substituted
    private static final List<String> HTTP_CLIENTS = new ArrayList<String>();

    static {
        // The four owner types whose execute calls are substituted; the static block below pairs
        // each one with every signature.
        HTTP_CLIENTS.add(HTTP_CLIENT);
        HTTP_CLIENTS.add(ABSTRACT_HTTP_CLIENT);
        HTTP_CLIENTS.add(ANDROID_HTTP_CLIENT);
        HTTP_CLIENTS.add(DEFAULT_HTTP_CLIENT);
    }

    /**
     * The eight execute overloads as argument and return types; every getSignature call lists the
     * return type first.
     */
    private static final List<MethodSignatureBuilder> HTTP_CLIENT_SIGNATURES = new ArrayList<MethodSignatureBuilder>();

    /**
     * Derives each substitute's signature from an original one using HttpClient's type; the string
     * forms of both go into METHODS_TO_REPLACE.
     */
    private static final AMethodSignatureChangePolicy HTTP_CLIENT_SIGNATURE_POLICY =
        AMethodSignatureChangePolicy.prependArgumentOfType(Type.getObjectType(HTTP_CLIENT));

    static {
        HTTP_CLIENT_SIGNATURES.add(getSignature(HTTP_RESPONSE, HTTP_URI_REQUEST));
        HTTP_CLIENT_SIGNATURES.add(getSignature(HTTP_RESPONSE, HTTP_URI_REQUEST, HTTP_CONTEXT));
        HTTP_CLIENT_SIGNATURES.add(getSignature(HTTP_RESPONSE, HTTP_HOST, HTTP_REQUEST));
        HTTP_CLIENT_SIGNATURES.add(getSignature(HTTP_RESPONSE, HTTP_HOST, HTTP_REQUEST, HTTP_CONTEXT));
        HTTP_CLIENT_SIGNATURES.add(getSignature(OBJECT, HTTP_URI_REQUEST, HTTP_RESPONSE_HANDLER));
        HTTP_CLIENT_SIGNATURES.add(getSignature(OBJECT, HTTP_URI_REQUEST, HTTP_RESPONSE_HANDLER, HTTP_CONTEXT));
        HTTP_CLIENT_SIGNATURES.add(getSignature(OBJECT, HTTP_HOST, HTTP_REQUEST, HTTP_RESPONSE_HANDLER));
        HTTP_CLIENT_SIGNATURES.add(getSignature(OBJECT, HTTP_HOST, HTTP_REQUEST, HTTP_RESPONSE_HANDLER, HTTP_CONTEXT));
    }

    // Methods to substitute

    private static final List<MethodSubstitutionInfo> METHODS_TO_REPLACE = new ArrayList<ClassStreamRewriter.MethodSubstitutionInfo>();

    static {
        // The first five entries redirect getInputStream on all three connection types and
        // getErrorStream on the two HTTP types, all with the same no-argument original descriptor.
        METHODS_TO_REPLACE.add(new MethodSubstitutionInfo(new QName(URL_CONNECTION, "getInputStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_ORIGINAL_SIGNATURE,
                                                          new QName(EUMAGENT_INSTRUMENTATION, "getInputStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_SIGNATURE,
                                                          Feature.URL_HTTP));
        METHODS_TO_REPLACE.add(new MethodSubstitutionInfo(new QName(HTTP_URL_CONNECTION, "getInputStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_ORIGINAL_SIGNATURE,
                                                          new QName(EUMAGENT_INSTRUMENTATION, "getInputStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_SIGNATURE,
                                                          Feature.URL_HTTP));
        METHODS_TO_REPLACE.add(new MethodSubstitutionInfo(new QName(HTTPS_URL_CONNECTION, "getInputStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_ORIGINAL_SIGNATURE,
                                                          new QName(EUMAGENT_INSTRUMENTATION, "getInputStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_SIGNATURE,
                                                          Feature.URL_HTTP));
        METHODS_TO_REPLACE.add(new MethodSubstitutionInfo(new QName(HTTP_URL_CONNECTION, "getErrorStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_ORIGINAL_SIGNATURE,
                                                          new QName(EUMAGENT_INSTRUMENTATION, "getErrorStream"),
                                                          HTTP_URL_CONNECTION_GET_ERROR_STREAM_SIGNATURE,
                                                          Feature.URL_HTTP));
        METHODS_TO_REPLACE.add(new MethodSubstitutionInfo(new QName(HTTPS_URL_CONNECTION, "getErrorStream"),
                                                          URL_CONNECTION_GET_INPUT_STREAM_ORIGINAL_SIGNATURE,
                                                          new QName(EUMAGENT_INSTRUMENTATION, "getErrorStream"),
                                                          HTTP_URL_CONNECTION_GET_ERROR_STREAM_SIGNATURE,
                                                          Feature.URL_HTTP));

        // 4 client types times 8 overloads adds 32 entries, giving 37 in total, each pairing one
        // owner with one original descriptor.
        for (String client : HTTP_CLIENTS) {
            for (MethodSignatureBuilder origSig : HTTP_CLIENT_SIGNATURES) {
                METHODS_TO_REPLACE.add(new MethodSubstitutionInfo(new QName(client, "execute"),
                                                                  origSig.toString(),
                                                                  new QName(EUMAGENT_INSTRUMENTATION, "execute"),
                                                                  HTTP_CLIENT_SIGNATURE_POLICY.apply(origSig).toString(),
                                                                  Feature.APACHE_HTTP));
            }
        }
    }

    // General Stuff
    private byte[] inputCopy;

    /**
     * True when the last readInput failed, in which case writeOutput emits the unmodified input
     * copy; it is cleared at the start of every readInput.
     */
    private boolean failed = false;

    /**
     * Set from the class name prefix on each readInput; runtime agent classes are written out
     * unchanged.
     */
    private boolean isRuntimeClass = false;

    /**
     * Set when a configured exclusion pattern matches the class name; such classes are written out
     * unchanged.
     */
    private boolean isExcludedClass = false;

    /**
     * Holds the transformed class between readInput and writeOutput; it is created only for
     * classes that enter the adapter chain and is cleared after each write.
     */
    private ClassWriter cw;

    private final InstrumentationConfig config;

    /**
     * Passed to the class writer and to the adapters that need class lookups.
     */
    private final ClassUtil classUtil;
    /**
     * Fed each instrumented class's name and bytes, and shared with BuildFinalizer.
     */
    private final BuildIdGenerator buildIdGenerator;
    // The composite adapter to create a chain of class visitors for instrumentation.
    private final CompositeAdapterFactory adapterFactory;

    /**
     * Added as the last adapter and also handed to BuildFinalizer, so both use the same instance.
     */
    private final ConstructorInvokeReplacer replacer;


    /**
     * Uses a default-constructed InstrumentationConfig.
     */
    public ClassStreamRewriter(final ClassUtil classUtil) {
        this(classUtil, new InstrumentationConfig());
    }

    public ClassStreamRewriter(final ClassUtil classUtil, InstrumentationConfig config) {
        // config must be assigned before createConstructorInvokerReplacer runs, because that
        // method reads it.
        this.config = config;

        logger.debug("Initializing ClassStreamRewriter.");
        logger.info("Injector version = " + injectorVersion);
        logger.debug("Using config = %s", config);
        this.classUtil = classUtil;

        buildIdGenerator = new BuildIdGenerator();

        // An overridable factory method called from the constructor, so an override runs before
        // any subclass field initializers have run.
        replacer = createConstructorInvokerReplacer(classUtil);

        // put all adapters in a composite adapter that is applied to all processed classes
        adapterFactory = new CompositeAdapterFactory();

        // The base preprocessing adapter
        adapterFactory.addAdapter(new IAdapterFactory() {
            // Added first, so in the composite chain it becomes the innermost adapter, directly
            // wrapping the class writer.
            public ClassVisitor createAdapter(ClassVisitor delegate) {
                return new PreprocessAdapter(delegate);
            }
        });

        // now create a running time adapter for every method we want to intercept
        for (MethodInterceptionInfo methodInfo : METHODS_TO_INTERCEPT) {
            // One adapter per timed method, 46 in all; each factory builds a fresh
            // TimeMethodAdapter for every class.
            adapterFactory.addAdapter(timeMethodAdapterFactory(methodInfo.method, methodInfo.exceptionToCatch));
        }

        // now create a http method substitution adapter for all methods we need to replace.
        for (MethodSubstitutionInfo methodInfo : METHODS_TO_REPLACE) {
            // One adapter per substitution entry, 37 in all.
            adapterFactory.addAdapter(replaceMethodCallAdapterFactory(methodInfo.methodToReplace,
                                                                      methodInfo.originalSignature,
                                                                      methodInfo.methodToCall,
                                                                      methodInfo.newSignature,
                                                                      methodInfo.featureInjected));
        }

        // adapter for android activity lifecycle callbacks
        adapterFactory.addAdapter(new ActivityLifecycleAdapter.Factory(classUtil));

        // adapter which marks network connection calls
        adapterFactory.addAdapter(new NetworkConnectionHarvestMarker.Factory());

        adapterFactory.addAdapter(new ManualInfoPointAdapter.Factory());

        // The WebView client adapters are added only when crash reporting for WebView callbacks is
        // enabled in the config.
        if (config.isWebViewCallbackCrashReportingEnabled()) {
            adapterFactory.addAdapter(new WebViewClientAdapterFactory(classUtil));
            adapterFactory.addAdapter(new WebChromeClientAdapterFactory(classUtil));
        }

        // Added last, so it becomes the outermost adapter and sees each class's events before
        // every other adapter.
        adapterFactory.addAdapter(replacer);

        // a listener that finalizes the build when class transformation is done.
        addLifecycleListener(new BuildFinalizer(replacer, buildIdGenerator), BCIRunSummary.getDefaultInstance());
    }

    /**
     * The enabled and debug flags come from config; a subclass can return a different replacer,
     * and that instance is also the one BuildFinalizer receives.
     */
    protected ConstructorInvokeReplacer createConstructorInvokerReplacer(ClassUtil classUtil) {
        ConstructorInvokeReplacer invokeReplacer = new ConstructorInvokeReplacer(classUtil);
        invokeReplacer.setEnabled(config.isDynamicInfoPointsEnabled());
        invokeReplacer.setDebug(config.isDynamicInfoPointsIncludeDbgStmtsInBytecode());
        return invokeReplacer;
    }

    /**
     * Reads a class and, unless it is a runtime agent class or excluded by the config, runs it through the
     * instrumentation adapter chain. On failure the class is marked to be written out unchanged.
     */
    public void readInput(InputStream in) throws IOException {
        // Cleared first so that a failure on the previous class does not carry over.
        failed = false;
        // The whole stream is buffered because the bytes are parsed here, parsed again by
        // getClassName on failure, and written back unchanged by writeOutput.
        inputCopy = BuildUtils.copyStream(in).toByteArray();

        try {
            ClassReader cr = new ClassReader(inputCopy);

            String className = cr.getClassName();

            // ClassReader returns internal names with slashes, hence the slash-separated prefixes.
            isRuntimeClass = className.startsWith("com/appdynamics/eumagent/runtime")
                || className.startsWith("com/appdynamics/repackaged");

            if (isRuntimeClass) {
                logger.info("Skipping %s because its part of runtime agent", cr.getClassName());
                return;
            }

            isExcludedClass = false;

            // A pattern must match the whole internal name (matches, not find): for example
            // com/example/.* excludes com/example/Foo, while a bare com/example does not.
            for (Pattern pat : config.getExclusionPatterns()) {
                if (pat.matcher(className).matches()) {
                    isExcludedClass = true;
                    logger.info("Skipping %s because it is in the exclusion list", className);
                    // we dont need to do any transformations on this class;
                    // so we can just return...
                    return;
                }
            }

            logger.debug("Processing: %s", cr.getClassName());

            // Counts only classes that reach the adapter chain.
            BCIRunSummary.getDefaultInstance().incrementClassCount();

            buildIdGenerator.update(cr.getClassName(), inputCopy);

            cw = new LoadingClassWriter(classUtil);
            // ASM's CheckClassAdapter wraps the whole chain and validates the events it receives
            // before passing them on; a violation throws and lands in the Throwable handler.
            CheckClassAdapter checkClassAdapter = new CheckClassAdapter(adapterFactory.createAdapter(cw));
            // EXPAND_FRAMES makes the reader deliver stack map frames to the adapters in expanded
            // form.
            cr.accept(checkClassAdapter, ClassReader.EXPAND_FRAMES);
        } catch (StopInstrumentationException ex) {
            // we do rethrow this because we need that exception to bubble up.
            throw ex;
        } catch (Throwable t) {
            // StopInstrumentationException is caught first and rethrown, since the Throwable
            // clause would otherwise swallow it; every other error, including one from an adapter,
            // ends here and the class falls back to its original bytes.
            String className = getClassName();
            // Records the failure only when the bytes still parse far enough to yield a real class
            // name.
            if (!UNABLE_TO_DETERMINE_CLASS_NAME.equals(className)) {
                BCIRunSummary.getDefaultInstance().failedToInstrumentClass(className);
            }
            failed = true;
            logger.error(t, "WARNING: Unable to process [%s] for instrumentation.", className);
        }
    }

    /**
     * Parses inputCopy again instead of reusing the reader from readInput, because the failure may
     * have come from building that reader; on any error it prints the trace and returns the
     * sentinel.
     */
    private String getClassName() {
        String className;
        try {
            ClassReader cr = new ClassReader(inputCopy);
            className = cr.getClassName();
        } catch (Throwable t) {
            t.printStackTrace(System.err);
            className = UNABLE_TO_DETERMINE_CLASS_NAME;
        }
        return className;
    }

    public void writeOutput(OutputStream out) throws IOException {
        // Only a class that went through the adapter chain without error has a writer; all others
        // get their original bytes back.
        if (!failed && !isRuntimeClass && !isExcludedClass) {
            out.write(cw.toByteArray());
        } else {
            try {
                out.write(inputCopy);
            } finally {
                // The copy is dropped once the passthrough bytes are written, even if the write
                // throws.
                this.inputCopy = null;
            }
        }

        // Cleared so the writer is not kept past the class it belongs to.
        cw = null;
    }

    /**
     * Turns internal names into object types; for example, getSignature(HTTP_RESPONSE,
     * HTTP_URI_REQUEST) gives one HttpUriRequest argument and an HttpResponse return type.
     */
    private static MethodSignatureBuilder getSignature(String returnType, String... args) {
        List<Type> argTypes = new ArrayList<Type>();
        for (String arg : args) {
            argTypes.add(Type.getObjectType(arg));
        }

        return new MethodSignatureBuilder(argTypes, Type.getObjectType(returnType));
    }

    /**
     * One method to time: owner and name, plus the internal name of an exception to catch, or
     * null.
     */
    private static class MethodInterceptionInfo {
        final QName method;
        final String exceptionToCatch;

        MethodInterceptionInfo(String clazz, String method, String exceptionToCatch) {
            this.method = new QName(clazz, method);
            this.exceptionToCatch = exceptionToCatch;
        }

        MethodInterceptionInfo(String clazz, String method) {
            this(clazz, method, null);
        }
    }

    /**
     * Copies every entry owned by src to dest with the same name and exception; the copies are
     * collected in a separate list first because adding to METHODS_TO_INTERCEPT while iterating it
     * would throw ConcurrentModificationException.
     */
    private static void addAllMethods(String src, String dest) {
        List<MethodInterceptionInfo> toAdd = new LinkedList<MethodInterceptionInfo>();
        for (MethodInterceptionInfo info : METHODS_TO_INTERCEPT) {
            if (info.method.owner.equals(src)) {
                toAdd.add(new MethodInterceptionInfo(dest, info.method.name, info.exceptionToCatch));
            }
        }
        METHODS_TO_INTERCEPT.addAll(toAdd);
    }

    /**
     * One call substitution: calls to methodToReplace with originalSignature are replaced by calls
     * to methodToCall with newSignature, along with the Feature the substitution belongs to.
     */
    private static class MethodSubstitutionInfo {
        final QName methodToReplace;
        final String originalSignature;
        final QName methodToCall;
        final String newSignature;
        final Feature featureInjected;

        MethodSubstitutionInfo(QName meth1, String sig1, QName meth2, String sig2, Feature featureInjected) {
            this.methodToReplace = meth1;
            this.originalSignature = sig1;
            this.methodToCall = meth2;
            this.newSignature = sig2;
            this.featureInjected = featureInjected;
        }
    }

    /**
     * Each createAdapter call builds a fresh TimeMethodAdapter around the given delegate, so
     * adapters are not shared between classes.
     */
    private IAdapterFactory timeMethodAdapterFactory(final QName method, final String exceptionToCatch) {
        return new IAdapterFactory() {
            public ClassVisitor createAdapter(ClassVisitor delegate) {
                return new TimeMethodAdapter(method, exceptionToCatch, delegate);
            }
        };
    }

    /**
     * Same pattern for call substitution, with the captured values taken from one
     * MethodSubstitutionInfo.
     */
    private IAdapterFactory replaceMethodCallAdapterFactory(final QName method,
                                                            final String origSig,
                                                            final QName methodToCall,
                                                            final String sig,
                                                            final Feature feature) {
        return new IAdapterFactory() {
            public ClassVisitor createAdapter(ClassVisitor delegate) {
                return new ReplaceMethodCallAdapter(method, origSig, methodToCall, sig, delegate, feature);
            }
        };
    }

}

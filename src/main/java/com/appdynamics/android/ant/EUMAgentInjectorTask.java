package com.appdynamics.android.ant;

import com.appdynamics.android.bci.ClassStreamRewriter;
import com.appdynamics.android.bci.ClassUtil;
import com.appdynamics.android.bci.io.ClassFileRewriter;
import com.appdynamics.android.bci.io.JarFileRewriter;
import com.appdynamics.android.logging.BCILogger;
import com.appdynamics.android.util.BuildUtils;
import com.appdynamics.android.util.OutputLocator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.ResourceCollection;
import org.apache.tools.ant.types.resources.FileResource;

/**
 * Copies or rewrites each jar in jarFilesRefId into the output location, repoints that reference
 * at the outputs, then rewrites the application class directory.
 */
public class EUMAgentInjectorTask extends Task {

    private String classFilesPath;
    private String androidJarLocation;
    private String instrumentationJarLocation;
    private List<FileSet> fileSetsToExclude = new ArrayList<FileSet>();
    private String outputLocation;
    private Reference jarFilesRefId;

    public void setClassFilesPath(String classFilesPath) {

        this.classFilesPath = classFilesPath;
    }

    public void setJarFilesRefId(Reference jarFilesRefId) {

        this.jarFilesRefId = jarFilesRefId;
    }

    public void setOutputLocation(String outputLocation) {

        this.outputLocation = outputLocation;
    }

    public void setInstrumentationJarLocation(String instrumentationJarLocation) {

        this.instrumentationJarLocation = instrumentationJarLocation;
    }

    public void setAndroidJarLocation(String androidJarLocation) {

        this.androidJarLocation = androidJarLocation;
    }

    /**
     * Adds a nested fileset element to 'fileSetsToExclude'; the files it
     * contains are copied instead of rewritten.
     */
    public void add(FileSet fileset) {

        this.fileSetsToExclude.add(fileset);
    }

    @Override
    public void init() throws BuildException {

        // nothing to do here
    }

    @Override
    public void execute() throws BuildException {

        // All five required properties are checked before any is used. Only null fails; empty
        // strings pass.
        checkPreconditions();
        File outputLocationFile = new File(outputLocation);
        try
		{
			BuildUtils.prepareOutputDirectory(outputLocationFile);
		}
		catch (Exception e)
		{
			throw new BuildException("Error preparing output directory", e);
		}
        try {
			// Sends BCILogger output to the Ant log. Building the logger may create the output
			// location's parent directory.
			BCILogger.setBciLogger(new AntLogger());
		} catch (final java.io.FileNotFoundException e) {
			throw new BuildException(e);
		}

        Object refObj = jarFilesRefId.getReferencedObject(getProject());
        File appClassPath = new File(classFilesPath);

        // Stays null only on the non-collection branch, which throws, so the later loops always
        // see a list.
        List<File> apkFiles = null;
        Iterator<Resource> iter = null;

        /*
         * we want to treat all of the files in a resource collection as a path-like
         * structure, so we will transform them all into URLs for class lookup.
         * the jar files referenced here are things like all libraries, while the "app class path" knows
         * where all compiled application classes reside.
         */
        List<URL> urls = new ArrayList<URL>();
        if(refObj instanceof ResourceCollection) {
            apkFiles = new ArrayList<File>();
            iter = ((ResourceCollection) refObj).iterator();
            try
			{
				while(iter.hasNext()) {
					Object res = iter.next();
					// Relies on each resource's string form being its file path.
					File f = new File(res.toString());

					// file keeping track of all files in argument
					apkFiles.add(f);

					//URL keeping track for class loading
					urls.add(f.toURI().toURL());
				}
				
					// URL order is library jars, then android.jar, then the application classes.
					urls.add(new File(androidJarLocation).toURI().toURL());
				// add application code
					urls.add(appClassPath.toURI().toURL());
			}
			catch (final java.net.MalformedURLException e) 
			{
				throw new BuildException(e);
			}
        } else {
            throw new BuildException("jarFilesRefId is not a resource collection");
        }


        /*
         * bytecode instrumentation preparation
         */
        final ClassUtil cu = ClassUtil.Factory.createClassUtil(urls.toArray(new URL[urls.size()]));
        final ClassStreamRewriter tr = new ClassStreamRewriter(cu);

        // Must precede all rewriting. endInstrumentation runs only after the class directory is
        // rewritten.
        tr.beginInstrumentation();
        
		final OutputLocator outputLocator = new OutputLocator(new File(outputLocation));

        // Every output location is assigned before any file is processed. Insertion order follows
        // the source collection. A duplicate source keeps only its last location.
        final Map<File, File> apkFileLocationMap = new LinkedHashMap<File, File>();
        for(Iterator<File> it = apkFiles.iterator(); it.hasNext();) {
            final File apkFile = it.next();
            apkFileLocationMap.put(apkFile, outputLocator.getOutputLocation());
        }

        Path refIdPath = new Path(getProject());

        BCILogger logger = BCILogger.getBciLogger();

        logger.info("Location of android.jar = %s", androidJarLocation);

		for(final Iterator<File> it = apkFiles.iterator(); it.hasNext();)
		{
			final File sourceArchive = it.next();
			final File destinationArchive = apkFileLocationMap.get(sourceArchive);
			final Path refIdPathElem = new Path(getProject());
			refIdPathElem.setLocation(destinationArchive);
			// Copied jars join the path too, so the replaced reference still lists every library.
			refIdPath.add(refIdPathElem);
			
			// The instrumentation jar and excluded jars are copied unchanged.
			if (shouldDoBCIOn(sourceArchive))
            {
                logger.info("Rewriting %s to %s", sourceArchive.getAbsoluteFile(), destinationArchive.getAbsoluteFile());
                
                try {
                    final JarFileRewriter tre = new JarFileRewriter(destinationArchive, sourceArchive, tr, BuildUtils.getStreamFactory());
                    tre.rewrite();
				} catch (Throwable ex) {
					handleFatalException("Error rewriting " + sourceArchive.getAbsoluteFile() + " to " + destinationArchive.getAbsoluteFile() + ": " + ex.getMessage(), ex);
				}
            }
            else
            {
                logger.info("Copying %s to %s", sourceArchive.getAbsoluteFile(), destinationArchive.getAbsoluteFile());

                // copying file to output jar location
                try {
					BuildUtils.copyFile(destinationArchive, sourceArchive);
				} catch (Throwable ex) {
					handleFatalException("Error copying " + sourceArchive.getAbsoluteFile() + " to " + destinationArchive.getAbsoluteFile() + ": " + ex.getMessage(), ex);
				}
            }
		}


        /**
         * Now change the reference to the filesets to include the target jars that were generated
         * thus replacing the fileset with a path composed of all generated jar files.
         */
        getProject().addReference(jarFilesRefId.getRefId(), refIdPath);

        final ClassFileRewriter rw = new ClassFileRewriter(appClassPath, tr, BuildUtils.getStreamFactory());
        try {
			rw.rewrite();
			// Skipped if rewrite fails: IOException becomes a BuildException, and other exceptions
			// propagate unwrapped.
			tr.endInstrumentation(appClassPath);
		} catch (IOException e) {
			handleFatalException("Error performing byte code injection", e);
		}

    }

    private void throwIfNull(Object thing, String propertyName) throws BuildException {
        if(thing == null) throw new BuildException("Required property " + propertyName + " not set.");
    }

    private void checkPreconditions() throws BuildException {
        throwIfNull(classFilesPath, "classfilespath");
        throwIfNull(instrumentationJarLocation, "instrumentationjarlocation");
        throwIfNull(androidJarLocation, "androidjarlocation");
        throwIfNull(jarFilesRefId, "jarfilesrefid");
        throwIfNull(outputLocation, "outputlocation");

        log("Path to class files: " + classFilesPath);
        log("Path to instrumentation jar: " + instrumentationJarLocation);
        log("Path to Android jar: " + androidJarLocation);
    }

    /**
     * Never returns normally. It always throws after logging.
     */
    private void handleFatalException(final String message, final Throwable cause) throws BuildException
    {
    	BCILogger.getBciLogger().error(message, cause);
    	throw new BuildException(message, cause);
    }
    
    /**
     * Matches by exact absolute path string, so one file named through a different path does not
     * match. The break only ends the current fileset, but the result stays false.
     */
    private boolean shouldDoBCIOn(File apkFile)
    {
    	boolean result;
    	
        File instrumentationJar = new File(instrumentationJarLocation);
        if(!apkFile.getAbsolutePath().equals(instrumentationJar.getAbsolutePath()))
        {
            result = true;
            for (FileSet fileSet : fileSetsToExclude) {
                Iterator<Resource> resIter = fileSet.iterator();
                while(resIter.hasNext()) {
                    Object res = resIter.next();
                    if(res instanceof FileResource) {
                        File excludableFile = ((FileResource)res).getFile();
                        if(excludableFile.getAbsolutePath().equals(apkFile.getAbsolutePath())) { result = false;break; } // don't rewrite the jar file
                    }
                }
            }
        }
        else
        {
        	result = false;
        }
        
        return result;
    }
    
    /**
     * TRACE maps to verbose, DEBUG to debug and ERROR to error. Any other level maps to info.
     */
    private static int asInt(final BCILogger.Level level)
    {
    	int result;
    	
    	switch (level)
    	{
    		case TRACE:
    			result = Project.MSG_VERBOSE;
    			break;
    		case DEBUG:
    			result = Project.MSG_DEBUG;
    			break;
    		case ERROR:
    			result = Project.MSG_ERR;
    			break;
    		default:
    			result = Project.MSG_INFO;
    			break;
    	}
    	
    	return result;
    }
    
    /**
     * The log directory is the parent of outputLocation, created if missing. Failing to create it
     * fails the build.
     */
    private File getLogDir()
    {
    	final File outputDir = new File(outputLocation).getParentFile();
    	
    	if (!(outputDir.exists()) && !(outputDir.mkdirs()))
		{
			throw new BuildException("Unable to create directory: " + outputDir);
		}
    	
    	return outputDir;
    }

    private class AntLogger extends BCILogger.MultiLogger 
	{
		protected AntLogger() throws java.io.FileNotFoundException 
		{
			super(EUMAgentInjectorTask.this.getLogDir());
		}

		@Override
		protected void _log(BCILogger.Level level, String msg, Object... objs) 
		{
			// The message is a String.format pattern, and the level is mapped for Ant.
			EUMAgentInjectorTask.this.log(String.format(msg, objs), asInt(level));
		}
	}
}

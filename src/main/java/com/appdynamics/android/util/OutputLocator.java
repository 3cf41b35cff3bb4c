/*
 * Hands out random .jar paths inside one directory and retries while a candidate already exists on
 * disk or was returned before. It remembers every path it returns, so a path is never given out
 * twice even before its file is written.
 */
package com.appdynamics.android.util;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Helper class to compute unique output locations.
 *
 */
public class OutputLocator {
    private Set<File> pendingFiles = new HashSet<>();
    private final File outputLocation;

    public OutputLocator(File outputLocation) {
        this.outputLocation = outputLocation;
    }

    public File getOutputLocation() {
        File proposedLocation;
        do {
            UUID random = UUID.randomUUID();
            proposedLocation = new File(outputLocation + File.separator + random.toString() + ".jar");
        } while (proposedLocation.exists() || pendingFiles.contains(proposedLocation));

        pendingFiles.add(proposedLocation);
        return proposedLocation;
    }
}

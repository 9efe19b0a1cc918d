package ct.universal.pattern.internal.obs.stos;

import ct.universal.pattern.obs.stos.UpObserver;

import java.io.File;
import java.util.List;

/**
 * The standard implementation of the interface {@link UpObserver}.
 * 
 */
public class UpObserverImpl implements UpObserver {

    /** The directory where the observer files are located. */
    private File directory;
    /** The list of the observer files. */
    private List<File> observerFiles;

    /**
     * Creates the observer with the given directory and the list of files inside of
     * the directory
     * 
     * @param directory     the directory
     * @param observerFiles the list of the observer's files
     */
    public UpObserverImpl(File directory, List<File> observerFiles) {
        // Neither argument is checked for null. The list is kept by reference, so later changes
        // made by the caller show through getFiles.
        this.directory = directory;
        this.observerFiles = observerFiles;
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    /**
     * This returns the stored list itself, and callers can modify it.
     */
    @Override
    public List<File> getFiles() {
        return observerFiles;
    }

    // TODO still to implement
    @Override
    public String getStepFunctionName() {
        return null;
    }

    // TODO still to implement
    @Override
    public Object getCoverageGoals(Object filter) {
        return null;
    }

}

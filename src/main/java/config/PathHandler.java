package config;

import java.io.File;

/**
 * 
 * This class is a singleton which provide methods to get and set the various paths 
 * used by the most parts of the application.
 *
 */
public class PathHandler {
	
	/**
	 * The fallback chain is currentPath, then projectPath, then arvisPath, then user.dir. Each
	 * getter stores its fallback on first use, so a later setProjectPath no longer moves a
	 * currentPath already read.
	 */
	private String projectPath=null; // the path where wizard mode has to save his configuration (by default is equal to the ARVis path)
	private String arvisPath=null; // ARVis path (the working directory)
	private String currentPath=null; // the actual path used for external resources
	private String configFileLocation=null;
	
	
	// singleton
	private PathHandler() {	}
	private static PathHandler pathHandler=null;
    public static PathHandler getInstance() {
        if (pathHandler == null) {
        	pathHandler = new PathHandler();
        }
        return pathHandler;
    }
    /**
     * All stored and cached paths are discarded.
     */
    public static PathHandler getNewInstance() {
    	pathHandler = new PathHandler();
    	return pathHandler;
    }
    
    

	public String getProjectPath() {
		if (projectPath==null)
			projectPath=getArvisPath();
		return projectPath;
	}
	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}
	public String getArvisPath() {
		if (arvisPath==null) {
			arvisPath=System.getProperty("user.dir");
		}
		return arvisPath;
	}
	public String getCurrentPath() {
		if (currentPath==null)
			currentPath=getProjectPath();
		return currentPath;
	}
	public void setCurrentPath(String currentProjectPath) {
		this.currentPath = currentProjectPath;
	}
	
	public String getConfigFileLocation() {
		if (configFileLocation==null)
			configFileLocation=getProjectPath()+File.separator+Props.DEFAULT_CONFIG_FILE_NAME;
		return configFileLocation;
	}
	public void setConfigFileLocation(String configFileLocation) {
		this.configFileLocation=configFileLocation;
	}
	/**
	 * Expand the $PROJECTPATH and $ARVISPATH occurrences with their current values.
	 * @param compressedPath the string path you want to be expanded
	 * @return the expanded path
	 */
	public String getExpandedPath(String compressedPath) {
		// The placeholder and the path put in its place are both taken literally, so a path with
		// '\' or '$' stays whole, e.g. "$PROJECTPATH/data" with "/home/p" gives "/home/p/data".
		String expandedPath=compressedPath.replace(Props.VAR_PROJECT_PATH, getProjectPath());
		expandedPath=expandedPath.replace(Props.VAR_ARVIS_PATH, getArvisPath());
		return expandedPath;
	}
}

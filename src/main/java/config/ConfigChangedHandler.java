package config;

import java.util.ArrayList;
import java.util.List;

/**
 * Class implementing the logic to notify listeners when the configuration is changed.
 */
public class ConfigChangedHandler {
	/**
	 * Listeners are notified in registration order. A listener added twice is called twice, and
	 * none are ever removed.
	 */
	private List<ConfigChangedListener> listeners=new ArrayList<ConfigChangedListener>();
	
	// singleton
	private ConfigChangedHandler() {
	}
	private static ConfigChangedHandler configChangedHandler=null;
    public static ConfigChangedHandler getInstance() {
        if (configChangedHandler == null) {
            configChangedHandler = new ConfigChangedHandler();
        }
        return configChangedHandler;
    }
    
    /**
     * Add a new listener to the configuration 
     * @param listener the new listener to be added
     */
    public void addListener(ConfigChangedListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Notify all listeners that the configuration changed.
     */
    public void notifyPreferencesChanged() {
    	// Adding a listener from inside preferencesChanged changes the list during this loop and
    	// raises ConcurrentModificationException.
    	for (ConfigChangedListener listener:listeners) {
    		listener.preferencesChanged();
    	}
    }
}

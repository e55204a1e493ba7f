package config;

/**
 * Configuration listener interface.
 * All classes needing to be notified of a change in the preferences have to implement this interface.
 */
public interface ConfigChangedListener {
	
	/**
	 * This interface method will be invoked when the preferences have been changed.
	 */
	public void preferencesChanged();
}

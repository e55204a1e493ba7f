package config;

/**
 * The running mode specifies how ARVis is called. 
 * ARVis can be called from SOLRERO plugin or from the wizard dialog.
 * 
 *
 */
public enum RunningMode {
	/**
	 * New configurations start in DEFAULT_WIZARD; SOLREROConfigurationParser sets PLUGIN_SOLRERO.
	 */
	DEFAULT_WIZARD, PLUGIN_SOLRERO
}

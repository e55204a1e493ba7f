/*
 * Fixed constants: the default version and config file name, the two placeholders PathHandler
 * expands, sizes for text fields and buttons, and a predicate name.
 */
package config;

/**
 * ARVis general properties
 * 
 */
public class Props {
	public static final String VERSION="3.0.0";
	public static final String DEFAULT_CONFIG_FILE_NAME="arvis-config.xml";
	public static final String VAR_PROJECT_PATH="$PROJECTPATH";
	public static final String VAR_ARVIS_PATH="$ARVISPATH";
	
	public static final int TXTFIELDHEIGHT=22;
	public static final int TXTFIELDWIDTH=350;
	public static final int BUTTONHEIGHT=34;
	public static final int BUTTONWIDTH=150;
	
	public static final String FLATTEN_PRED="as";
}

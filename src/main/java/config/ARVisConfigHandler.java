package config;

import solrero.ConfigurationParserException;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Used to load/save the ARVis configuration.
 * 
 *
 */
public class ARVisConfigHandler {

	/**
	 * Load the configuration from the configured location (by default the project path + arvis-config.xml).
	 * 
	 * @throws ConfigurationParserException when it cannot read the configuration file
	 */
	public static void loadConfig() throws ConfigurationParserException {
		// The location is resolved at call time, so setConfigFileLocation must already have been
		// called for a non-default path.
		loadConfig(PathHandler.getInstance().getConfigFileLocation());
	}

	/**
	 * Load the configuration from filePath
	 * 
	 * @param filePath the path of the configuration file
	 * 
	 * @throws ConfigurationParserException when it cannot read the configuration file
	 */
	private static void loadConfig(String filePath) throws ConfigurationParserException {
		File configFile=new File(filePath);
		// A missing or unreadable file gives the defaults and no exception.
		if (!configFile.exists() || !configFile.canRead()) { // config file does not exists, load default config
			ARVisConfig.getNewInstance(); // generate the default config
		} else {
			try {
				JAXBContext context = JAXBContext.newInstance(ARVisConfig.class);
				Unmarshaller um = context.createUnmarshaller();
				// The unmarshalled object becomes the shared instance directly; fields missing
				// from the file keep their constructor defaults.
				ARVisConfig.setARVisConfig((ARVisConfig) um.unmarshal(configFile));
			} catch (JAXBException e) {
				// Defaults are installed before the exception is thrown, so getInstance still
				// returns a configuration after a failed load.
				ARVisConfig.getNewInstance(); // generate the default config
				throw new ConfigurationParserException("Unable to load config file "+filePath+". Loading default settings.");
			}
		}
	}

	
	/**
	 * Save and overwrite the configuration to the configured location (by default the project path + arvis-config.xml).
	 * 
	 * @param config the config to be saved
	 * @throws ConfigurationParserException when it cannot save the configuration file
	 */
	public static void saveConfig(ARVisConfig config) throws ConfigurationParserException {
		saveConfig(config,PathHandler.getInstance().getConfigFileLocation());
	}

	/**
	 * Save and overwrite the configuration to filePath.
	 * 
	 * @param config the config to be saved
	 * @param filePath the target path to save the configuration file
	 * 
	 * @throws ConfigurationParserException when it cannot save the configuration file
	 */
	private static void saveConfig(ARVisConfig config, String filePath) throws ConfigurationParserException {
		try {
			JAXBContext context = JAXBContext.newInstance(ARVisConfig.class);
			Marshaller m = context.createMarshaller();
			// for pretty-print XML in JAXB 
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE); 
			// Write to file 
			m.marshal(config, new File(filePath)); 
		} catch (JAXBException e) {
			throw new ConfigurationParserException("Unable to save configuration. "+e.getMessage());
		}
	}

	/**
	 * Print the configuration to the standard output.
	 * 
	 * @param config the config to be printed out
	 */
	public static void printConfig(ARVisConfig config) {
		try {
			JAXBContext context = JAXBContext.newInstance(ARVisConfig.class);
			Marshaller m = context.createMarshaller();
			// for pretty-print XML in JAXB 
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE); 
			// Write to standard output 
			m.marshal(config, System.out); 
		} catch (JAXBException e) {
			// Errors are only printed here; the caller gets no exception.
			System.err.println("Unable to print configuration. "+e.getMessage());
		}
	}
}

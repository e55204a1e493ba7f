/*
 * Starts the ARVis GUI. main first parses command-line options, which can load a project
 * configuration into the shared ARVisConfig and PathHandler singletons before any window exists.
 * It then builds an undecorated frame whose only job here is to own a modal wizard dialog. init
 * builds that dialog with a menu, the progress strip and five registered wizard panels, and it
 * runs again after New, Open and Save As so that every panel is rebuilt from the configuration
 * then current. The project actions set the project and config file paths, copy the dialog size
 * into ARVisConfig, and then save or load through ARVisConfigHandler.
 */
package wizard;

import about.AboutDialog;

import solrero.SOLREROConfigurationParser;
import solrero.ConfigurationParserException;

import com.nexes.wizard.Wizard;
import com.nexes.wizard.WizardPanelDescriptor;

import config.ARVisConfig;
import config.ARVisConfigHandler;
import config.PathHandler;
import config.RuntimeConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

public class MainFrame extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Replaced on each init call; the previous wizard's dialog is disposed first, so only one
	 * wizard dialog is open at a time.
	 */
	private Wizard wizard;
	private WizardPanelDescriptor executeDescriptor, generateAsDescriptor;

	/**
	 * Options are parsed before the frame is built because init constructs the wizard panels, and
	 * WizardPanel01 reads the runtime configuration in its constructor.
	 */
	public static void main(String args[]){
		parseCmdOptions(args);
		new MainFrame();
	}
	public MainFrame(){
		setTitle("ARVis");
		// The frame shows no title bar; the user works in the wizard dialog, which this frame owns
		// and centres on.
		setUndecorated(true);
		URL png = ClassLoader.getSystemClassLoader().getResource("img/icon.png");
		setIconImage(new ImageIcon(png).getImage());
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
		setVisible(true);
		// Tooltips appear after 500 ms and stay for 12000 ms, that is 12 seconds, for the whole
		// application.
		ToolTipManager.sharedInstance().setInitialDelay(500);
		ToolTipManager.sharedInstance().setDismissDelay(12000);
		// init runs after the frame is visible. Because the wizard dialog is modal, its setVisible
		// call blocks, so this constructor does not return while the dialog is open.
		init();
	}
	/**
	 * Builds a fresh wizard dialog and disposes any earlier one. Each panel descriptor creates its
	 * panel here, and the panels read ARVisConfig when they are built, so calling init again is
	 * how a new, opened or renamed project shows up in the GUI.
	 */
	private void init() {
		if (wizard != null)
			wizard.getDialog().dispose();
		wizard = new Wizard(this);
		wizard.setCancelButtonEnabled(false);
		wizard.getDialog().setMinimumSize(new Dimension(990, 620));
		if (ARVisConfig.getInstance() == null)
			System.out.println("is null");
		// The window size comes from mainX and mainY stored in the configuration, which the save
		// actions fill from the current dialog size. The minimum size of 990x620 set above still
		// applies.
		wizard.getDialog().setSize(ARVisConfig.getInstance().getMainX(),
				ARVisConfig.getInstance().getMainY());

		JMenuBar menuBar = createMenu(wizard);

		wizard.getDialog().setJMenuBar(menuBar);
		wizard.getDialog().setTitle(
				"Answer Set Relationship Visualizer (" + PathHandler.getInstance().getConfigFileLocation() + ")");

		// The same ProgressViewer panel is added to each new dialog, so the step highlight
		// survives a rebuild.
		ProgressViewer viewer = ProgressViewer.getInstance();
		wizard.getDialog().add(viewer.getPanel(), BorderLayout.NORTH);
		wizard.getDialog().setLocationByPlatform(true);

		// Create wizard descriptors
		executeDescriptor = new WizardPanel01_Descriptor();
		wizard.registerWizardPanel(WizardPanel01_Descriptor.IDENTIFIER, executeDescriptor);

		WizardPanelDescriptor selectPredicatesDescriptor = new WizardPanel02_Descriptor();
		wizard.registerWizardPanel(WizardPanel02_Descriptor.IDENTIFIER, selectPredicatesDescriptor);

		generateAsDescriptor = new WizardPanel03_Descriptor();
		wizard.registerWizardPanel(WizardPanel03_Descriptor.IDENTIFIER, generateAsDescriptor);

		WizardPanelDescriptor generateGraphDescriptor = new WizardPanel04_Descriptor();
		wizard.registerWizardPanel(WizardPanel04_Descriptor.IDENTIFIER, generateGraphDescriptor);

		WizardPanelDescriptor resultDescriptor = new WizardPanel05_Descriptor();
		wizard.registerWizardPanel(WizardPanel05_Descriptor.IDENTIFIER, resultDescriptor);
		
		// After a rebuild the wizard always restarts at the first step.
		wizard.setCurrentPanel(WizardPanel01_Descriptor.IDENTIFIER);
		
		// Closing the dialog window ends the whole program, not just the dialog.
		wizard.getDialog().addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				System.exit(0);
			}
		});
		// Modal, so the setVisible call below blocks the caller until the dialog is hidden or
		// disposed.
		wizard.getDialog().setModal(true);
		wizard.getDialog().setLocationRelativeTo(wizard.getOwner());
		wizard.getDialog().setVisible(true);
	}
	
	/**
	 * Builds the ARVis menu. Preferences and About open dialogs owned by the wizard dialog, so
	 * they stay in front of it.
	 */
	private JMenuBar createMenu(final Wizard wizard){
		JMenuBar menuBar = new JMenuBar();
		//Build the first menu.
        JMenu menu = new JMenu("ARVis");
        // Alt+A opens the ARVis menu.
        menu.setMnemonic(KeyEvent.VK_A);
        menu.getAccessibleContext().setAccessibleDescription("Options for ARVis");
        menuBar.add(menu);
        //a group of menu items
        JMenuItem menuItemNewProject = new JMenuItem("New Project...",
                                 KeyEvent.VK_N);
        menuItemNewProject.getAccessibleContext().setAccessibleDescription(
        		  "Start a new project for visualizing answer sets");
        // The New, Open and Save As handlers may call init, which replaces the dialog this menu
        // bar belongs to; a new menu bar is built for the new dialog.
        menuItemNewProject.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				newProject();
			}
		});
        menu.add(menuItemNewProject);
        
        JMenuItem menuItemOpenProject = new JMenuItem("Open Project...",
        										KeyEvent.VK_O);
        menuItemOpenProject.getAccessibleContext().setAccessibleDescription(
	     		  "Open an existing project");
        menuItemOpenProject.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				openProject();
			}
		});
        menu.add(menuItemOpenProject);

        menu.add(new JSeparator(SwingConstants.HORIZONTAL));
        
        JMenuItem menuItemSaveProject = new JMenuItem("Save Project",KeyEvent.VK_S);
        menuItemSaveProject.getAccessibleContext().setAccessibleDescription("Save this project");
        menuItemSaveProject.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				saveProject();
			}
		});
        menu.add(menuItemSaveProject);
        
        JMenuItem menuItemSaveProjectAs = new JMenuItem("Save Project as...",KeyEvent.VK_A);
        menuItemSaveProjectAs.getAccessibleContext().setAccessibleDescription("Save this project in a new file");
        menuItemSaveProjectAs.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				saveProjectAs();
			}
		});
        menu.add(menuItemSaveProjectAs);
        
        menu.add(new JSeparator(SwingConstants.HORIZONTAL)); 
        
        JMenuItem menuItemPreferences = new JMenuItem("Preferences...",KeyEvent.VK_P);
        menuItemPreferences.getAccessibleContext().setAccessibleDescription("Preferences regarding ASP solver locations");
        menuItemPreferences.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				// A new Preferences dialog is created on every click and is disposed when it
				// closes.
				ConfigurationDialog dialog = new ConfigurationDialog(wizard.getDialog(),"Preferences");
				dialog.setDefaultCloseOperation(ConfigurationDialog.DISPOSE_ON_CLOSE);
				dialog.setVisible(true);		
			}
		});
        menu.add(menuItemPreferences);
        JMenuItem menuItemAbout = new JMenuItem("About...",KeyEvent.VK_B);
        menuItemAbout.getAccessibleContext().setAccessibleDescription("About ARVis and its libraries");
        menuItemAbout.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				new AboutDialog(wizard.getDialog(), "About ARVis");
			}
		});
        menu.add(menuItemAbout);
        menu.add(new JSeparator(SwingConstants.HORIZONTAL)); 
        JMenuItem menuItemQuit = new JMenuItem("Exit",KeyEvent.VK_X);
        menuItemQuit.getAccessibleContext().setAccessibleDescription("Exit the program");
        menuItemQuit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				// Exits at once without saving the project.
				System.exit(0);			
			}
		});
        menu.add(menuItemQuit);

        return menuBar;
	}
	
	/**
	 * Asks for an .xml path and asks for confirmation before overwriting an existing file. It then
	 * replaces the runtime configuration with a new RuntimeConfig, points PathHandler at the
	 * chosen folder and file, and stores the dialog size. Finally it writes the configuration and
	 * rebuilds the wizard from it.
	 */
	private void newProject(){
		JFileChooser fc = new JFileChooser(PathHandler.getInstance().getCurrentPath());
		// Shows .xml files, matched case-insensitively, and directories, so the user can move
		// between folders.
		fc.setFileFilter(new FileFilter(){
			@Override
			public String getDescription() {
				return "XML-File (.xml)";
			}
			@Override
			public boolean accept(File f) {
				if (f.getName().toLowerCase().endsWith(".xml") || f.isDirectory())
					return true;
				return false;
			}
			
		});
		// A save dialog lets the user type the name of a file that does not exist yet.
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		int retValue = fc.showDialog(this,"Create new project");
		if (retValue == JFileChooser.APPROVE_OPTION){ 
			String filepath = fc.getSelectedFile().getAbsolutePath();
			// The extension is appended to the path that gets saved, and that path is checked.
			if (!filepath.endsWith(".xml"))
				filepath += ".xml";
			// For example, typing demo checks demo.xml, which is the file that will be written.
			if(new File(filepath).exists()){
				int ret = JOptionPane.showConfirmDialog(this,
						"This file already exists. Do you want to overwrite it with a new project configuration?",
						"Project file already exists", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION)
					return;
			}
			// The folder is taken from the chosen file's parent. Typing demo in /work/proj gives
			// /work/proj as the project path and /work/proj/demo.xml as the config file.
			String path = fc.getSelectedFile().getParentFile().getAbsolutePath();
			// The runtime data is reset before saving, so the new file holds none of the previous
			// project's selections.
			ARVisConfig.getInstance().setRuntimeConfig(new RuntimeConfig());
			PathHandler.getNewInstance().setProjectPath(path);
			PathHandler.getInstance().setConfigFileLocation(filepath);
			// The current dialog size is saved so that init restores it when the project is
			// reopened.
			ARVisConfig.getInstance().setMainX(wizard.getDialog().getSize().width);
			ARVisConfig.getInstance().setMainY(wizard.getDialog().getSize().height);
			try {
				ARVisConfigHandler.saveConfig(ARVisConfig.getInstance());
			} catch (ConfigurationParserException e) {				
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
			init();
		}		
	}	
	/**
	 * Unlike New and Save As, this adds no .xml extension, so the file must be chosen as it
	 * exists.
	 */
	private void openProject(){
		JFileChooser fc = new JFileChooser(PathHandler.getInstance().getCurrentPath());
		fc.setFileFilter(new FileFilter(){
			@Override
			public String getDescription() {
				return "XML-File (.xml)";
			}
			@Override
			public boolean accept(File f) {
				if (f.getName().toLowerCase().endsWith(".xml") || f.isDirectory())
					return true;
				return false;
			}			
		});
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		int retValue = fc.showDialog(this,"Open project");
		if (retValue == JFileChooser.APPROVE_OPTION){ 
			String filepath = fc.getSelectedFile().getAbsolutePath();
			String path = fc.getSelectedFile().getParentFile().getAbsolutePath();
			PathHandler.getNewInstance().setProjectPath(path);
			PathHandler.getInstance().setConfigFileLocation(filepath);
			try {
				// loadConfig is given no path. It is called only after the config file location
				// has been set just above.
				ARVisConfigHandler.loadConfig();
			} catch (ConfigurationParserException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
			// The wizard is rebuilt even if loading failed, using whatever ARVisConfig then holds.
			init();
		}		
	}
	
	/**
	 * Writes to the current config file location with no dialog and does not rebuild the wizard.
	 */
	private void saveProject(){
		ARVisConfig.getInstance().setMainX(wizard.getDialog().getSize().width);
		ARVisConfig.getInstance().setMainY(wizard.getDialog().getSize().height);
		try {
			ARVisConfigHandler.saveConfig(ARVisConfig.getInstance());
		} catch (ConfigurationParserException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	
	/**
	 * Works like newProject but keeps the current runtime configuration, so the same project data
	 * is written to the newly chosen file.
	 */
	private void saveProjectAs(){
		JFileChooser fc = new JFileChooser(PathHandler.getInstance().getCurrentPath());
		fc.setFileFilter(new FileFilter(){
			@Override
			public String getDescription() {
				return "XML-File (.xml)";
			}
			@Override
			public boolean accept(File f) {
				if (f.getName().toLowerCase().endsWith(".xml") || f.isDirectory())
					return true;
				return false;
			}			
		});
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		int retValue = fc.showDialog(this,"Save project");
		if (retValue == JFileChooser.APPROVE_OPTION){ 
			String filepath = fc.getSelectedFile().getAbsolutePath();
			if (!filepath.endsWith(".xml"))
				filepath += ".xml";
			String path = fc.getSelectedFile().getParentFile().getAbsolutePath();
			PathHandler.getNewInstance().setProjectPath(path);
			PathHandler.getInstance().setConfigFileLocation(filepath);			
			ARVisConfig.getInstance().setMainX(wizard.getDialog().getSize().width);
			ARVisConfig.getInstance().setMainY(wizard.getDialog().getSize().height);
			try {
				ARVisConfigHandler.saveConfig(ARVisConfig.getInstance());
			} catch (ConfigurationParserException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
			init();
		}		
	}
	
	/**
	 * Accepts either no arguments or exactly two. Any other count prints usage and exits with
	 * status 1. With two arguments, -p loads a project file and --solrero loads a plugin
	 * configuration; any other first option loads nothing and startup continues.
	 */
	private static void parseCmdOptions(String args[]){
		if (args.length == 0)
			return;
		if (args.length == 2){
			if (args[0].equals("-p")){
				File file = new File(args[1]);
				// A missing project file stops the program with status 1 before any window is
				// created.
				if (!file.exists()){
					System.err.println("Configuration file not found.");
					System.exit(1);
				}
				// getAbsoluteFile comes first so that a bare name such as p.xml, whose own parent
				// is null, resolves to the working directory.
				String projectPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
				PathHandler.getInstance().setProjectPath(projectPath);
				PathHandler.getInstance().setConfigFileLocation(file.getAbsoluteFile().getAbsolutePath());
				try {
					ARVisConfigHandler.loadConfig();
				} catch (ConfigurationParserException e) {
					System.err.println(e.getMessage());
				}				
			}
			if (args[0].equals("--solrero")){
				String configFile = args[1];
				SOLREROConfigurationParser parser = new SOLREROConfigurationParser();
				try {
					parser.loadConfig(configFile);
				} catch (ConfigurationParserException e) {
					System.err.println(e.getMessage());
					System.exit(1);
				}
			}
		}else {
			System.out.println("java -jar ARVis-<VERSION>.jar");
			System.out.println("\t-p       <projectfile>    specify a project configuration");
			System.out.println("\t--solrero <aspideconfig>   specify an SOLRERO plugin configuration file for ARVis");
			System.exit(1);
		}
	}
}

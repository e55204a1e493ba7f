/*
 * Is the first wizard step: a list of files for the first solver run and a combo box of solver
 * configuration names. Both are read from and written directly into the exec1 part of
 * ARVisConfig's runtime configuration, so no separate apply step is needed. The panel registers
 * with ConfigChangedHandler so that changed preferences reload the solver names.
 */
package wizard;

import config.ARVisConfig;
import config.ConfigChangedHandler;
import config.ConfigChangedListener;
import config.ExecConfig;
import config.PathHandler;
import config.SolverConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;

/**
 * Panel for selecting files for the DLV-Execution that computes the ANSWER SETS
 */
public class WizardPanel01 extends javax.swing.JPanel implements ConfigChangedListener{

	private static final long serialVersionUID = 1L;

	private javax.swing.JButton buttonAdd;
	private javax.swing.JButton buttonReset;

	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JList jListFiles;
	/**
	 * Replaced on every add or clear. The list shows an array copy of the configured files, not
	 * the configuration list itself.
	 */
	private javax.swing.ListModel listModel;

	private JFileChooser fc;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel lblSolverName;
	private javax.swing.JComboBox cbxSolverName;
	private javax.swing.DefaultComboBoxModel cbxSolverNameModel;

	public WizardPanel01() {
		super();
		initGUI();
		// Registers only after the GUI exists, because preferencesChanged reloads the combo box
		// built in initGUI.
		ConfigChangedHandler.getInstance().addListener(this);
	}

	/**
	 * Reads the exec1 files and solver at construction. Any exception is printed, and the panel
	 * may then be only partly built.
	 */
	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(400, 210));
			{
				jPanel1 = new JPanel();
				this.add(jPanel1, BorderLayout.EAST);
				jPanel1.setPreferredSize(new java.awt.Dimension(181, 410));
				{
					buttonAdd = new JButton();
					jPanel1.add(buttonAdd);
					buttonAdd.setText("Add file...");
					URL pngAdd = ClassLoader.getSystemClassLoader().getResource("img/add.png");
					buttonAdd.setIcon(new ImageIcon(pngAdd));
					buttonAdd.setIconTextGap(10);
					buttonAdd.setPreferredSize(new java.awt.Dimension(181, 34));
					buttonAdd.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							buttonAddActionPerformed(evt);
						}
					});
				}
				{
					buttonReset = new JButton();
					jPanel1.add(buttonReset);
					buttonReset.setText("Clear");
					URL pngClear = ClassLoader.getSystemClassLoader().getResource("img/clear.png");
					buttonReset.setIcon(new ImageIcon(pngClear));
					buttonReset.setIconTextGap(10);
					// Clear is enabled only if the configuration already has files.
					if (ARVisConfig.getInstance().getRuntimeConfig().getExec1().getFiles().isEmpty())
						buttonReset.setEnabled(false);
					else 
						buttonReset.setEnabled(true);
					buttonReset.setPreferredSize(new java.awt.Dimension(181, 34));
					buttonReset.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							clearFields();
						}
					});
				}
				{
					lblSolverName = new JLabel("Solver for Execution:");
					cbxSolverNameModel = new DefaultComboBoxModel();
					cbxSolverName = new JComboBox(cbxSolverNameModel);
					// The names are loaded before the action listener is attached, so filling the
					// model here does not change exec1's solver.
					loadCbxSolverNames();
					cbxSolverName.setPreferredSize(new java.awt.Dimension(181, 34));
					cbxSolverName.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent event) {
							updateExec1SolverConfiguration();		
						}						
					});
					jPanel1.add(Box.createRigidArea(new Dimension(100, 20)));
					jPanel1.add(lblSolverName);
					jPanel1.add(cbxSolverName);
				}
			}
			{
				List<String> filesFromConfig = ARVisConfig.getInstance().getRuntimeConfig().getExec1().getFiles();
				// A DefaultComboBoxModel is used as the list's model; it holds its own array copy
				// of the file paths.
				ListModel jListFilesModel =
						new DefaultComboBoxModel(
								filesFromConfig.toArray());
				jListFiles = new JList();
				jListFiles.setModel(jListFilesModel);
				jScrollPane1 = new JScrollPane(jListFiles,
						ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
				this.add(jScrollPane1, BorderLayout.CENTER);
			}
			{
				jLabel1 = new JLabel();
				this.add(jLabel1, BorderLayout.NORTH);
				jLabel1.setText("Select files for execution (nodes of resulting graph):");
				jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
			}
			{
				fc = new JFileChooser();
				// Selects files only, several at once; the dialog title and button text come from
				// showDialog.
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
				fc.setMultiSelectionEnabled(true);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadCbxSolverNames() {	
		ExecConfig execConf = ARVisConfig.getInstance().getRuntimeConfig().getExec1();
		
		//get all solverConfigs and set them as active entries
		cbxSolverNameModel.removeAllElements();
		// With no solver chosen, the placeholder -- is offered first and selected.
		if(execConf == null || execConf.getSolver() == null){
	
			cbxSolverNameModel.addElement(new String("--"));
			for (String solverName : ARVisConfig.getInstance().getSolverConfigurationNames()) 
				
				cbxSolverNameModel.addElement(solverName);
			
			cbxSolverNameModel.setSelectedItem("--");
		}
		else{
			// On reloads after construction, the listener is attached. Removing and adding
			// elements changes the selection and fires updateExec1SolverConfiguration, which can
			// set exec1's solver to the first name. Restoring the saved solver undoes that.
			SolverConfig oldSolver = ARVisConfig.getInstance().getRuntimeConfig().getExec1().getSolver();
			for (String solverName : ARVisConfig.getInstance().getSolverConfigurationNames()) 
				cbxSolverNameModel.addElement(solverName);
			ARVisConfig.getInstance().getRuntimeConfig().getExec1().setSolver(oldSolver);
			// The previous solver is reselected by its configuration name.
			cbxSolverNameModel.setSelectedItem(ARVisConfig.getInstance().getRuntimeConfig().getExec1().getSolver().getSolverConfigName());
		}
		
	}

	/**
	 * Appends each chosen file's absolute path to the configured list in place and skips paths
	 * already present. It then rebuilds the list model and remembers the chooser's folder.
	 */
	private void buttonAddActionPerformed(ActionEvent evt) {
		fc.setCurrentDirectory(new File(PathHandler.getInstance().getCurrentPath()));
		int retValue = fc.showDialog(this, "Add");
		if (retValue == JFileChooser.APPROVE_OPTION) {
			List<String> filesInConfig = ARVisConfig.getInstance().getRuntimeConfig().getExec1().getFiles();
			for (File f : fc.getSelectedFiles()) {
				if (!filesInConfig.contains(f.getAbsolutePath()))
					filesInConfig.add(f.getAbsolutePath());
			}
			listModel = new DefaultComboBoxModel(filesInConfig.toArray());
			jListFiles.setModel(listModel);
			// The next file or project dialog opens in this folder.
			PathHandler.getInstance().setCurrentPath(fc.getCurrentDirectory().getAbsolutePath());
			buttonReset.setEnabled(true);
		}
	}

	/**
	 * Gives exec1 a new empty list rather than clearing the old one, and disables Clear until
	 * files are added again.
	 */
	public void clearFields() {
		listModel = new DefaultListModel();
		jListFiles.setModel(listModel);
		ARVisConfig.getInstance().getRuntimeConfig().getExec1().setFiles(new ArrayList<String>());
		fc.setSelectedFiles(new File[] { new File("") });
		buttonReset.setEnabled(false);
	}
	
	/**
	 * Ignores a null or empty-string selection. A name with no matching solver configuration
	 * leaves exec1's current solver in place.
	 */
	public void updateExec1SolverConfiguration(){
		Object currentSelection = cbxSolverName.getSelectedItem();
		if (currentSelection == null || cbxSolverName.getSelectedItem().toString().equals(""))
			return;
		String solverConfigurationName = currentSelection.toString();
		SolverConfig solverConfig = ARVisConfig.getInstance().getSolverConfiguration(solverConfigurationName);
		if (solverConfig != null)
			ARVisConfig.getInstance().getRuntimeConfig().getExec1().setSolver(solverConfig);
	}	

	@Override
	public void preferencesChanged() {
		// Rebuilds the names from the new preferences; updateUI then refreshes how the panel
		// looks.
		loadCbxSolverNames();
		this.updateUI();		
	}
}

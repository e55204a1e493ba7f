/*
 * Builds the page that sets up the second execution. It shows the generated facts in a read-only
 * text area, the file list for exec2 with Add and Clear buttons, and a combo box that picks the
 * solver. Files and solver are read from and written directly to the exec2 settings of the shared
 * runtime config. Adding files rebuilds the list model from the config's file list; clearing
 * replaces that list. The page registers with ConfigChangedHandler, so preference changes reload
 * the solver names.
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
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;

public class WizardPanel03 extends JPanel implements ConfigChangedListener
{
	private static final long serialVersionUID = 1L;
        
	private JButton jButtonAdd;
	private JButton buttonReset;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JLabel jLabel2;
	private JLabel jLabel1;
	private JPanel jPanel3;
	private JPanel jPanel2;

    /**
     * Public so WizardPanel03_Descriptor can put the generated code here each time the step is
     * about to show.
     */
    public JTextArea textAreaResult;
	public JList jListFiles;
	
	/**
	 * One chooser is reused for every Add click, so it keeps its directory and selection between
	 * openings until clearFields resets the selection.
	 */
	private final JFileChooser fc = new JFileChooser();
    /**
     * Replaced with a whole new model on every add or clear rather than edited in place.
     */
    private javax.swing.ListModel jList1Model;
    private JLabel lblSolverName;
    private JComboBox cbxSolverName;
    /**
     * Holds the solver names; when exec2 has no solver yet, it also holds a leading "--" entry.
     */
    private DefaultComboBoxModel cbxSolverNameModel;
	
    public WizardPanel03()
	{
            super();
            initGUI();
            // Registered after initGUI, so a preferencesChanged callback always finds the combo
            // model already built.
            ConfigChangedHandler.getInstance().addListener(this);
	}
	
	private void initGUI()
	{
		try
		{
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);							
			this.setPreferredSize(new java.awt.Dimension(715, 331));
			{
				jPanel2 = new JPanel();
				this.add(jPanel2, BorderLayout.SOUTH);
				BorderLayout jPanel2Layout = new BorderLayout();
				jPanel2.setLayout(jPanel2Layout);
				jPanel2.setPreferredSize(new java.awt.Dimension(712, 190));
				{
                                    List<String> filesFromConfig =
                                            ARVisConfig.getInstance().getRuntimeConfig().getExec2().getFiles();
                                        
                                    // The list shows whatever files exec2 already holds when the
                                    // page is built, in config order.
                                    ListModel jListFilesModel = new DefaultComboBoxModel(filesFromConfig.toArray());
                                    jListFiles = new JList();					
                                    jListFiles.setModel(jListFilesModel);
                                    jScrollPane1 = new JScrollPane(jListFiles, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                                    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
				}
				{
					jPanel3 = new JPanel();
					jPanel2.add(jPanel3, BorderLayout.EAST);
					jPanel3.setPreferredSize(new Dimension(224, 190));
					{
						jButtonAdd = new JButton();
						jPanel3.add(jButtonAdd);
						jButtonAdd.setText("Add file...");
                        // Icons are looked up by relative path on the system class loader's class
                        // path.
                        URL pngAdd = ClassLoader.getSystemClassLoader().getResource("img/add.png");
                        jButtonAdd.setIcon(new ImageIcon(pngAdd));
                        jButtonAdd.setIconTextGap(10);
						jButtonAdd.setPreferredSize(new Dimension(194, 30));
						jButtonAdd.addActionListener(new ActionListener() 
						{
							@Override
							public void actionPerformed(ActionEvent evt) 
							{
								jButtonAddActionPerformed(evt);
							}
						});
					}
                                        
					buttonReset = new JButton();
					jPanel3.add(buttonReset);
					buttonReset.setText("Clear");
                    URL pngClear = ClassLoader.getSystemClassLoader().getResource("img/clear.png");
                    buttonReset.setIcon(new ImageIcon(pngClear));
                    buttonReset.setIconTextGap(10);
                    // Clear starts disabled when no files are configured, the same state that
                    // clearFields leaves and that adding files undoes.
                    if(ARVisConfig.getInstance().getRuntimeConfig().
                            getExec2().getFiles().isEmpty()){
                        buttonReset.setEnabled(false);
                    } else {buttonReset.setEnabled(true);}
					buttonReset.setPreferredSize(new Dimension(194, 30));
					buttonReset.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent evt) 
						{
                                                    clearFields(); 					
						}
					});
                                        
                                        lblSolverName = new JLabel("Solver for Execution:");                        
                                        
                                        // Add combo box for configuration pick
                                        cbxSolverNameModel = new DefaultComboBoxModel();
                                        cbxSolverName = new JComboBox(cbxSolverNameModel);
                                        // Filled before the action listener below is attached, so
                                        // this first load cannot change the exec2 solver. Later
                                        // reloads from preferencesChanged run with the listener in
                                        // place.
                                        loadCbxSolverNames();
                                        cbxSolverName.setPreferredSize(new Dimension(181, 34));
                                        cbxSolverName.addActionListener(new ActionListener()
					{
                                            @Override
                                            public void actionPerformed(ActionEvent evt) 
                                            { 
                                                updateExec2SolverConfiguration();								
                                            }
					});
                                        
                                        jPanel3.add(Box.createRigidArea(new Dimension(100,8)));
                                        jPanel3.add(lblSolverName);
                                        jPanel3.add(cbxSolverName);
				}
			}
			{
				jLabel2 = new JLabel();
				jPanel2.add(jLabel2, BorderLayout.NORTH);
				jLabel2.setText("Select files for execution (edges of resulting graph):");
				jLabel2.setBorder(BorderFactory.createEmptyBorder(15, 0, 3, 0));
			}
			{
                textAreaResult = new javax.swing.JTextArea();
                textAreaResult.setRows(6);
                textAreaResult.setEditable(false);
								textAreaResult.setDropMode(DropMode.USE_SELECTION);				
                textAreaResult.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
                jScrollPane2 = new JScrollPane(textAreaResult, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                this.add(jScrollPane2, BorderLayout.CENTER);
			}
			{
				jLabel1 = new JLabel();
				this.add(jLabel1, BorderLayout.NORTH);
				jLabel1.setText("Flattened output (input for relation relation computation):");
				jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
			}
			
			// File Chooser init
			{
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
                fc.setMultiSelectionEnabled(true);
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
        
    private void loadCbxSolverNames()
    {
        ExecConfig execConf = ARVisConfig.getInstance().getRuntimeConfig().getExec2();	        
        cbxSolverNameModel.removeAllElements();	
        
        // No solver configured for exec2 yet
        if (execConf == null || execConf.getSolver() == null)	
        {
            // "--" goes in first, so it is the entry that DefaultComboBoxModel selects
            // automatically, rather than a real solver name.
            cbxSolverNameModel.addElement(new String("--"));
            for (String solverName : ARVisConfig.getInstance().getSolverConfigurationNames())
                cbxSolverNameModel.addElement(solverName);
            cbxSolverNameModel.setSelectedItem("--");
        }
        else
        {
            // save old solver configuration for exec2
            SolverConfig oldSolver = ARVisConfig.getInstance().getRuntimeConfig().getExec2().getSolver();
            // After removeAllElements nothing is selected, so DefaultComboBoxModel.addElement
            // selects the first name added. With the listener attached, that selection runs
            // updateExec2SolverConfiguration and overwrites the exec2 solver, which is why the
            // solver saved above is put back once every name has been added.
            for (String solverName : ARVisConfig.getInstance().getSolverConfigurationNames())
                cbxSolverNameModel.addElement(solverName);
            // set old solver configutration
            ARVisConfig.getInstance().getRuntimeConfig().getExec2().setSolver(oldSolver);
            // Selecting the restored solver's name fires the listener once more, which looks the
            // configuration up by that same name.
            cbxSolverNameModel.setSelectedItem(
                ARVisConfig.getInstance().getRuntimeConfig().getExec2().getSolver().getSolverConfigName());
        }
    }
    
	/**
	 * Opens the chooser in PathHandler's current path. On approval it appends each chosen absolute
	 * path not already present, in selection order, and rebuilds the list from the config. For
	 * example, [/a/x.lp] plus a choice of /a/x.lp and /a/y.lp gives [/a/x.lp, /a/y.lp].
	 */
	private void jButtonAddActionPerformed(ActionEvent evt) 
	{
        //Handle add button action.
        fc.setCurrentDirectory(new File(PathHandler.getInstance().getCurrentPath()));
        int retValue = fc.showDialog(WizardPanel03.this, "Add");
        
        // Cancel or an error return leaves the files, the remembered path and the buttons as they
        // were.
        if (retValue == JFileChooser.APPROVE_OPTION)
        {
            // Add selected files to config
        	List<String> filesInConfig = ARVisConfig.getInstance().getRuntimeConfig().getExec2().getFiles();
        	File[] files = fc.getSelectedFiles();
        	for (File f : files)
        	{
        		if (!filesInConfig.contains(f.getAbsolutePath()))
        			filesInConfig.add(f.getAbsolutePath());
        	}
        	jList1Model = new DefaultComboBoxModel(filesInConfig.toArray());
    		jListFiles.setModel(jList1Model);
    		// Stores the directory the user ended in, so the next opening starts there.
    		PathHandler.getInstance().setCurrentPath(fc.getCurrentDirectory().getAbsolutePath());
                        
                buttonReset.setEnabled(true);
        }
	}
    
    /**
     * Empties both the visible list and the exec2 file list. Both the Clear button and
     * WizardPanel03_Descriptor.clearFields call this method.
     */
    public void clearFields(){
        jList1Model = new DefaultListModel();
        jListFiles.setModel(jList1Model);
        ARVisConfig.getInstance().getRuntimeConfig().getExec2().setFiles(new ArrayList<String>());
        // Resets the chooser's selection so the next opening does not preselect files that were
        // just cleared.
        fc.setSelectedFiles(new File[]{new File("")});
        buttonReset.setEnabled(false);
    }
	
    /**
     * Looks up the solver configuration by the selected name and sets it on exec2 only when the
     * lookup finds one. A null selection, an entry with empty text, or an unknown name leaves the
     * current solver unchanged.
     */
    public void updateExec2SolverConfiguration()
    {
        Object currentSelection = cbxSolverName.getSelectedItem();
        
        if (currentSelection == null || cbxSolverName.getSelectedItem().toString().equals(""))
            return;
        String solverConfigurationName = currentSelection.toString();
	SolverConfig solverConfig =
			ARVisConfig.getInstance().getSolverConfiguration(solverConfigurationName);                
        if (solverConfig != null)
        {
            ARVisConfig.getInstance().getRuntimeConfig().getExec2().setSolver(solverConfig);
        }
    }

	/**
	 * Reloads the names, keeping the exec2 solver as the restore logic in loadCbxSolverNames does,
	 * then refreshes the look of the components.
	 */
	@Override
	public void preferencesChanged() 
	{
            loadCbxSolverNames();
            updateUI();
	}
}

package wizard;

import solrero.ConfigurationParserException;

import config.ARVisConfig;
import config.ARVisConfigHandler;
import config.ConfigChangedHandler;
import config.PathHandler;
import config.Props;
import config.SolverConfig;
import config.SolverType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import net.miginfocom.swing.MigLayout;

/**
 * The {@code ConfigurationDialog} class presents a small window for editing solver configurations.
 */
public class ConfigurationDialog extends JDialog {

  /**
   * Default serial version UID.
   */
  private static final long serialVersionUID = 1L;

  private JPanel pnlConfigurations; // panel for solver configurations
  private JLabel lblConfigurations; // label for solver configurations
  private JScrollPane scrConfigurations; // scrollable area for solver configurations list
  private Vector<String> solverConfigNames; // list of solver configuration names
  private JList lstConfigurations; // list for solver configurations
  private JButton btnAddConfiguration; // button for adding a new configuration
  private JButton btnRemoveConfiguration; // button for removing the selected configuration

  private JPanel pnlSolverDetails; // panel for solver details
  private JLabel lblNoSolverSelected; // label for no solver selection
  private JLabel lblSolverDetails; // label for solver details
  private JLabel lblSolverName; // label for solver name
  private JTextField txtSolverName; // textbox for solver name
  private JLabel lblSolverType; // label for solver type
  private JComboBox cbxSolverType; // combobox for solver type
  private JLabel lblSolverPath; // label for solver path
  private JTextField txtSolverPath; // textbox for solver path
  private JButton btnSolverPath; // button for selecting the solver path
  private JFileChooser solverFileChooser; // file chooser for solver path selection
  private JLabel lblSolverMaxModels; // label for solver max models
  private JTextField txtSolverMaxModels; // textbox for solver max models
  private JLabel lblSolverParameters; // label for solver parameters
  private JScrollPane scrSolverParameters; // scrollable area for solver parameters
  private JTable tblSolverParameters; // table for solver parameters
  private DefaultTableModel tblMdlSolverParameters; // default model for solver parameter table
  private JButton btnSaveSolverConfig; // button for saving the current solver configuration

  private SolverConfig currentConfig = null; // currently edited configuration or null if nothing is selected for editing

  /**
   * Constructs a new solver configuration dialog.
   * 
   * @param owner - owner of this dialog
   * @param title - title of this dialog
   */
  public ConfigurationDialog(final JDialog owner, final String title) {
    super(owner, title);

    initGUI();
  }

  /**
   * Initializes the GUI for this dialog.
   */
  private void initGUI() {

    // dialog layout
    MigLayout preferencesLayout = new MigLayout("", "left", "top");
    this.getContentPane().setLayout(preferencesLayout);

    // configuration panel and label
    pnlConfigurations = new JPanel(new MigLayout());
    lblConfigurations = new JLabel("Configurations");
    lblConfigurations.setFont(lblConfigurations.getFont().deriveFont(14f));

    // configuration list
    solverConfigNames = new Vector<String>();
    for (SolverConfig solverConfig : ARVisConfig.getInstance().getSolvers()) {
      solverConfigNames.add(solverConfig.getSolverConfigName());
    }
    lstConfigurations = new JList(solverConfigNames);
    lstConfigurations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstConfigurations.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(final ListSelectionEvent e) {
        // Only settled selections are handled, so a mouse drag across the list does not rebuild
        // the details panel for every row it passes.
        if (!e.getValueIsAdjusting()) {
          changeConfigurationSelectionGUI();
        }
      }
    });
    scrConfigurations = new JScrollPane(lstConfigurations, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrConfigurations.setMinimumSize(new Dimension(140, 320));

    // configuration buttons
    btnAddConfiguration = new JButton("Add Config");
    // The icons are loaded through the system class loader, so img/add.png and img/clear.png must
    // be on the application classpath.
    URL pngAdd = ClassLoader.getSystemClassLoader().getResource("img/add.png");
    btnAddConfiguration.setIcon(new ImageIcon(pngAdd));
    btnAddConfiguration.setIconTextGap(10);
    btnAddConfiguration.setPreferredSize(new Dimension(Props.BUTTONWIDTH, Props.BUTTONHEIGHT));
    btnAddConfiguration.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        addNewSolverConfigurationGUI();
      }
    });
    btnRemoveConfiguration = new JButton("Remove Config");
    URL pngClear = ClassLoader.getSystemClassLoader().getResource("img/clear.png");
    btnRemoveConfiguration.setIcon(new ImageIcon(pngClear));
    btnRemoveConfiguration.setIconTextGap(10);
    btnRemoveConfiguration.setPreferredSize(new Dimension(Props.BUTTONWIDTH, Props.BUTTONHEIGHT));
    btnRemoveConfiguration.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        deleteSolverConfiguration();
      }
    });

    // add configuration panel to window
    pnlConfigurations.add(lblConfigurations, "span, growx");
    pnlConfigurations.add(scrConfigurations, "span, growx");
    pnlConfigurations.add(btnAddConfiguration, "cell 0 2");
    pnlConfigurations.add(btnRemoveConfiguration, "cell 1 2");
    pnlConfigurations.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
    this.add(pnlConfigurations, "cell 0 0, growy");

    // current solver panel
    updateCurrentSolverGUI();

    // set dialog properties
    this.setSize(800, 470);
    this.setResizable(false);
    this.setLocationRelativeTo(null);

    // refresh the owner after this dialog has been closed
    this.addWindowListener(new WindowAdapter() {

      // Fires only when the dialog is disposed, not when it is merely hidden; the owner is then
      // laid out again to show any changed configuration.
      public void windowClosed(final WindowEvent e) {
        getOwner().invalidate();
        getOwner().validate();
        getOwner().repaint();
      }
    });
  }

  /**
   * Updates the solver configuration panel after a new selection has been made.
   */
  private void changeConfigurationSelectionGUI() {

    // Lookup is by name; if two configurations shared a name, the last match in the solver list
    // would win. A null selection, which clearSelection produces, leaves currentConfig unchanged.
    // The edit is made on a copy, so the stored configuration changes only through updateSolver.
    if (lstConfigurations.getSelectedValue() != null) {

      // update current solver configuration
      String currentSolverConfigName = lstConfigurations.getSelectedValue().toString();
      for (SolverConfig solverConfig : ARVisConfig.getInstance().getSolvers()) {
        if (currentSolverConfigName.equals(solverConfig.getSolverConfigName())) {
          currentConfig = new SolverConfig();
          currentConfig.copy(solverConfig);
        }
      }
    }

    // update solver panel
    updateCurrentSolverGUI();
  }

  /**
   * Initiates the entry of a new solver configuration.
   */
  private void addNewSolverConfigurationGUI() {

    // clear current selection
    lstConfigurations.clearSelection();

    // initialize a new solver configuration
    currentConfig = new SolverConfig();

    // update solver panel
    updateCurrentSolverGUI();
  }

  /**
   * Saves the currently edited solver configuration to the list of available configurations.
   */
  private void saveSolverConfiguration() {

    // check for valid solver name
    if (txtSolverName.getText().trim().equals("")) {

      // error
      JOptionPane.showMessageDialog(this, "Solver configuration name not specified.", "Input error",
          JOptionPane.ERROR_MESSAGE);

      return;
    }

    // check for valid solver type
    if (cbxSolverType.getSelectedItem() == null) {

      // error
      JOptionPane.showMessageDialog(this, "Solver type not specified.", "Input error", JOptionPane.ERROR_MESSAGE);

      return;
    }

    // check for valid solver path
    if (txtSolverPath.getText().trim().equals("")) {

      // error
      JOptionPane.showMessageDialog(this, "Solver path not specified.", "Input error", JOptionPane.ERROR_MESSAGE);

      return;
    }

    // check for valid maximum number of models
    Integer maxModels;
    try {
      // Only the integer format is checked; zero and negative counts pass. Surrounding spaces are
      // not trimmed here, so " 5" is rejected as not a number.
      maxModels = Integer.valueOf(txtSolverMaxModels.getText().toString());
    } catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(this, "Max No. Models is not a valid number.", "Input error",
          JOptionPane.ERROR_MESSAGE);

      return;
    }

    // reset whole configuration
    currentConfig.setSolverConfigName(txtSolverName.getText().trim());
    // SolverType.valueOf works because the combo box is filled from SolverType.values(), so the
    // selected item's string is always an enum constant name.
    currentConfig.setSolverType(SolverType.valueOf(cbxSolverType.getSelectedItem().toString()));
    currentConfig.setSolverPath(txtSolverPath.getText().trim());
    currentConfig.setMaxmodeln(maxModels);
    // Parameters are rebuilt from the table on every save, so rows removed in the table are gone
    // from the configuration too; blank and null rows are skipped below.
    currentConfig.setParameters(new ArrayList<String>());

    // make sure that a value which is currently edited is processed
    TableCellEditor editor = tblSolverParameters.getCellEditor();
    if (editor != null) {
      editor.stopCellEditing();
    }

    // process new parameters
    for (int i = 0; i < tblMdlSolverParameters.getRowCount(); i++) {
      Object cellValue = tblMdlSolverParameters.getValueAt(i, 0);
      if (cellValue != null && !cellValue.toString().trim().equals("")) {
        currentConfig.addParameter(tblMdlSolverParameters.getValueAt(i, 0).toString());
      }
    }

    // try to add the configuration
    boolean success = ARVisConfig.getInstance().addSolver(currentConfig);

    // check for new or existing configuration
    if (!success) {

      int answer = JOptionPane.showConfirmDialog(this,
          "Do you want to save the changed settings for this configuration?", "Solver configuration",
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      // Choosing No returns before the lists are refreshed and before listeners are notified; the
      // setters above have changed only the copy in currentConfig.
      if (answer == JOptionPane.YES_OPTION) {

        // updating the configuration
        success = ARVisConfig.getInstance().updateSolver(currentConfig);
      } else {

        // discard the changes
        return;
      }
    }

    // save configuration
    if (success) {

      try {
        ARVisConfigHandler.saveConfig(ARVisConfig.getInstance());
        JOptionPane.showMessageDialog(this, "Solver configuration successfully saved.", "New solver configuration",
            JOptionPane.INFORMATION_MESSAGE);
      } catch (ConfigurationParserException e) {
        JOptionPane.showMessageDialog(this, e.getMessage());
      }
    }

    // update lists and panels
    updateLstConfigurations();
    updateCurrentSolverGUI();
    Graphics graphics = pnlConfigurations.getGraphics();
    pnlConfigurations.update(graphics);
    graphics.dispose();
    this.invalidate();
    this.validate();
    this.repaint();

    // notify all other handlers
    ConfigChangedHandler.getInstance().notifyPreferencesChanged();
  }

  /**
   * Deletes the currently selected solver configuration in the list of available configurations.
   */
  private void deleteSolverConfiguration() {
    // check whether a configuration was selected (non-null is sufficient)
    if (lstConfigurations.getSelectedValue() != null) {

      // try to remove the selected configuration
      boolean deleted = ARVisConfig.getInstance().removeSolver(lstConfigurations.getSelectedValue().toString());

      // success message if positive removal result
      if (deleted) {

        JOptionPane.showMessageDialog(this, "Solver configuration successfully removed.", "Solver configuration removed",
            JOptionPane.INFORMATION_MESSAGE);
      }
    }

    // set current config to null (selection has been deleted and no selection is currently available)
    currentConfig = null;

    // update lists and panels
    updateLstConfigurations();
    updateCurrentSolverGUI();

    // notify all other handlers
    ConfigChangedHandler.getInstance().notifyPreferencesChanged();
  }

  /**
   * This method updates existing configuration in the {@code JList}.
   */
  private void updateLstConfigurations() {
    // update lists
    solverConfigNames.clear();

    // obtain all currently available solver configurations
    for (SolverConfig solverConfig : ARVisConfig.getInstance().getSolvers()) {
      solverConfigNames.add(solverConfig.getSolverConfigName());
    }

    // current configuration should be selected in the list
    // if currentConfig is null, then the selection should be deleted
    if (currentConfig != null) {
      // The config is selected again by its name, which may have changed on save; the scroll flag
      // brings it into view.
      lstConfigurations.setSelectedValue(currentConfig.getSolverConfigName(), true);
    } else {
      lstConfigurations.clearSelection();
    }
    // The list was built on the shared Vector, so after the Vector changes, updateUI forces the
    // list to show the new contents.
    lstConfigurations.updateUI();
  }

  /**
   * Updates the GUI for the current solver configuration.
   */
  private void updateCurrentSolverGUI() {

    // The details panel is rebuilt from scratch on every call, so the old panel must be taken out
    // first or both would sit in cell 1 0.
    if (pnlSolverDetails != null) {
      this.remove(pnlSolverDetails);
    }

    // initialize new panel
    pnlSolverDetails = new JPanel();

    // With no configuration, only the hint label is shown. The edit fields keep their last
    // objects, so saveSolverConfiguration must only be reachable from the Save button created in
    // this branch.
    if (currentConfig != null) {

      // configuration panel
      pnlSolverDetails = new JPanel(new MigLayout());

      lblSolverDetails = new JLabel("Solver Details");
      lblSolverDetails.setFont(lblSolverDetails.getFont().deriveFont(14f));

      lblSolverName = new JLabel("Solver Config Name:");
      txtSolverName = new JTextField(currentConfig.getSolverConfigName());
      txtSolverName.setPreferredSize(new Dimension(Props.TXTFIELDWIDTH, Props.TXTFIELDHEIGHT));

      lblSolverType = new JLabel("Solver Type:");
      cbxSolverType = new JComboBox(SolverType.values());
      cbxSolverType.setSelectedItem(currentConfig.getSolverType());
      cbxSolverType.setToolTipText("<html>" 
          + "<table><tr><td><b>DLV</b></td><td>...</td><td>DLV System (http://www.dlvsystem.com/)</td></tr>" 
          + "<tr><td><b>Potassco</b></td><td>...</td><td>Potassco family of solvers (http://potassco.sourceforge.net/)</td></tr>"
          + "<tr><td> </td><td> </td><td> Clingo3, Clingo4, unclasp,</td></tr>"
          + "<tr><td> </td><td> </td><td> gringo+claspD (combined via shell script), ...</td></tr></table>"
          + "</html>");

      lblSolverPath = new JLabel("Solver Path:");
      txtSolverPath = new JTextField(currentConfig.getSolverPath());
      txtSolverPath.setToolTipText("<html>Path to the solver binary, or an executable script <br/>"
          + "that contains a solving pipe-line (e.g., gringo | claspD)</html>");
      txtSolverPath.setPreferredSize(new Dimension(Props.TXTFIELDWIDTH, Props.TXTFIELDHEIGHT));
      btnSolverPath = new JButton("Select...");
      // add action listener for solver path selection
      btnSolverPath.addActionListener(new ActionListener() {

        public void actionPerformed(final ActionEvent e) {

          // Each file chooser opens in the shared current directory, and the directory of the
          // chosen file is stored back for the next chooser.
          solverFileChooser = new JFileChooser(PathHandler.getInstance().getCurrentPath());
          int retValue = solverFileChooser.showDialog(null, "Select");
          if (retValue == JFileChooser.APPROVE_OPTION) {
            String value = solverFileChooser.getSelectedFile().getAbsolutePath();

            PathHandler.getInstance().setCurrentPath(solverFileChooser.getCurrentDirectory().getAbsolutePath());

            // The chosen path is written into currentConfig at once, not only into the text field;
            // save later overwrites it with the trimmed field text anyway.
            currentConfig.setSolverPath(value);
            txtSolverPath.setText(value);
          }
        }
      });

      lblSolverMaxModels = new JLabel("Max No. Models:");
      txtSolverMaxModels = new JTextField(currentConfig.getMaxmodeln() + "");
      txtSolverMaxModels.setMinimumSize(new Dimension(100, Props.TXTFIELDHEIGHT));

      lblSolverParameters = new JLabel("Parameters:");
      tblMdlSolverParameters = new DefaultTableModel(0, 1);
      tblSolverParameters = new JTable(tblMdlSolverParameters);
      tblSolverParameters.setTableHeader(null);
      for (int i = 0; i < currentConfig.getParameters().size(); i++) {
        tblMdlSolverParameters.addRow(new Object[] {currentConfig.getParameters().get(i)});
      }
      // add one empty row for entering a new parameter
      tblMdlSolverParameters.addRow(new Object[1]);

      // table listener for adding additional row
      tblMdlSolverParameters.addTableModelListener(new TableModelListener() {

        public void tableChanged(final TableModelEvent event) {
          // Keeps exactly one trailing empty row: as soon as text lands in the last row, a fresh
          // blank row is appended. Adding that row fires this listener again, but the new last row
          // is empty, so the chain stops.
          if (tblSolverParameters.getRowCount() > 0) {
            Object lastValue = tblSolverParameters.getValueAt(tblSolverParameters.getRowCount() - 1, 0);
            
            if (lastValue != null && !lastValue.toString().trim().equals("")) {
              // An empty array gives a row whose single cell is null, the same as the Object[1]
              // row added at setup.
              tblMdlSolverParameters.addRow(new Object[] {});
            }
          }
        }
      });

      // intercept delete, backspace and enter keys on the table for deleting rows and moving the selection
      InputMap im = tblSolverParameters.getInputMap(JTable.WHEN_FOCUSED);
      ActionMap am = tblSolverParameters.getActionMap();
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DeleteRow");
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "DeleteRow");
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ChangedRow");
      am.put("DeleteRow", new AbstractAction() {

        private static final long serialVersionUID = 1L;

        public void actionPerformed(final ActionEvent event) {
          // Delete and Backspace act on rows only when no cell is being edited, so inside an
          // editor they still edit text.
          if (!tblSolverParameters.isEditing()) {
            int selectedRow = tblSolverParameters.getSelectedRow();
            // The last row is the blank entry row kept by the listener above, so it is never
            // deleted; -1 means no row is selected.
            if (selectedRow != -1 && selectedRow != tblSolverParameters.getRowCount() - 1) {
              tblMdlSolverParameters.removeRow(selectedRow);
            }
          }
        }
      });
      am.put("ChangedRow", new AbstractAction() {

        private static final long serialVersionUID = 1L;

        public void actionPerformed(final ActionEvent event) {
          // Enter first commits any open edit so the value check below sees the committed text.
          if (tblSolverParameters.getCellEditor() != null) {
            tblSolverParameters.getCellEditor().stopCellEditing();
          }

          if (tblSolverParameters.getSelectedRow() != -1) {
            Object currentValue = tblSolverParameters.getValueAt(tblSolverParameters.getSelectedRow(), 0);
            if (currentValue != null && !currentValue.toString().trim().equals("")) {
              if (tblSolverParameters.getSelectedRow() != tblSolverParameters.getRowCount() - 1) {
                // Enter on a filled row moves the selection down one row, but never past the last
                // row.
                tblSolverParameters.changeSelection(tblSolverParameters.getSelectedRow() + 1, 0, false, false);
              }
            } else if (tblSolverParameters.getSelectedRow() != tblSolverParameters.getRowCount() - 1) {
              // Pressing Enter on an empty row removes it, except the trailing blank entry row,
              // which is kept as in DeleteRow, so a row to enter parameters always remains.
              tblMdlSolverParameters.removeRow(tblSolverParameters.getSelectedRow());
            }
          }
        }
      });

      // put everything in scroll pane
      scrSolverParameters = new JScrollPane(tblSolverParameters, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      btnSaveSolverConfig = new JButton("Save Config");
      btnSaveSolverConfig.setIconTextGap(10);
      btnSaveSolverConfig.setPreferredSize(new Dimension(Props.BUTTONWIDTH, Props.BUTTONHEIGHT));
      btnSaveSolverConfig.addActionListener(new ActionListener() {

        public void actionPerformed(final ActionEvent event) {
          saveSolverConfiguration();
        }
      });

      // add everything panel
      pnlSolverDetails.add(lblSolverDetails, "cell 0 0, span, growx");
      pnlSolverDetails.add(lblSolverName, "cell 0 1, growx");
      pnlSolverDetails.add(txtSolverName, "cell 1 1, growx");
      pnlSolverDetails.add(lblSolverType, "cell 0 2, growx");
      pnlSolverDetails.add(cbxSolverType, "cell 1 2");
      pnlSolverDetails.add(lblSolverPath, "cell 0 3, growx");
      pnlSolverDetails.add(txtSolverPath, "cell 1 3, growx");
      pnlSolverDetails.add(btnSolverPath, "cell 2 3");
      pnlSolverDetails.add(lblSolverMaxModels, "cell 0 4, growx");
      pnlSolverDetails.add(txtSolverMaxModels, "cell 1 4");
      pnlSolverDetails.add(lblSolverParameters, "cell 0 5, span, growx");
      pnlSolverDetails.add(scrSolverParameters, "cell 0 6, span, growx");
      pnlSolverDetails.add(btnSaveSolverConfig, "cell 2 7, span, growx");

      // add the whole solver details panel
      this.add(pnlSolverDetails, "cell 1 0, align center, center");

    } else {

      lblNoSolverSelected = new JLabel("<html><br/>No solver configuration selected. <br/><br/>"
          + "Either create a new solver configuration <br/>" + " by clicking on the 'Add config' button <br/>"
          + "on the left, or edit a configuration by <br/>" + "selecting it from the pane.</html>");
      lblNoSolverSelected.setFont(lblNoSolverSelected.getFont().deriveFont(Font.PLAIN));

      pnlSolverDetails.add(lblNoSolverSelected);

      // add the whole solver details panel
      this.add(pnlSolverDetails, "cell 1 0, align center, center");
    }

    // validate and repaint layout
    validate();
    repaint();
  }
}

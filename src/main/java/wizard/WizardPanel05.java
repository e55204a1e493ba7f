package wizard;

import config.ARVisConfig;
import config.PathHandler;
import config.RuntimeConfig;

import graph.GraphVisualization;
import graph.VisualizationResult;

import imageexport.ImageExport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import txtexport.TXTExport;

/**
 * This Panel displays the Visualization. The data is displayed in a graph and the Result in one or multiple Models
 * (depending on the settings). The results can be exported to a TXT-File and the graph to an image file.
 * 
 */
public class WizardPanel05 extends JPanel implements ListSelectionListener {

    /** the serial version UID */
    private static final long serialVersionUID = 1L;

    /** the JScrollPane2 for the result */
    private JScrollPane jScrollPane2;

    /** the JScrollPane1 for the filter */
    private JScrollPane jScrollPane1;

    /** the JList which is used for filter */
    public JList jListPredicates;

    /** the JLabel which is used for the filter */
    private JLabel jLabelFilter;

    /** the JPanel3 of the BorderLayout */
    private JPanel jPanel3;

    /** the JPanel2 of the FlowLayout for the Buttons */
    private JPanel jPanel2;

    /** the JButton which is used for the TXT-export */
    private JButton jButtonExport;

    /** the JButton which is used for the Image-export */
    private JButton jButtonImageExport;

    /** the JPanel of the BorderLayout */
    private JPanel jPanel1;

    /** the JTextPane which is used for the result */
    public JTextPane textPaneResult;

    /** the visualization result */
    private VisualizationResult result;

    /** the JList which is used for the models */
    private JList jListModels;

    /** the ListModel which is used to display the models */
    private ListModel listModel;

    /** the JScrollPane for the list of models */
    private JScrollPane jScrollPane;

    /** the JPanel of the BorderLayout for the selection of models */
    private JPanel jPanelLeft;

    /** the JLabel which is used for the models */
    private JLabel jLabel1;

    /** the graph-viewer */
    private GraphVisualization graph;

    /** the JLabel which is used for the layouts */
    private JLabel jLabelLayout;

    /** the JButton which is used for the KK-layout */
    private JButton jButtonKKLayout;

    /** the JButton which is used for the FR-layout */
    private JButton jButtonFRLayout;

    /** the JCheckBox which is used to combine more than one model in the graph */
    private JCheckBox jCheckBoxCombineModels;

    /**
     * default constructor
     */
    public WizardPanel05() {
        // Builds every component once; the lists stay empty until update() fills them from the
        // runtime config.
        initGUI();
    }

    /**
     * updates the data which is used in this panel (graph, models, result, filter)
     */
    public void update() {
        // Order matters: the model list replaces the result and redraws the graph first, then the
        // predicate list is refilled, then the coloring uses that fresh filter selection.
        updateModelList();
        updateFilterList();
        updateValueList();
    }

    /**
     * creates the list with all existing models in the result
     */
    private void updateModelList() {
        // get all models
        result = ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult();
        // The result must already be present in the runtime config; an empty edge list gives an
        // empty model list and leaves the graph untouched.
        int modelCount = result.getAllModelEdges().size();

        // create vector for Model List
        Vector<String> mods = new Vector<String>();

        // generate a list of all models
        for (int i = 0; i < modelCount; i++) {
            // Models without a name get a 1-based label, so index 0 shows as "Model 1" while
            // graph.update still gets 0.
            String modelName = result.getAllModelEdges().get(i).getName();
            if (modelName == null)
                mods.add("Model " + (i + 1));
            else
                mods.add(modelName);
        }

        // set model-list
        ListModel listModel = new DefaultComboBoxModel(mods);
        // Replacing the model fires no selection change, so the graph is redrawn explicitly below.
        jListModels.setModel(listModel);

        // set first model
        if (jListModels.getModel().getSize() > 0) {
            // Selecting index 0 already triggers the list listener's graph.update(0); the direct
            // call below repeats it.
            jListModels.setSelectedIndex(0);

            // update Graph with first model
            graph.update(0);
        }
    }

    /**
     * creates the list with all existing predicates in the filter list
     */
    private void updateFilterList() {
        // get all Predicates
        RuntimeConfig runtimeConfig = ARVisConfig.getInstance().getRuntimeConfig();
        // Replacing the list data drops any earlier predicate selection, so the coloring is
        // recomputed afterwards in update().
        jListPredicates.setListData(runtimeConfig.getExec1Result().getPredicates().toArray());
    }

    /**
     * updates the value list which is used for coloring of the graph
     */
    private void updateValueList() {
        // Recomputes the coloring from the current predicate selection; it runs on every selection
        // event, including intermediate adjusting ones.
        graph.updateColoredValueList();
    }

    /**
     * initialize the GUI of the panel
     */
    private void initGUI() {
        // The graph sits in CENTER so it takes the space left over by the model list (WEST) and
        // the result and filter column (EAST).
        BorderLayout thisLayout = new BorderLayout();
        this.setLayout(thisLayout);
        this.setPreferredSize(new Dimension(400, 300));
        jPanel1 = new JPanel();
        BorderLayout jPanel1Layout = new BorderLayout();
        jPanel1.setLayout(jPanel1Layout);
        this.add(jPanel1, BorderLayout.EAST);
        jPanel1.setPreferredSize(new java.awt.Dimension(300, 274));
        // panel for result
        JPanel jPanelResult = new JPanel(new BorderLayout());
        JLabel jLabelResult = new JLabel("Answer sets (for selected nodes):");
        jLabelResult.setBorder(BorderFactory.createEmptyBorder(15, 0, 3, 0));
        jPanelResult.add(jLabelResult, BorderLayout.NORTH);

        // add TextPane
        textPaneResult = new JTextPane();
        textPaneResult.setEditable(false);
        // The pane is read-only, so this only affects where a drag gesture would drop; the content
        // is set as HTML by the graph.
        textPaneResult.setDropMode(javax.swing.DropMode.USE_SELECTION);
        textPaneResult.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        textPaneResult.setContentType("text/html");
        jScrollPane2 = new JScrollPane(textPaneResult, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jPanelResult.add(jScrollPane2, BorderLayout.CENTER);
        jPanel1.add(jPanelResult, BorderLayout.CENTER);

        jPanel2 = new JPanel();
        FlowLayout jPanel2Layout = new FlowLayout();
        jPanel2Layout.setAlignment(java.awt.FlowLayout.RIGHT);
        jPanel2.setLayout(jPanel2Layout);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.setPreferredSize(new java.awt.Dimension(300, 37));

        jButtonImageExport = new JButton();
        jPanel2.add(jButtonImageExport);
        jButtonImageExport.setText("Export Graph");
        jButtonImageExport.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonImageExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonImageActionPerformed(evt);
            }
        });

        jButtonExport = new JButton();
        jPanel2.add(jButtonExport);
        jButtonExport.setText("Export Results");
        jButtonExport.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportActionPerformed(evt);
            }
        });

        jPanel3 = new JPanel();
        BorderLayout jPanel3Layout = new BorderLayout();
        jPanel1.add(jPanel3, BorderLayout.NORTH);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3.setPreferredSize(new java.awt.Dimension(300, 100));

        jLabelFilter = new JLabel();
        jPanel3.add(jLabelFilter, BorderLayout.NORTH);
        jLabelFilter.setText("Filter predicates:");
        jLabelFilter.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));

        DefaultComboBoxModel jListPredicatesModel = new DefaultComboBoxModel(new String[] {});
        jListPredicates = new JList();
        jListPredicates.setModel(jListPredicatesModel);
        // This panel is the listener, so any change in the predicate selection recolors the graph
        // through valueChanged.
        jListPredicates.addListSelectionListener(this);
        jScrollPane1 = new JScrollPane(jListPredicates,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jPanel3.add(jScrollPane1, BorderLayout.CENTER);

        // Viewer options
        JPanel viewerOptionsContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // layout for graph
        JPanel layoutOptionsContainer = new JPanel(new BorderLayout());
        jLabelLayout = new JLabel("Layout graph:");
        jButtonKKLayout = new JButton();
        jButtonKKLayout.setText("KK");
        jButtonKKLayout.setToolTipText("Kamada-Kawai algorithm (Distribution)");
        jButtonKKLayout.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonKKLayout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonKKLayoutActionPerformed(evt);
            }
        });
        jButtonFRLayout = new JButton();
        jButtonFRLayout.setText("FR");
        jButtonFRLayout.setToolTipText("Fruchterman-Reingold algorithm (Neighbors)");
        jButtonFRLayout.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonFRLayout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFRLayoutActionPerformed(evt);
            }
        });
        
        viewerOptionsContainer.add(jLabelLayout);
        layoutOptionsContainer.add(jButtonKKLayout, BorderLayout.WEST);
        layoutOptionsContainer.add(jButtonFRLayout, BorderLayout.EAST);
        viewerOptionsContainer.add(layoutOptionsContainer);
        viewerOptionsContainer.add(new JLabel(
                "<html><body>Mouse-Left: Select/Move one or more nodes<br>Mouse-Wheel: Zoom<br>Mouse-Right: Move complete Graph</body><html>"));

        // add view to graph-viewer
        graph = new GraphVisualization(textPaneResult, jListPredicates);
        JPanel viewer = graph.getVisualizationViewer();
        JPanel viewerContainer = new JPanel(new BorderLayout());

        // graph options
        viewerContainer.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15),
                BorderFactory.createTitledBorder("Graph Visualization:")));
        viewerContainer.add(viewer, BorderLayout.CENTER);
        viewerContainer.add(viewerOptionsContainer, BorderLayout.SOUTH);

        this.add(viewerContainer, BorderLayout.CENTER);
        // At build time the container has not been laid out and its size is still zero; the
        // BorderLayout sizes the viewer later.
        viewer.setSize(viewerContainer.getSize());

        // initialize the list of models for Model: the models get provided from Result of ExecutionPanel2
        listModel = new DefaultComboBoxModel(new String[] {});
        jListModels = new JList();
        // Single selection, because graph.update takes exactly one model index.
        jListModels.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListModels.setModel(listModel);
        jListModels.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent arg0) {
                int index = jListModels.getSelectedIndex();
                // A negative index means the selection was cleared, for example when the model is
                // replaced; the graph is then left as it is.
                if (index >= 0)
                    graph.update(index); /* update the Graph with the selected Model */
            }

        });
        jScrollPane = new JScrollPane(jListModels, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jPanelLeft = new JPanel(new BorderLayout());
        this.add(jPanelLeft, BorderLayout.WEST);
        jPanelLeft.add(jScrollPane, BorderLayout.CENTER);

        jLabel1 = new JLabel();
        jPanelLeft.add(jLabel1, BorderLayout.NORTH);
        jLabel1.setText("Graph model:");
        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));

        // initialize the CheckBox for combine models in one graph
        jCheckBoxCombineModels = new JCheckBox("Combine Models");
        // The checkbox starts from the stored flag, so the choice carries over between visits to
        // this panel.
        jCheckBoxCombineModels.setSelected(ARVisConfig.getInstance().getRuntimeConfig().isGenerateOneGraph());
        jCheckBoxCombineModels.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent arg0) {
                // Fires on both select and deselect, so each toggle regenerates the edges once.
                changeCombineModels();
            }
        });
        jPanelLeft.add(jCheckBoxCombineModels, BorderLayout.SOUTH);

        // layout the graph if wizard panel gets shown
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // A fresh FR layout runs each time the panel becomes visible, so manual node moves
                // are lost when the panel is shown again.
                graph.layoutFR();
            }
        });

    }

    /**
     * to update the different models if the checkbox to combine models has changed
     */
    private void changeCombineModels() {

        // set flag in application-config
        ARVisConfig.getInstance().getRuntimeConfig().setGenerateOneGraph(jCheckBoxCombineModels.isSelected());

        // The edges are rebuilt from the new flag before update() reads them back into the model
        // list.
        VisualizationResult visResult = ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult();
        if (visResult != null)
            visResult.generateEdges();

        // select first model
        jListModels.setSelectedIndex(0);
        // In combined mode only one graph exists, at index 0, so the list is locked to that entry.
        if (jCheckBoxCombineModels.isSelected()) {
            jListModels.setEnabled(false);
            graph.update(0);
        } else {
            int index = jListModels.getSelectedIndex();
            if (index >= 0)
                graph.update(index);
            jListModels.setEnabled(true);
        }
        // Rebuilds the model list from the regenerated edges and reselects index 0, so the graph
        // shows the first model either way.
        update();
    }

    /**
     * export the result to an TXT-file
     */
    private void jButtonExportActionPerformed(java.awt.event.ActionEvent evt) {

        // get the file location where to store the result
        JFileChooser fc = new JFileChooser(PathHandler.getInstance().getCurrentPath());
        fc.setFileFilter(new FileFilter() {
            public String getDescription() {
                return "TXT-File (.txt)";
            }

            public boolean accept(File f) {
                // Folders must pass the filter or the user cannot navigate into them.
                if (!f.getName().toLowerCase().endsWith(".txt") && !f.isDirectory())
                    return false;
                return true;
            }
        });
        fc.setDialogType(fc.SAVE_DIALOG);
        int retValue = fc.showDialog(this.getParent(), "Save");

        // OK
        if (retValue == JFileChooser.APPROVE_OPTION) {
            // filepath
            String path = fc.getSelectedFile().getAbsolutePath();
            // check that '.txt' is set
            if (!path.toLowerCase().endsWith(".txt"))
                path += ".txt";

            // export data
            TXTExport exporter = new TXTExport(path);
            // Reads its data from a path only; what is exported does not depend on the current
            // graph selection.
            exporter.export();
        }
    }

    /**
     * export the graph to an image file
     */
    private void jButtonImageActionPerformed(java.awt.event.ActionEvent evt) {

        // get the file location where to store the image
        JFileChooser fc = new JFileChooser(PathHandler.getInstance().getCurrentPath());
        fc.setFileFilter(new FileFilter() {
            public String getDescription() {
                return "Image-File (.png, .jpg)";
            }

            public boolean accept(File f) {
                // Names are compared in lower case here and in the extension check below, so
                // "a.PNG" is saved as "a.PNG".
                if (!f.getName().toLowerCase().endsWith(".png") && !f.getName().toLowerCase().endsWith(".jpg")
                        && !f.isDirectory())
                    return false;
                return true;
            }
        });
        fc.setDialogType(fc.SAVE_DIALOG);
        int retValue = fc.showDialog(this.getParent(), "Save");

        // OK
        if (retValue == JFileChooser.APPROVE_OPTION) {

            // get filepath
            String path = fc.getSelectedFile().getAbsolutePath();

            // check that '.png' or '.jpg' is set
            if (!(path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg")))
                path += ".png";

            // export data
            ImageExport exporter = new ImageExport(path, graph.getVisualizationViewer());
            // Exports the viewer panel as it is currently shown, including zoom and node
            // positions.
            exporter.export();
        }
    }

    /**
     * layout of graph with KK-Algorithm
     * 
     * @param evt
     *            the ActionEvent
     */
    private void jButtonKKLayoutActionPerformed(java.awt.event.ActionEvent evt) {
        // Re-layouts the current graph only; the model and coloring stay the same.
        graph.layoutKK();
    }

    /**
     * layout of graph with FR-Algorithm
     * 
     * @param evt
     *            the ActionEvent
     */
    private void jButtonFRLayoutActionPerformed(java.awt.event.ActionEvent evt) {
        // Same as the automatic layout done when the panel is shown.
        graph.layoutFR();
    }

    /**
     * updates the coloring of the graph if the selection of predicates has changed
     * 
     * @param e
     *            the ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // update value-list for coloring
        updateValueList();
    }
}

/*
 * Handles the fourth step. Before display it runs an ASExecutionDialog on the exec2 settings and
 * wraps any result in a VisualizationResult kept in the runtime config. When shown, it fills the
 * output text and the two predicate lists and restores their saved selections. When hidden, it
 * saves both selections as the edge and highlight filters before calling generateEdges on the
 * stored result. Without a result the wizard returns to step three.
 */
package wizard;

import com.nexes.wizard.WizardPanelDescriptor;

import config.ARVisConfig;
import config.RuntimeConfig;

import graph.VisualizationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WizardPanel04_Descriptor extends WizardPanelDescriptor 
{
	/**
	 * Key that WizardPanel03_Descriptor's forward target uses.
	 */
	public final static String IDENTIFIER = "GenerateGraph";

	private WizardPanel04 panel;

	public WizardPanel04_Descriptor() 
	{
		super();
		panel = new WizardPanel04();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);    
	}

	public Object getNextPanelDescriptor() 
	{
        // Goes forward to the result step.
        return WizardPanel05_Descriptor.IDENTIFIER;        
	}

	public Object getBackPanelDescriptor() 
	{
		return WizardPanel03_Descriptor.IDENTIFIER;
	}
    
	@Override
    public void aboutToDisplayPanel()
    {
		ProgressViewer.getInstance().setCurrentPanel(3);
		
        RuntimeConfig runtimeConfig = ARVisConfig.getInstance().getRuntimeConfig();
        ASExecutionDialog dialog = new ASExecutionDialog(getWizard().getDialog(), runtimeConfig.getExec2());
        
        // A null result also clears any earlier VisualizationResult, so displayingPanel goes back
        // instead of showing stale output.
        if (dialog.getResult() != null)
            runtimeConfig.setExec2VisualizationResult(new VisualizationResult(dialog.getResult()));
        else runtimeConfig.setExec2VisualizationResult(null);
    }

    @Override
    public void displayingPanel() 
    {
        RuntimeConfig runtimeConfig = ARVisConfig.getInstance().getRuntimeConfig();
        
        VisualizationResult visResult = runtimeConfig.getExec2VisualizationResult();
        if (visResult != null)
        {
            //get flattened output, predicates with arity 2 and selected edges (for generate)
            panel.jTextAreaResult.setText(visResult.toString());
            // The edge list gets the arity-2 predicates, the highlight list those of arity 1
            // (nodes) and 2 (edges), "as" left out in both.
            List<String> predicates = visResult.getPredicatesWithArity2NonAS();
            List<String> highlights = new ArrayList<String>();
            // Keeps entries of the form "name / 1" or "name / 2" that are not the "as" predicate.
            // "p / 1" and "q / 2" pass; "r / 3", "p / 12" and "as / 2" do not.
            for (String p : visResult.getPredicatesWithArity())
                if (p.matches(".* / [12]") && !p.startsWith("as / "))
                    highlights.add(p);
            panel.jListPredicates.setListData(new Vector<String>(predicates));
            panel.jListHighlight.setListData(new Vector<String>(highlights));
            
        	List<String> selectedPred = ARVisConfig.getInstance().
        			getRuntimeConfig().getExec2ResultEdgePredFilter();
        	List<Integer> selectedIndices = new ArrayList<Integer>();
            
        	//restore state of selected edge predicates
        	if (selectedPred != null)
            {
                // Unlike step two, there is no select-all fallback. setListData clears the
                // selection, so a null filter leaves nothing selected, and an empty filter selects
                // nothing either.
                for (int i = 0; i < predicates.size(); i++)
                    if (selectedPred.contains(predicates.get(i)))
                        selectedIndices.add(i);
                
                int[] selectedIndicesArray = new int[selectedIndices.size()];
                for (int i = 0; i < selectedIndices.size(); i++)
                	selectedIndicesArray[i] = selectedIndices.get(i);
                panel.jListPredicates.setSelectedIndices(selectedIndicesArray);
            }
        	
        	selectedPred = ARVisConfig.getInstance().
        			getRuntimeConfig().getExec2ResultEdgePredHighlightFilter();

        	//restore state of selected highlighted edge predicates
        	if (selectedPred != null)
        	{	
        		// Started again so that indices from the edge list are not carried over into the
        		// highlight list, whose own entries are matched.
        		selectedIndices = new ArrayList<Integer>();
                // Indices are matched against the highlight list's own entries, so a predicate
                // present in both lists can be selected in each.
                for (int i = 0; i < highlights.size(); i++)
                    if (selectedPred.contains(highlights.get(i)))
                        selectedIndices.add(i);
                
                int[] selectedIndicesArray = new int[selectedIndices.size()];
                for (int i = 0; i < selectedIndices.size(); i++)
                	selectedIndicesArray[i] = selectedIndices.get(i);
                panel.jListHighlight.setSelectedIndices(selectedIndicesArray);
            }
        }
        else
        {
            getWizard().setCurrentPanel(getBackPanelDescriptor());
        }
    }
    
    @Override
    public void aboutToHidePanel()
    {
    	List<String> predicates = new ArrayList<String>();
    	// Selected entries come back in list order and are stored by their text; an empty
    	// selection stores an empty filter.
    	Object[] p = panel.jListPredicates.getSelectedValues();
		for (int i = 0; i < p.length; i++)
		{
			predicates.add(p[i].toString());
		}
		//save selected predicates
		ARVisConfig.getInstance().
			getRuntimeConfig().setExec2ResultEdgePredFilter(predicates);
		
		List<String> predicatesHighlighted = new ArrayList<String>();
    	Object[] h = panel.jListHighlight.getSelectedValues();
		for (int i = 0; i < h.length; i++)
		{
			predicatesHighlighted.add(h[i].toString());
		}
		//save selected highlighted predicates
		ARVisConfig.getInstance().
			getRuntimeConfig().setExec2ResultEdgePredHighlightFilter(predicatesHighlighted);
		
		VisualizationResult visResult =  ARVisConfig.getInstance().
				getRuntimeConfig().getExec2VisualizationResult();
		
		// Called only after both filters are stored, so edge generation sees the selections just
		// made.
		if (visResult != null)
			visResult.generateEdges();
	}
}

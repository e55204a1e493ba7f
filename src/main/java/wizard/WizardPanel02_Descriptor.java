/*
 * Handles the wizard step that runs the first execution and lets the user choose which of its
 * predicates go forward. Before the page shows, it creates an ASExecutionDialog for the exec1
 * settings and stores the dialog's result in the shared runtime config. On display it fills the
 * panel from that result and restores the saved selection, or selects everything. On hide it
 * stores the chosen entries as the exec1 predicate filter, which WizardPanel03_Descriptor then
 * passes to fact generation; with no result, the wizard goes back to the first step.
 */
package wizard;

import com.nexes.wizard.WizardPanelDescriptor;

import config.ARVisConfig;
import config.RuntimeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Description for the second step of the wizard.
 * Allows for selection of predicates in the flattened output of the first execution step.
 * The selected predicates are used as filter at the flattening step*/
public class WizardPanel02_Descriptor extends WizardPanelDescriptor 
{
	/**
	 * Key that the wizard routes by; WizardPanel03_Descriptor's back target points here.
	 */
	public final static String IDENTIFIER = "SelectPredicates";

	private WizardPanel02 panel;

	public WizardPanel02_Descriptor() 
	{
		super();
		panel = new WizardPanel02();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);    
	}

	public Object getNextPanelDescriptor() 
	{
		return WizardPanel03_Descriptor.IDENTIFIER;        
	}

	public Object getBackPanelDescriptor() 
	{
		// Goes back to the step that runs the first execution.
		return WizardPanel01_Descriptor.IDENTIFIER;
	}

	@Override
	public void aboutToDisplayPanel() 
	{
		// Steps report increasing progress indices: 1 here, 2 and 3 in the next two descriptors.
		ProgressViewer.getInstance().setCurrentPanel(1);
		
		ARVisConfig configuration = ARVisConfig.getInstance();
		RuntimeConfig runtimeConfig = configuration.getRuntimeConfig();
		
		ASExecutionDialog dialog = new ASExecutionDialog(getWizard().getDialog(), runtimeConfig.getExec1());
		// The result is stored even when it is null; displayingPanel checks for that and sends the
		// user back.
		runtimeConfig.setExec1Result(dialog.getResult());
	}


	@Override
	public void displayingPanel() 
	{
        RuntimeConfig runtimeConfig = ARVisConfig.getInstance().getRuntimeConfig();
        
        // A missing result means there is nothing to filter, so the else branch returns to the
        // execution step.
        if (runtimeConfig.getExec1Result() != null)
        {
            //get flattened output and available predicates
            panel.jTextAreaResult.setText(runtimeConfig.getExec1Result().toString());
            List<String> predicates = runtimeConfig.getExec1Result().getPredicatesWithArity();   
            panel.jListPredicates.setListData(new Vector<String>(predicates));            
            
            //select previous selection of predicates, or select all predicates in list
        	List<String> selectedPred = ARVisConfig.getInstance().
        			getRuntimeConfig().getExec1ResultPredicateFilter();
        	List<Integer> selectedIndices = new ArrayList<Integer>();
        	
            // The saved filter is used only when it is non-empty; otherwise everything is
            // selected. For example, with predicates ["p / 1", "q / 2"] and a saved filter ["q /
            // 2", "s / 1"], only index 1 is selected, and "s / 1", absent now, is dropped.
            if (predicates != null && 
            	selectedPred != null && selectedPred.size() > 0)
            {
                for (int i = 0; i < predicates.size(); i++)
                    if (selectedPred.contains(predicates.get(i)))
                        selectedIndices.add(i);
                int[] selectedIndicesArray = new int[selectedIndices.size()];
                for (int i = 0; i < selectedIndices.size(); i++)
                	selectedIndicesArray[i] = selectedIndices.get(i);
                panel.jListPredicates.setSelectedIndices(selectedIndicesArray);
            }            
            else
            {
            	// Selects the whole range; three predicates give the interval 0 to 2.
            	if (predicates != null && predicates.size() > 0)
            		panel.jListPredicates.setSelectionInterval(0, predicates.size() - 1);
            }
        }
        else
        {
            // Redirects instead of showing an empty page.
            getWizard().setCurrentPanel(getBackPanelDescriptor());
        }
    }


	@Override
    public void aboutToHidePanel()
    {
		// Entries arrive in list order and are stored by their text. An empty selection stores an
		// empty filter, which the next display treats like no filter and so selects every entry
		// again.
		Object[] predicates = panel.jListPredicates.getSelectedValues();
		List<String> stringList = new ArrayList<String>();
		for (int i = 0; i < predicates.length; i++)
			stringList.add(predicates[i].toString());
		
		ARVisConfig.getInstance().
			getRuntimeConfig().setExec1ResultPredicateFilter(stringList);
    }
}

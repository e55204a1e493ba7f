/*
 * Handles the third step: before each display it turns the first execution's answer sets, filtered
 * by the predicates chosen in step two, into fact code. It stores that code as exec2's code and
 * shows it in the panel; hiding the page saves nothing.
 */
package wizard;

import asp.CodeGenerator;

import com.nexes.wizard.WizardPanelDescriptor;

import config.ARVisConfig;
import config.RuntimeConfig;

public class WizardPanel03_Descriptor extends WizardPanelDescriptor 
{
    public final static String IDENTIFIER = "GenerateAS";

    private WizardPanel03 panel;

    public WizardPanel03_Descriptor() 
    {
        super();
        panel = new WizardPanel03();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(panel);    
    }

    public Object getNextPanelDescriptor() 
    {
        return WizardPanel04_Descriptor.IDENTIFIER;        
    }

    public Object getBackPanelDescriptor() 
    {
        return WizardPanel02_Descriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() 
    {
    	ProgressViewer.getInstance().setCurrentPanel(2);
    	
        RuntimeConfig runtimeConfig = ARVisConfig.getInstance().getRuntimeConfig();
        // Regenerated every time the page is about to show, so a changed predicate selection in
        // step two always reaches exec2.
        String code = CodeGenerator.generateFacts(runtimeConfig.getExec1Result().getAnswerSets(),
            runtimeConfig.getExec1ResultPredicateFilter());
     
        //set generated code in config for exec2
        runtimeConfig.getExec2().setCode(code);
        panel.textAreaResult.setText(code);
    }

    @Override
    public void aboutToHidePanel()
    {   
    }

    /**
     * Delegates to the panel, which empties both the file list and exec2's configured files.
     */
    public void clearFields()
    {
        panel.clearFields();
    }
}

package wizard;

import com.nexes.wizard.WizardPanelDescriptor;

/**
 * Panel-Descriptor for Panel05
 * 
 */
public class WizardPanel05_Descriptor extends WizardPanelDescriptor {

    /** the Identifier of the wizard-panel */
    public static final String IDENTIFIER = "Result";

    /** Panel05 */
    private WizardPanel05 panel;

    /**
     * Default Constructor
     */
    public WizardPanel05_Descriptor() {
        // create new Panel05
        panel = new WizardPanel05();

        // identifier and panel
        setPanelDescriptorIdentifier(IDENTIFIER);
        // The panel is created once here and reused; its content is refreshed on every display
        // instead of rebuilding it.
        setPanelComponent(panel);
    }

    /**
     * returns the next panel-descriptor-identifier
     */
    public Object getNextPanelDescriptor() {
        // Null marks this as the last wizard step.
        return null;
    }

    /**
     * returns the back panel-descriptor-identifier
     */
    public Object getBackPanelDescriptor() {
        // Must match the identifier of the graph generation step's descriptor, or the back button
        // leads nowhere.
        return WizardPanel04_Descriptor.IDENTIFIER;
    }

    /**
     * executed before the panel is shown
     */
    public void aboutToDisplayPanel() {
        // set progress-bar
        ProgressViewer.getInstance().setCurrentPanel(4);
        // update the panel
        panel.update();
    }
}

/*
 * Wraps WizardPanel01 as the wizard's first step under the identifier ExecuteDLV. Next leads to
 * WizardPanel02's step, there is no back step, and showing this step highlights index 0 in the
 * progress strip.
 */
package wizard;

import com.nexes.wizard.WizardPanelDescriptor;

public class WizardPanel01_Descriptor extends
		WizardPanelDescriptor {
	
	public static final String IDENTIFIER = "ExecuteDLV";
	private WizardPanel01 panel;

	public WizardPanel01_Descriptor() {
		panel = new WizardPanel01();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	@Override
	public Object getNextPanelDescriptor() {
		return WizardPanel02_Descriptor.IDENTIFIER;
	}

	@Override
	public Object getBackPanelDescriptor() {
		// No go back button
		return null;
	}

	@Override
	public void aboutToHidePanel() {
		
	}
	
	@Override
	public void aboutToDisplayPanel() {
		ProgressViewer.getInstance().setCurrentPanel(0);
	}	
	
	public void clearFields(){
		panel.clearFields();
	}

}

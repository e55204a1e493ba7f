// Stand-in for the outside wizard framework (com.nexes.wizard), which no registry serves:
// a small working replacement with the members the program calls.
package com.nexes.wizard;

import java.awt.Component;

/**
 * One step of a {@link Wizard}: its identifier, its panel and the identifiers of the steps before
 * and after it. Subclasses override the navigation methods and the display hooks.
 */
public class WizardPanelDescriptor {

	private Object identifier;
	private Component component;
	private Wizard wizard;

	/** Sets the identifier this step is registered under. */
	public final void setPanelDescriptorIdentifier(Object id) {
		identifier = id;
	}

	/** Sets the panel shown for this step. */
	public final void setPanelComponent(Component panel) {
		component = panel;
	}

	/** Returns the panel shown for this step. */
	public final Component getPanelComponent() {
		return component;
	}

	/** Returns the wizard this step is registered with, or null before registration. */
	public final Wizard getWizard() {
		return wizard;
	}

	final void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	/** Returns the identifier of the next step; null marks the last step. */
	public Object getNextPanelDescriptor() {
		return null;
	}

	/** Returns the identifier of the previous step; null disables Back. */
	public Object getBackPanelDescriptor() {
		return null;
	}

	/** Called before the panel is shown. */
	public void aboutToDisplayPanel() {
	}

	/** Called once the panel is shown. */
	public void displayingPanel() {
	}

	/** Called before the wizard leaves this panel. */
	public void aboutToHidePanel() {
	}
}

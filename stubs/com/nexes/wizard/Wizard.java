// Stand-in for the outside wizard framework (com.nexes.wizard), which no registry serves:
// a small working replacement with the members the program calls.
package com.nexes.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog that shows one registered {@link WizardPanelDescriptor} at a time, with Back, Next
 * (Finish on the last step) and Cancel buttons. Finish and Cancel close the dialog as its close
 * box does.
 */
public class Wizard {

	private final Frame owner;
	private final JDialog dialog;
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);
	private final JButton backButton = new JButton("< Back");
	private final JButton nextButton = new JButton("Next >");
	private final JButton cancelButton = new JButton("Cancel");
	private final Map<Object, WizardPanelDescriptor> descriptors = new HashMap<Object, WizardPanelDescriptor>();
	private WizardPanelDescriptor current;

	/** Creates the wizard dialog, owned by the given frame. */
	public Wizard(Frame owner) {
		this.owner = owner;
		dialog = new JDialog(owner);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		dialog.add(cardPanel, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		backButton.addActionListener(e -> setCurrentPanel(current.getBackPanelDescriptor()));
		nextButton.addActionListener(e -> {
			Object next = current.getNextPanelDescriptor();
			if (next == null)
				close();
			else
				setCurrentPanel(next);
		});
		cancelButton.addActionListener(e -> close());
	}

	private void close() {
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}

	/** Returns the dialog that holds the current panel and the buttons. */
	public JDialog getDialog() {
		return dialog;
	}

	/** Returns the frame that owns the dialog. */
	public Frame getOwner() {
		return owner;
	}

	/** Enables or disables the Cancel button. */
	public void setCancelButtonEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	/** Registers a step under the given identifier. */
	public void registerWizardPanel(Object id, WizardPanelDescriptor descriptor) {
		descriptor.setWizard(this);
		descriptors.put(id, descriptor);
		cardPanel.add(descriptor.getPanelComponent(), id.toString());
	}

	/**
	 * Leaves the current step and shows the one registered under id: aboutToHidePanel on the old
	 * step, aboutToDisplayPanel on the new one, then it is shown and displayingPanel is called
	 * (which may move the wizard on again).
	 */
	public void setCurrentPanel(Object id) {
		WizardPanelDescriptor next = descriptors.get(id);
		if (current != null)
			current.aboutToHidePanel();
		next.aboutToDisplayPanel();
		current = next;
		backButton.setEnabled(next.getBackPanelDescriptor() != null);
		nextButton.setText(next.getNextPanelDescriptor() == null ? "Finish" : "Next >");
		cards.show(cardPanel, id.toString());
		next.displayingPanel();
	}
}

/*
 * Provides the single progress strip shown at the top of the wizard: the program icon followed by
 * labels for the five steps. It is created lazily on first use. setCurrentPanel outlines the label
 * at the given index and colours it navy, and greys every other label. WizardPanel01_Descriptor
 * sets index 0 when its panel is shown.
 */
package wizard;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ProgressViewer {
	
	/**
	 * Navy, RGB 0,0,128, used for both the border and the text of the active step.
	 */
	private static final Color highlightColor = new Color(0,0,128);
	
	private JPanel panel;
	private List<JLabel> labels;

	private static ProgressViewer viewer;
	
	private ProgressViewer() {
		panel = new JPanel();
		labels = new ArrayList<JLabel>();
		
		labels.add(new JLabel("ASP Program 1 (Nodes)"));
		labels.add(new JLabel("Flattening"));
		labels.add(new JLabel("ASP Program 2 (Relations)"));
		labels.add(new JLabel("Edge Selection"));
		labels.add(new JLabel("Visualization"));
		
		ImageIcon icon = new ImageIcon(ClassLoader.getSystemClassLoader().getResource("img/icon.png"));
		icon = new ImageIcon(icon.getImage().getScaledInstance(40, 40, 100));
		
		panel.add(new JLabel(icon));
		panel.add(labels.get(0));
		panel.add(labels.get(1));
		panel.add(labels.get(2));
		panel.add(labels.get(3));
		panel.add(labels.get(4));
		
		// Starts with the first step highlighted.
		setCurrentPanel(0);
	}
	
	/**
	 * Creates the viewer on the first call and returns that same instance afterwards.
	 */
	public static ProgressViewer getInstance() {
		if (viewer == null)
			viewer = new ProgressViewer();
		return viewer;
	}
	
	/**
	 * Label indices run from 0 to 4. An index outside that range makes every label grey and throws
	 * nothing.
	 */
	public void setCurrentPanel(int index) {
		for (int i = 0; i < labels.size(); i++) {
			Border paddingBorder = BorderFactory.createEmptyBorder(5,5,5,5);
			Border activeBorder = BorderFactory.createLineBorder(highlightColor,2);
			Border inactiveBorder = BorderFactory.createLineBorder(Color.gray,1);
			if (i == index) {
				labels.get(i).setBorder(BorderFactory.createCompoundBorder(activeBorder,paddingBorder));
				labels.get(i).setForeground(highlightColor);
			}
			else {
				labels.get(i).setBorder(BorderFactory.createCompoundBorder(inactiveBorder,paddingBorder));
				labels.get(i).setForeground(Color.gray);
			}
		}
	}
	
	public JPanel getPanel(){
		return viewer.panel;
	}
}

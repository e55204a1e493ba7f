/*
 * Builds the Swing page that shows the first execution's output in a read-only, word-wrapping text
 * area, with a scrollable predicate list underneath for the user to pick from. The page holds no
 * logic of its own: WizardPanel02_Descriptor writes the result text and list entries into the two
 * public components before the page shows, and reads the list selection when the page is left.
 */
package wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;

public class WizardPanel02 extends JPanel 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Public so the descriptor can replace its entries with setListData and read the selection
	 * back; the two placeholder items set in initGUI stay only when no execution result is
	 * present.
	 */
	public JList jListPredicates;
	private JScrollPane jScrollPane1;
	public JTextArea jTextAreaResult;
	private JScrollPane jScrollPane2;
	private JLabel jLabel2;
	private JLabel jLabel1;
	private JPanel jPanel1;
	
	
	/** Default constructor */
	public WizardPanel02()
	{
		super();
		initGUI();
	}
	
	
	/** Initialize component GUI */
	private void initGUI()
	{
		try
		{
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);							
			// The list panel below is given 149 of these 300 pixels of height, and the centre text
			// area gets what remains after the north label.
			this.setPreferredSize(new Dimension(400, 300));
			{
				jPanel1 = new JPanel();
				BorderLayout jPanel1Layout = new BorderLayout();
				jPanel1.setLayout(jPanel1Layout);
				// Placed in the south region, so the predicate list stays under the output text
				// and keeps its preferred height when the window grows.
				this.add(jPanel1, BorderLayout.SOUTH);
				jPanel1.setPreferredSize(new Dimension(400, 149));
				{
					ListModel jList2Model = new DefaultComboBoxModel<String>(new String[] 
					        { "Item One", "Item Two" });
					jListPredicates = new JList<String>();
					jListPredicates.setModel(jList2Model);
					jScrollPane1 = new JScrollPane(jListPredicates, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					jPanel1.add(jScrollPane1, BorderLayout.CENTER);
				}
				{
					jLabel1 = new JLabel();
					jPanel1.add(jLabel1, BorderLayout.NORTH);
					jLabel1.setText("Select predicates for inclusion in flattened output of execution:");
					jLabel1.setBorder(BorderFactory.createEmptyBorder(15, 0, 3, 0));
				}
			}
			{
				jTextAreaResult = new JTextArea();
				jTextAreaResult.setEditable(false);
				jTextAreaResult.setLineWrap(true);
				jTextAreaResult.setWrapStyleWord(true);
				jScrollPane2 = new JScrollPane(jTextAreaResult, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				this.add(jScrollPane2, BorderLayout.CENTER);
			}
			{
				jLabel2 = new JLabel();
				this.add(jLabel2, BorderLayout.NORTH);
				jLabel2.setText("Execution output:");
				jLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
			}
		}
		catch (Exception e)
		{
			// Any failure while building is only printed, so the page can come up with some
			// components missing.
			e.printStackTrace();
		}
	}

}

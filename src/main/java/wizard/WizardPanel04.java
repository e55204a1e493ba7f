/*
 * Builds the fourth page as a border layout. The output text area fills the centre, and the south
 * panel holds the edge-predicate list in its centre, the highlight list on its east side, and a
 * one-row pair of headings above them. Both lists start empty and allow multiple selection.
 * WizardPanel04_Descriptor fills them and reads the chosen entries.
 */
package wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Fourth wizard page: shows the exec2 output and two lists of predicates, one choosing edge
 * predicates and one choosing highlighted edge and node predicates.
 */
public class WizardPanel04 extends JPanel 
{
	private static final long serialVersionUID = 1L;
	
	public JTextArea jTextAreaResult;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JLabel jLabel1;
	private JLabel jLabel4;
	private JLabel jLabel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane3;
	/**
	 * Public so the descriptor can fill it with arity-1 and arity-2 predicates and read the
	 * highlight choice.
	 */
	public JList jListHighlight;
	private JPanel jPanel2;
	/**
	 * Public so the descriptor can fill it with arity-2 predicates and read the edge choice.
	 */
	public JList jListPredicates;
	
	
	/** Default constructor */
	public WizardPanel04()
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
			this.setPreferredSize(new Dimension(400, 300));
			{
				jTextAreaResult = new JTextArea();
				jTextAreaResult.setText("");
				jTextAreaResult.setEditable(false);
				jTextAreaResult.setLineWrap(true);
				jTextAreaResult.setWrapStyleWord(true);
				jScrollPane1 = new JScrollPane(jTextAreaResult, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				this.add(jScrollPane1, BorderLayout.CENTER);
				// Preferred height 139; the centre region still stretches with the window.
				jScrollPane1.setPreferredSize(new Dimension(400, 139));
			}
			{
				jPanel2 = new JPanel();
				{
					BorderLayout jPanel2Layout = new BorderLayout();
					jPanel2.setLayout(jPanel2Layout);
					this.add(jPanel2, BorderLayout.SOUTH);
					{
						ListModel jListPredicatesModel = 
							new DefaultComboBoxModel(new String[] {});
						jListPredicates = new JList();
						{
							// Allows any set of entries, adjacent or not, to be selected together.
							jListPredicates.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						}
						jListPredicates.setModel(jListPredicatesModel);
						jScrollPane2 = new JScrollPane(jListPredicates, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						jScrollPane2.setPreferredSize(new Dimension(194, 131));
						jPanel2.add(jScrollPane2, BorderLayout.CENTER);
					}
					{
						ListModel jListHighlightModel = 
							new DefaultComboBoxModel(new String[] {});
						jListHighlight = new JList();
						jListHighlight.setLayout(null);
						{
							jListHighlight.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						}
						jListHighlight.setModel(jListHighlightModel);
						jScrollPane3 = new JScrollPane(jListHighlight, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						jPanel2.add(jScrollPane3, BorderLayout.EAST);
						// The east list keeps its 212-pixel preferred width, while the centre list
						// takes whatever width is left.
						jScrollPane3.setPreferredSize(new Dimension(212, 131));
					}
					{
						jPanel3 = new JPanel();
						// With the row count fixed at 1, GridLayout ignores the column count and
						// places the two headings side by side in equal halves.
						GridLayout jPanel3Layout = new GridLayout(1, 1);
						jPanel3Layout.setColumns(1);
						jPanel3Layout.setHgap(5);
						jPanel3Layout.setVgap(5);
						jPanel3.setLayout(jPanel3Layout);
						jPanel2.add(jPanel3, BorderLayout.NORTH);
						{
							jLabel2 = new JLabel();
							jPanel3.add(jLabel2);
							jLabel2.setLayout(null);
							jLabel2.setText("Select edge predicates:");
							jLabel2.setBorder(BorderFactory.createEmptyBorder(15, 0, 3, 0));
						}
						{
							jLabel4 = new JLabel();
							jPanel3.add(jLabel4);
							jLabel4.setText("Select highlighted edge and node predicates:");
							// Right alignment puts this heading over the east list rather than at
							// the middle of the row.
							jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
							jLabel4.setHorizontalTextPosition(SwingConstants.RIGHT);
							jLabel4.setBorder(BorderFactory.createEmptyBorder(15, 0, 3, 0));
						}
					}
				}
			}
			{
				jLabel1 = new JLabel();
				this.add(jLabel1, BorderLayout.NORTH);
				jLabel1.setText("Execution output (graph models edges):");
				jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
			}
		} 
		catch (Exception e) 
		{
			// Failures are only printed, so the page can appear partly built.
			e.printStackTrace();
		}
	}

}

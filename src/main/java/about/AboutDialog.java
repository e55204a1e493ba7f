package about;

import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JDialog;

/**
 * Modal-less dialog that shows the bundled about text read from the classpath; it is shown as soon
 * as it is constructed.
 */
public class AboutDialog extends JDialog{
	
	private static final long serialVersionUID = 1L;

	public AboutDialog(final JDialog frame, final String title){
		
		super(frame, title);
		this.setLocationRelativeTo(frame);
		this.setAlwaysOnTop(true);
		this.setResizable(true);
		
		//TODO  get the size dynamically
		this.setSize(700, 800);
		
		TextArea textLicenses = new TextArea();
		StringBuffer sb = new StringBuffer();
		String line = null;
		
		InputStream is = getClass().getResourceAsStream("/about/about.txt");

		// The reader is closed when the text has been read or reading has failed; on a failure
		// the error text is shown instead of what was read before it.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			textLicenses.setText(sb.toString());
		} catch (IOException e) {
			textLicenses.setText("Error reading about");
		}
		
		textLicenses.setEditable(false);
		this.add(textLicenses);
		
		// pack() resizes to the text area's preferred size, overriding the fixed size set above.
		this.pack();
		this.setVisible(true);
	}
}

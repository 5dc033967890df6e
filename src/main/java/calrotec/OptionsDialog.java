package calrotec;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * <p>Title: OptionsDialog</p>
 *
 * <p>Description: Dialog to display options which can be selected to get
	 some extra data on the object.</p>
 */

public class OptionsDialog extends JDialog implements ActionListener {
	private JComponent[] field=new JComponent[256];
	int fields=0;
	JButton OKButton=new JButton("OK");
	public OptionsDialog(Frame parent) {
		this(parent, "Options");
	}
	public OptionsDialog(Frame parent, String title) {
		super(parent, title, true);
		OKButton.addActionListener(this);
	}
	/**
	 * Adds a JComponent to the options panel
	 * @param component JComponent
	 */
	public void addField(JComponent component) {
		field[fields]=component;
		fields++;
	}
	
	/**
	 * Creates the GUI
	 */
	public void finalise() {
		GridBagConstraints gbc=new GridBagConstraints();
		getContentPane().setLayout(new GridBagLayout());
		//Options just get added vertically, trail down the page
		for (int i=0; i<fields; i++) {
			gbc.gridx=0;
			gbc.gridy=i;
			getContentPane().add(field[i], gbc);
		}
		gbc.gridx=0;
		gbc.gridy=fields+1;
		getContentPane().add(OKButton, gbc);
		pack();
		setVisible(true);
	}
	/**
	 * Used only for the OK button
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		Object target=e.getSource();
		if (target==OKButton) {
			setVisible(false);
			dispose();
		}
	}
}

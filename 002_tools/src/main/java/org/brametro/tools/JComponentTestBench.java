/*
 * Hosts one Swing component in a frame so it can be driven by hand. The left column holds a
 * look-and-feel list and Enabled, Opaque and Border checkboxes, the right column holds controls
 * registered through addButton and addCheckbox, and a message area below logs the property changes
 * the component reports. Added buttons and checkboxes reach the component only through reflection,
 * calling public methods by name, while the fixed checkboxes call its setters directly. One inner
 * EventHandler serves as the action, item and property listener for all of them. Callers construct
 * the bench, register their controls, then call go(), which lays out the frame and shows it.
 */
package org.brametro.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.brametro.tools.strokechooser.JStrokeChooser;

public class JComponentTestBench extends JFrame
{
	private JScrollPane jScrollPaneMessages;
	private JTextArea jTextAreaMessages;
	private javax.swing.JLabel jLabelLookAndFeel;
	private javax.swing.JComboBox jComboBoxLookAndFeel;
	private javax.swing.JCheckBox jCheckboxEnabled;
	private javax.swing.JCheckBox jCheckboxOpaque;
	private javax.swing.JCheckBox jCheckboxBorder;
	private javax.swing.JPanel jPanelLeft;
	private javax.swing.JPanel jPanelRight;

	
	/**
	 * The component under test; every reflective call and every checkbox setter acts on this one
	 * instance.
	 */
	private final JComponent jComponent;

	/**
	 * A GridBagConstraints fill constant applied to the component's cell; the one-argument
	 * constructor passes BOTH so the component stretches in both directions.
	 */
	private final int jComponentGridBagFill;

	/**
	 * Maps a button label to its ButtonAction. The label is also the button's action command, so
	 * adding a second button with the same label replaces the first one's action, and both buttons
	 * then run the new one.
	 */
	private Map buttonActionsMap;
	
	private EventHandler eventHandler = new EventHandler();

	public JComponentTestBench(JComponent jComponent)
	{
		this(jComponent, GridBagConstraints.BOTH);
	}
	
	public JComponentTestBench(JComponent jComponent, int jComponentGridBagFill)
	{
		this.jComponent           = jComponent;
		this.jComponentGridBagFill = jComponentGridBagFill;
		// Registered at construction rather than in go(), so changes made while controls are being
		// added are logged too; appendMessage creates the text area lazily, so logging works
		// before the frame is built.
		jComponent.addPropertyChangeListener(eventHandler);
		buttonActionsMap = new HashMap();
	}
	
	/**
	 * Adds a button to the right column whose click runs ButtonAction.execute. returnType only
	 * decides whether the result is logged, not which method is found, and dumpArgs logs the
	 * argument array after the call, so changes the method made to its array arguments show up.
	 */
	public void addButton(String label, Class returnType, String method, Class[] parameterTypes, Object[] args, boolean dumpArgs)
	{
		JButton jButton = new JButton(label);
		jButton.setOpaque(false);
		jButton.setActionCommand(label);
		jButton.addActionListener(eventHandler);
		getJPanelRight().add(jButton);
		
		buttonActionsMap.put(label, new ButtonAction(returnType, method, parameterTypes, args, dumpArgs));
	}
	public void addButton(String label, String method, Class[] parameterTypes, Object[] args)
	{
		addButton(label, null, method, parameterTypes, args, false);
	}

	public void addButtonDumpArgs(String label, String method, Class[] parameterTypes, Object[] args)
	{
		addButton(label, null, method, parameterTypes, args, true);
	}

	/**
	 * Wraps one type and one argument into single-element arrays; for example,
	 * ("setSelectedColor(red)", "setSelectedColor", Color.class, Color.red) finds
	 * setSelectedColor(Color) and passes red.
	 */
	public void addButton(String label, String method, Class parameterType, Object arg)
	{
		addButton(label, null, method, new Class[] { parameterType }, new Object[] { arg }, false);
	}
	
	public void addButtonDumpArgs(String label, String method, Class parameterType, Object arg)
	{
		addButton(label, null, method, new Class[] { parameterType }, new Object[] { arg }, true);
	}
	
	/**
	 * Looks up a method with no parameters; a non-null returnType makes the click log what it
	 * returns.
	 */
	public void addButton(String label, Class returnType, String method)
	{
		addButton(label, returnType, method, new Class[0], new Object[0], false);
	}
	
	public void addButton(String label, String method)
	{
		addButton(label, null, method, new Class[0], new Object[0], false);
	}
	
	/**
	 * Adds a checkbox for a boolean property, read through a public is-getter and written through
	 * a set-setter: for "opaque" it calls isOpaque() here and setOpaque(boolean) when toggled. An
	 * empty name throws from charAt(0).
	 */
	public void addCheckbox(String propertyName)
	{
		JCheckBox jCheckbox = new JCheckBox(propertyName);
		
		String method = "is" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		boolean value = false;
		try
		{
			java.lang.reflect.Method m = jComponent.getClass().getMethod(method);
			Object r = m.invoke(jComponent);
			// A non-Boolean result, or any failure in the lookup or call, leaves the box
			// unchecked; the failure is only printed.
			if (r instanceof Boolean) value = ((Boolean)r).booleanValue();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		jCheckbox.setSelected(value);
		
		// itemStateChanged reads the property name back from the action command to build the
		// setter name.
		jCheckbox.setActionCommand(propertyName);
		// Only an item listener is attached, so actionPerformed never handles these boxes.
		jCheckbox.addItemListener(eventHandler);
		jCheckbox.setOpaque(false);
		getJPanelRight().add(jCheckbox);
	}

	public static void main(String[] args)
	{
		try
		{
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());

			JComponentTestBench bench = new JComponentTestBench(new JStrokeChooser());
			
			bench.addButton("setSelectedColor(black)", "setSelectedColor", Color.class, Color.black);
			bench.addButton("setSelectedColor(red)"  , "setSelectedColor", Color.class, Color.red);
			
			bench.go();
		}
		catch(Throwable exception)
		{
			exception.printStackTrace(System.out);
		}
	}
	
	/**
	 * Configures log4j with the root level at ALL, builds the layout, sizes the frame to 600 by
	 * 400, centers it and shows it; any failure is printed instead of thrown.
	 */
	public void go()
	{
		try
		{
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.ALL);

			initialize();
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Closing the window ends the whole JVM, not only this frame.
					System.exit(0);
				}
			});
			setSize(600, 400);

			org.brametro.tools.WindowToolbox.centerWindowOnScreen(this);
			setVisible(true);
		}
		catch (Throwable t)
		{
			handleException(t);
		}
	}
	
	/**
	 * Rewrites the whole text on every call and puts the newline before the message, so the area
	 * starts with an empty line and each call copies the entire log.
	 */
	public void appendMessage(String s)
	{
		String text = getJTextAreaMessages().getText();
		text = text + "\n" + s;
		getJTextAreaMessages().setText(text);
	}
	
	private void handleException(Throwable t)
	{
		t.printStackTrace();
	}
	
	/**
	 * Row 0 holds the left panel, the component and the right panel in columns 0 to 2; row 1 holds
	 * the message pane across all three. Both the component cell and the message pane have weighty
	 * 1, so extra height is shared between the component row and the log.
	 */
	private void initialize()
	{
		setTitle(jComponent.getClass().getName());
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().setBackground(new Color(252, 252, 254));

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.gridheight = 1; gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 5, 0, 5);
		getContentPane().add(getJPanelLeft(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0; gbc.gridheight = 1; gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = jComponentGridBagFill;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jComponent, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 0; gbc.gridheight = 1; gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 5, 0, 5);
		getContentPane().add(getJPanelRight(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1; gbc.gridheight = 1; gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(getJScrollPaneMessages(), gbc);


		initConnections();
	}
	
	/**
	 * The three fixed checkboxes use action events, which actionPerformed matches by source once
	 * the button lookup finds nothing.
	 */
	private void initConnections()
	{
		getJCheckboxBorder().addActionListener(eventHandler);
		getJCheckboxEnabled().addActionListener(eventHandler);
		getJCheckboxOpaque().addActionListener(eventHandler);
	}
	
	public JComboBox getJComboBoxLookAndFeel()
	{
		if (jComboBoxLookAndFeel == null)
		{
			// The model lists the installed look-and-feels by name, and the current one is
			// preselected by matching its name.
			LookAndFeelsComboModel model = new LookAndFeelsComboModel();
			jComboBoxLookAndFeel = new JComboBox(model);
			jComboBoxLookAndFeel.setOpaque(false);
			
			String current = javax.swing.UIManager.getLookAndFeel().getName();
			model.setSelectedItem(current);
		}
		return jComboBoxLookAndFeel;
	}
	
	public JLabel getJLabelLookAndFeel()
	{
		if (jLabelLookAndFeel == null)
		{
			jLabelLookAndFeel = new JLabel("Look & Feel");
		}
		return jLabelLookAndFeel;
	}
	
	public JScrollPane getJScrollPaneMessages()
	{
		if (jScrollPaneMessages == null)
		{
			jScrollPaneMessages = new JScrollPane();
			jScrollPaneMessages.setViewportView(getJTextAreaMessages());
			jScrollPaneMessages.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// The vertical bar is always shown, so the layout does not jump when the log first
			// overflows.
			jScrollPaneMessages.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		return jScrollPaneMessages;
	}

	public JTextArea getJTextAreaMessages()
	{
		if (jTextAreaMessages == null)
		{
			jTextAreaMessages = new JTextArea();
		}
		return jTextAreaMessages;
	}
	
	public JCheckBox getJCheckboxEnabled()
	{
		if (jCheckboxEnabled == null)
		{
			jCheckboxEnabled = new JCheckBox("Enabled");
			jCheckboxEnabled.setOpaque(false);
			// Each fixed checkbox starts out mirroring the component; Border counts as checked
			// when any border is set.
			jCheckboxEnabled.setSelected(jComponent.isEnabled());
		}
		return jCheckboxEnabled;
	}
	
	public JCheckBox getJCheckboxOpaque()
	{
		if (jCheckboxOpaque == null)
		{
			jCheckboxOpaque = new JCheckBox("Opaque");
			jCheckboxOpaque.setOpaque(false);
			jCheckboxOpaque.setSelected(jComponent.isOpaque());
		}
		return jCheckboxOpaque;
	}
	
	public JCheckBox getJCheckboxBorder()
	{
		if (jCheckboxBorder == null)
		{
			jCheckboxBorder = new JCheckBox("Border");
			jCheckboxBorder.setOpaque(false);
			jCheckboxBorder.setSelected(jComponent.getBorder() != null);
		}
		return jCheckboxBorder;
	}

	public JPanel getJPanelLeft()
	{
		if (jPanelLeft == null)
		{
			jPanelLeft = new javax.swing.JPanel();
			jPanelLeft.setOpaque(false);
			// Zero rows and one column let any number of controls stack top to bottom in
			// equal-height cells.
			jPanelLeft.setLayout(new GridLayout(0, 1));
			jPanelLeft.add(getJLabelLookAndFeel());
			jPanelLeft.add(getJComboBoxLookAndFeel());
			jPanelLeft.add(getJCheckboxEnabled());
			jPanelLeft.add(getJCheckboxOpaque());
			jPanelLeft.add(getJCheckboxBorder());
		}
		return jPanelLeft;
	}

	public JPanel getJPanelRight()
	{
		if (jPanelRight == null)
		{
			jPanelRight = new javax.swing.JPanel();
			jPanelRight.setOpaque(false);
			jPanelRight.setLayout(new GridLayout(0, 1));
		}
		return jPanelRight;
	}

	private class EventHandler implements ActionListener, ItemListener, PropertyChangeListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			String action = evt.getActionCommand();
			// Button clicks are found here by label; on a hit the checks on the fixed checkboxes
			// below are skipped.
			ButtonAction ba = (ButtonAction)buttonActionsMap.get(action);
			if (ba != null)
			{
				ba.execute();
				return;
			}
			
			if (evt.getSource() == getJCheckboxBorder())
			{
				// Toggles between a TitledBorder captioned Border and no border, so whatever
				// border the component had before is gone after the first uncheck.
				if (getJCheckboxBorder().isSelected())
					jComponent.setBorder(new TitledBorder("Border"));
				else
					jComponent.setBorder(null);
			}
			
			if (evt.getSource() == getJCheckboxEnabled())
			{
				jComponent.setEnabled(getJCheckboxEnabled().isSelected());
			}
			if (evt.getSource() == getJCheckboxOpaque())
			{
				jComponent.setOpaque(getJCheckboxOpaque().isSelected());
				// Repaints the whole frame, because after setOpaque(false) the area the component
				// stops filling has to be redrawn by its parents.
				repaint();
			}
		}
		
		public void itemStateChanged(ItemEvent evt)
		{
			Object source = evt.getSource();
			if (source instanceof JCheckBox)
			{
				JCheckBox jCheckbox = (JCheckBox)source;
				String propertyName = jCheckbox.getActionCommand();
				if (propertyName != null)
				{
					String method = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
					// Method.invoke unboxes this Boolean for the primitive boolean parameter
					// looked up through Boolean.TYPE; a setter taking a Boolean object would not
					// match.
					Object value = (evt.getStateChange() == ItemEvent.SELECTED ? Boolean.TRUE : Boolean.FALSE);
					try
					{
						java.lang.reflect.Method m = jComponent.getClass().getMethod(method, new Class[] { Boolean.TYPE });
						m.invoke(jComponent, new Object[] { value });
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
		}

		/**
		 * Formats a BasicStroke as width|cap|join|miterLimit|dashes|phase, with dash lengths
		 * separated by semicolons; new BasicStroke(2f) gives 2.0|2|0|10.0|null|0.0. Any other
		 * value goes through String.valueOf, so null prints as null.
		 */
		private String debugString(Object o)
		{
			if (o instanceof BasicStroke)
			{
				BasicStroke bs = (BasicStroke)o;
				StringBuffer sb = new StringBuffer();
				sb.append(bs.getLineWidth());
				sb.append("|");
				sb.append(bs.getEndCap());
				sb.append("|");
				sb.append(bs.getLineJoin());
				sb.append("|");
				sb.append(bs.getMiterLimit());
				sb.append("|");
				float[] da = bs.getDashArray();
				if (da == null)
					sb.append("null");
				else
				    for (int i = 0; i < da.length; i++)
				    {
				        if (i > 0) sb.append(";");
				        sb.append(da[i]);
				    }
				sb.append("|");
				sb.append(bs.getDashPhase());
				return sb.toString();
			}
			else
			{
				return String.valueOf(o);
			}
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt.getSource() == jComponent)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(evt.getPropertyName());
				sb.append(" old=");
				sb.append(debugString(evt.getOldValue()));
				sb.append(" new=");
				sb.append(debugString(evt.getNewValue()));
				appendMessage(sb.toString());
			}
		}
	}

	
	/**
	 * Overrides only the size and element lookup, so the list shows the installed look-and-feels'
	 * display names while the selection is kept by DefaultComboBoxModel.
	 */
	private static class LookAndFeelsComboModel extends javax.swing.DefaultComboBoxModel
	{
		private javax.swing.UIManager.LookAndFeelInfo[] infos;

		public LookAndFeelsComboModel()
		{
			infos = javax.swing.UIManager.getInstalledLookAndFeels();
		}
		
		public Object getElementAt(int index)
		{
			return infos[index].getName();
		}

		public int getSize()
		{
			return infos.length;
		}
	}
	

	/**
	 * One reflective call bound to a button, with its arguments fixed when the button is added.
	 */
	private class ButtonAction
	{
		private Class returnType;
		private String method;
		private Class[] parameterTypes;
		private Object[] args;
		private boolean dumpArgs;
		
		public ButtonAction(Class returnType, String method, Class[] parameterTypes, Object[] args, boolean dumpArgs)
		{
			this.returnType     = returnType;
			this.method         = method;
			this.parameterTypes = parameterTypes;
			this.args           = args;
			this.dumpArgs       = dumpArgs;
		}

		public void execute()
		{
			try
			{
				// getMethod finds public methods, inherited ones included, whose parameter types
				// match exactly; primitive parameters must be given as classes like Integer.TYPE.
				Method m = jComponent.getClass().getMethod(method, parameterTypes);
				Object r = m.invoke(jComponent, args);

				if (returnType != null) appendMessage("return : " + String.valueOf(r));

				if (dumpArgs)
				{
					appendMessage("args after " + method + " call : " + StringToolbox.join(", ", args));
				}
			}
			catch(java.lang.reflect.InvocationTargetException e)
			{
				// An InvocationTargetException means the method itself threw, so its cause is
				// shown; other failures, such as no matching method or wrong argument types, show
				// the exception and print its trace.
				javax.swing.JOptionPane.showMessageDialog(JComponentTestBench.this, e.getCause().toString(), "Method " + method + " throws Exception", javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			catch(java.lang.Throwable t)
			{
				javax.swing.JOptionPane.showMessageDialog(JComponentTestBench.this, t.toString(), "Cannot call method " + method, javax.swing.JOptionPane.ERROR_MESSAGE);
				t.printStackTrace();
			}
		}
	}
}

/*
 * Shows text lines in a read-only text area inside a scroll pane and keeps at most a fixed number
 * of them, dropping the oldest as new ones arrive. A ring of document Positions, one per kept
 * line, marks where each line starts. Positions follow the text as it is edited, so the slot after
 * the one being reused gives the end of the line to delete.
 */
package org.brametro.tools;

import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

public class JScrollLog extends JScrollPane
{
	/**
	 * One slot per kept line; iLine is the next slot to fill, which once the ring is full is also
	 * the oldest line.
	 */
	private final Position[] linesPositions;
	private int iLine;
	private JTextArea jTextArea;
	
	public JScrollLog(int maxLines)
	{
		super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
		linesPositions = new Position[maxLines];
		iLine = 0;
		jTextArea = new JTextArea();
		jTextArea.setEditable(false);

		UIDefaults uidefs = UIManager.getLookAndFeelDefaults();

		jTextArea.setFont(uidefs.getFont("TextField.font"));
		
		setViewportView(jTextArea);
	}
	
	public static void main(String[] args)
	{
		try
		{
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());

			StringBuffer lines10 = new StringBuffer();
			for (int i = 0; i < 10; i++) lines10.append("Line #").append(i).append('\n');

			StringBuffer lines100 = new StringBuffer();
			for (int i = 0; i < 100; i++) lines100.append("Line #").append(i).append('\n');

			JComponentTestBench bench = new JComponentTestBench(new JScrollLog(50));
			
			bench.addButton("appendLines(1 line)"   , "appendLines", String.class, "One line of text");
			bench.addButton("appendLines(10 lines)" , "appendLines", String.class, lines10.toString());
			bench.addButton("appendLines(100 lines)", "appendLines", String.class, lines100.toString());
			
			bench.go();
		}
		catch(Throwable exception)
		{
			exception.printStackTrace(System.out);
		}
	}	
	
	public void appendLines(String lines)
	{
		Document doc = jTextArea.getDocument();

		int lastLineAddedOffset = -1;
		
		// Splits on both \n and \r, so empty lines are dropped and a \r\n pair ends a single line;
		// each token then gets its own \n.
		StringTokenizer st = new StringTokenizer(lines, "\n\r");
		while (st.hasMoreTokens())
		{
			String line = st.nextToken() + "\n";
			try
			{
				// ring buffer of line starts: drop the oldest line before reusing its slot
				if (linesPositions[iLine] != null)
				{
					int delBegin = linesPositions[iLine].getOffset();
					int nextLine = iLine + 1;
					if (nextLine >= linesPositions.length) nextLine = 0;
					int delEnd = linesPositions[nextLine].getOffset();
					doc.remove(delBegin, delEnd - delBegin);
					linesPositions[iLine] = null;
				}
				
				int offset = doc.getLength();
				doc.insertString(offset, line, null);
				linesPositions[iLine++] = doc.createPosition(offset);

				lastLineAddedOffset = offset;
			}
			catch(BadLocationException e)
			{}
			
			if (iLine >= linesPositions.length) iLine = 0;
		}
		
		// Moves the caret to the start of the last added line so the viewport scrolls to it.
		if (lastLineAddedOffset >= 0) jTextArea.setCaretPosition(lastLineAddedOffset);
	}
	
	/**
	 * Forwards to the text area so disabling the log greys its text too.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		jTextArea.setEnabled(enabled);
	}
}

package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.AbstractRefs;
import janus.db.RelativesRefs;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

/**
 * Plain text document mixing free text with operands; each operand appears as '<' short refs '>'
 * and is tracked in the operands array. Every public edit fires PROPERTY_TEXT with the old and new
 * text.
 */
public class EquationDocument extends PlainDocument
{
	private static final Logger logger = Logger.getLogger(EquationDocument.class);

	/**
	 * Kept in insertion order, not document order; the array is replaced on every change.
	 */
	private Operand[] operands;

	private PropertyChangeSupport propertyChangeSupport;
	public final static String PROPERTY_TEXT = "text";

	
	public EquationDocument()
	{
		super();
		operands = new Operand[0];
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}


	public void setHighlighter(Highlighter newHighlighter, Highlighter.HighlightPainter newHighlightPainter)
	{
		highlighter = newHighlighter;
		highlightPainter = newHighlightPainter;
	}

	private Highlighter highlighter = null;
	private Highlighter.HighlightPainter highlightPainter = null;
	
	/**
	 * Extract the absolute refs of all operands from the current document.
	 * @return the absolute refs of all operands of the current document.
	 */
	public AbsoluteRefsSet getOperandsAbsoluteRefsSet()
	{
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		for (int i = 0; i < operands.length; i++)
		{
			// Operands with equal refs collapse to one entry of the set.
			result.add(operands[i].getAbsoluteRefs());
		}
		return result;
	}

	/**
	 * Extract all symbols from the current document.
	 * @return a map of symbols and the associated symbol definition (RelativesRefs object).
	 */
	public Map getSymbolMap()
	{
		Map result = new HashMap();
		for (int i = 0; i < operands.length; i++)
		{
			// Keyed by the displayed text, so operands showing the same text yield one entry.
			result.put(operands[i].getStringRepresentation(), operands[i].getRelativesRefs());
		}
		return result;
	}

	/**
	 * Update the equation with a new "anchor".
	 * All operands will be updated accordingly, so that they will appear
	 * as short as possible, not carrying around unessecary data; they will
	 * no more store data that is common to the operand and to the anchor.
	 * @param anchorRefs the "anchor".
	 */
	public void setAnchorRefs(AbsoluteRefs anchorRefs)
	{
		try
		{
			updateOperandsRelativesRefs(anchorRefs);
		}
		catch (BadLocationException e)
		{
			// Errors while rewriting operands are reported here instead of being thrown to the
			// caller.
			JanisErrorHandler.catchError(e);
		}
	}

	/**
	 * Insert an operand into the document at the specified caret position.
	 */
	public void insertOperand(int caretPosition, AbsoluteRefs operandAbsRefs)
		throws BadLocationException
	{
		Trace.user.info("EquationDocument: insertOperand(offset="+caretPosition+", "+operandAbsRefs.toShortString()+")");
		logger.debug("insertOperand(caretPosition=" + caretPosition
				+ ", operandAbsRefs=" + operandAbsRefs + ")");

		String oldText = getText(0, getLength());

		if (logger.isDebugEnabled()) DEBUG("insertOperand before");

		// Verify that we are not trying to split an operand
		for (int i = 0; i < operands.length; i++)
		{
			// intersect is strict, so inserting right before or right after an operand is allowed.
			if (operands[i].intersect(caretPosition))
			{
				throw new BadLocationException("Can't insert operand here", caretPosition);
			}
		}

		// Compute operands common refs
		RelativesRefs operandsCommonRefs;
		AbsoluteRefsSet operandsAbsoluteRefsSet = getOperandsAbsoluteRefsSet();
		operandsAbsoluteRefsSet.add(operandAbsRefs);
		if (operandsAbsoluteRefsSet.size() <= 1)
		{
			// A single refs: anchoring on its own parent leaves it showing only its last level.
			operandsCommonRefs = new RelativesRefs(operandAbsRefs.getParentAbsoluteRefs());
		}
		else
		{
			// The new operand takes part, so the common part shrinks if it differs from the
			// existing ones.
			operandsCommonRefs = operandsAbsoluteRefsSet.getCommonRelativesRefs();
		}

		// Create the new operand
		RelativesRefs operandRelativesRefs = operandAbsRefs.substractRelativesRefs(operandsCommonRefs);
		String newOperandString = relRefsToStringRepresentation(operandRelativesRefs);
		Operand newOperand = new Operand(operandAbsRefs, operandRelativesRefs);

		// Add the operand to the end of the array of operands
		Operand[] newOperands = new Operand[operands.length+1];
		System.arraycopy(operands, 0, newOperands, 0, operands.length);
		newOperands[operands.length] = newOperand;
		operands = newOperands;

		// Insert the string part of the operand in this document
		insertStringImpl(caretPosition, newOperandString, null);

		// Associate a position with the new operand
		Position operandPosition = createPosition(caretPosition);
		newOperand.setPosition(operandPosition);

		// Over all operands, update the absolute parent of their relative refs
		// (They tend to be as short as possible)
		updateOperandsRelativesRefs(operandsCommonRefs);

		if (logger.isDebugEnabled()) DEBUG("insertOperand after");
		
		propertyChangeSupport.firePropertyChange(PROPERTY_TEXT, oldText, getText(0, getLength()));

		traceUser();
	}

	/**
	 * Insert a string into the document at the specified caret position.
	 */
	public void insertString(int caretPosition, String s,
			AttributeSet attributeSet) throws BadLocationException
	{
		logger.debug("insertString(offset=" + caretPosition + ", s=" + s + ")");

		// Angle brackets may come only from insertOperand; the exception offset points at the
		// first one found.
		preventPastingOrTypingOperands(caretPosition, s);

		String oldText = getText(0, getLength());

		insertStringImpl(caretPosition, s, attributeSet);

		propertyChangeSupport.firePropertyChange(PROPERTY_TEXT, oldText, getText(0, getLength()));

		traceUser();
	}

	/**
	 * Insert a string into the document at the specified caret position.
	 */
	public void insertStringImpl(int caretPosition, String s,
			AttributeSet attributeSet) throws BadLocationException
	{
		logger.debug("insertStringImpl(offset=" + caretPosition + ", s=" + s + ")");

		if (logger.isDebugEnabled()) DEBUG("insertString before");

		// Verify that we are not trying to split an operand
		for (int i = 0; i < operands.length; i++)
		{
			if (operands[i].intersect(caretPosition))
			{
				throw new BadLocationException("Can't insert text here", caretPosition);
			}
		}

		super.insertString(caretPosition, s, attributeSet);
		// A Position at offset 0 stays at 0 when text is inserted there, so operands at the start
		// are moved after the new text. Example: "<a>" at 0, insert "x+" at 0, operand now at 2.
		if (caretPosition == 0)
		{
			for (int i = 0; i < operands.length; i++)
			{
				// During insertOperand the new operand has no position yet.
				if (operands[i].getPosition() != null
						&& operands[i].getPosition().getOffset() == 0)
				{
					operands[i].setPosition(createPosition(s.length()));
				}
			}
		}

		if (logger.isDebugEnabled()) DEBUG("insertString after");
	}

	/**
	 * Remove a string from the document at the specified caret position.
	 */
	public void remove(int offset, int length) throws BadLocationException
	{
		logger.debug("remove(offset=" + offset + ", length=" + length + ")");

		String oldText = getText(0, getLength());

		removeImpl(offset, length);

		propertyChangeSupport.firePropertyChange(PROPERTY_TEXT, oldText, getText(0, getLength()));

		traceUser();
	}

	/**
	 * Remove a string from the document at the specified caret position.
	 */
	public int removeImpl(int offset, int length) throws BadLocationException
	{
		logger.debug("removeImpl(offset=" + offset + ", length=" + length + ")");

		if (logger.isDebugEnabled()) DEBUG("remove before");


		// Extend the range to remove if one or more operands partially overlap
		boolean[] operandsToRemove = new boolean[operands.length];
		// Ranges are half-open. Touching any part of an operand removes it whole. Example: operand
		// "<abc>" at [2,7), remove(4,1) becomes remove(2,5).
		int rmB = offset;
		int rmE = offset + length;
		int nRmB = rmB;
		int nRmE = rmE;
		for (int i = 0; i < operands.length; i++)
		{
			int opB = operands[i].getPosition().getOffset();
			int opE = opB + operands[i].getStringRepresentation().length();
			if (rmB < opE && rmE > opB)
			{
				operandsToRemove[i] = true; // Remove operand
				nRmB = Math.min(nRmB, opB);
				nRmE = Math.max(nRmE, opE);
			}
		}
		offset = nRmB;
		length = nRmE - nRmB;
		// Nothing to remove and no operand touched; a zero length inside an operand still widens
		// to that operand.
		if (length <= 0) return offset;

		// Remove the operands from the array of operands
		Operand[] newOperands = new Operand[operands.length];
		int iNew = 0;
		for (int i = 0; i < operandsToRemove.length; i++)
		{
			if (operandsToRemove[i])
			{
				// Dropped operands lose their highlight before they are forgotten.
				operands[i].removeHightlight();
				continue;
			}
			newOperands[iNew++] = operands[i];
		}
		operands = new Operand[iNew];
		System.arraycopy(newOperands, 0, operands, 0, iNew);

		// Remove the text
		super.remove(offset, length);

		// If an operand remain, update the absolute parent of their relative
		// refs. (They tend to be as short as possible)
		if (operands.length > 0)
		{
			// Compute operands common refs
			AbsoluteRefsSet operandsAbsoluteRefsSet = getOperandsAbsoluteRefsSet();
			RelativesRefs operandsCommonRefs;
			// A single refs left: anchor on its parent, as for the first operand in insertOperand.
			if (operandsAbsoluteRefsSet.size() <= 1)
			{
				operandsCommonRefs = new RelativesRefs(
						((AbsoluteRefs)operandsAbsoluteRefsSet.iterator().next()).getParentAbsoluteRefs());
			}
			else
			{
				operandsCommonRefs = operandsAbsoluteRefsSet.getCommonRelativesRefs();
			}
			
			// The rewrite below changes the lengths of the operands before the removal point; the
			// returned offset follows them, not an operand that starts at it.
			boolean[] before = new boolean[operands.length];
			for (int i = 0; i < operands.length; i++)
			{
				before[i] = operands[i].getPosition().getOffset() < offset;
				if (before[i]) offset -= operands[i].getStringRepresentation().length();
			}

			// Over all operands, update the absolute parent of their relative refs
			// (They tend to be as short as possible)
			updateOperandsRelativesRefs(operandsCommonRefs);

			for (int i = 0; i < operands.length; i++)
			{
				if (before[i]) offset += operands[i].getStringRepresentation().length();
			}
		}

		if (logger.isDebugEnabled()) DEBUG("remove after");

		return offset;
	}

	/**
	 * Replace a string into the document at the specified caret position.
	 */
	public void replace(int offset, int length, String text,
			AttributeSet attrs) throws BadLocationException
	{
		logger.debug("replace(offset=" + offset + ", length=" + length + ", text=" + text + ")");

		
		// Checked before anything is removed, so a rejected replace leaves the document untouched.
		preventPastingOrTypingOperands(offset, text);

		String oldText = getText(0, getLength());

		// The removal may have widened to whole operands, so insertion goes to the returned start.
		offset = removeImpl(offset, length);
		insertStringImpl(offset, text, attrs);

		propertyChangeSupport.firePropertyChange(PROPERTY_TEXT, oldText, getText(0, getLength()));

		traceUser();
	}
	
	/**
	 * Update the relative refs of all operands against a new anchor absolute refs.
	 * @param anchorRefs the new anchor absolutes refs.
	 */
	private void updateOperandsRelativesRefs(AbstractRefs anchorRefs)
		throws BadLocationException
	{
		for (int i = 0; i < operands.length; i++)
		{
			operands[i].updateRelativesRefs(anchorRefs);
		}
	}

	private static String relRefsToStringRepresentation(RelativesRefs relRefs)
	{
		// Result is at least two characters long; highlight() relies on the brackets being first
		// and last.
		return '<' + relRefs.toShortString()+ '>';
	}

	private static void preventPastingOrTypingOperands(int offset, String text)	throws BadLocationException
	{
		if (text.indexOf('<') >= 0)
			throw new BadLocationException("Cannot paste operands", offset
					+ text.indexOf('<'));
		if (text.indexOf('>') >= 0)
			throw new BadLocationException("Cannot paste operands", offset
					+ text.indexOf('>'));
	}



	//-------------------------------------------------------------------------------
	/**
	 * Trace this document to the USER Log
	 */
	private void traceUser()
	{
		int length = getLength();
		try
		{
			StringBuffer sb = new StringBuffer(getText(0, length));
			for (int i = 0; i < operands.length; i++)
			{
				int begin = operands[i].getPosition().getOffset();
				// Inclusive end: braces overwrite the operand's own brackets in the traced copy
				// only.
				int end = begin + operands[i].getStringRepresentation().length()-1;
				if (begin >= 0 && begin < sb.length()) sb.setCharAt(begin, '{');
				if (end >= 0 && end < sb.length()) sb.setCharAt(end, '}');
			}
			Trace.user.info("EquationDocument="+sb.toString());
		}
		catch (BadLocationException e)
		{
			logger.error("Can't call getText(0, getLength())", e);
		}
	}

	/**
	 * Prints some debug information on the logger (log4j).
	 */
	private void DEBUG(String t)
	{
		logger.debug("------ " + t + "------------");
		String txt;
		int length = getLength();
		try
		{
			txt = getText(0, length);
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
			return;
		}
		StringBuffer sb = new StringBuffer();
		int i;
		char c;
		sb.append('+');
		for (i = 0; i < length; i++)
		{
			sb.append('-');
			sb.append('+');
		}
		logger.debug(sb);
		sb = new StringBuffer();
		sb.append('|');
		for (i = 0; i < length; i++)
		{
			sb.append(txt.charAt(i));
			sb.append('|');
		}
		logger.debug(sb);
		sb = new StringBuffer();
		sb.append('+');
		for (i = 0; i < length; i++)
		{
			sb.append('-');
			sb.append('+');
		}
		logger.debug(sb);
		for (i = 0; i < operands.length; i++)
		{
			// An operand being inserted has no position yet
			if (operands[i].getPosition() == null) continue;
			sb = new StringBuffer();
			int opB = operands[i].getPosition().getOffset();
			int opE = opB + operands[i].getStringRepresentation().length();
			for (int j = 0; j < length; j++)
			{
				// An 'x' marks each character covered by the operand.
				c = (opB <= j && j < opE ? 'x' : ' ');
				sb.append(' ');
				sb.append(c);
			}
			sb.append(' ');
			sb.append(operands[i].getStringRepresentation());
			sb.append(" [" + opB + "," + opE + "]");
			sb.append(" "	+ (operands[i].highlightTag != null ? "highlighted" : "NOT highlighted"));
			logger.debug(sb);
		}
	}

	//-------------------------------------------------------
	public class Operand
	{
		private final AbsoluteRefs absoluteRefs;
		private Position position = null;
		private RelativesRefs currentRelativesRefs;
		private String currentStringRepresentation;
		private Object highlightTag;

		public Operand(AbsoluteRefs absoluteRefs, RelativesRefs initialRelRefs) throws BadLocationException
		{
			super();
			this.absoluteRefs = absoluteRefs;
			currentRelativesRefs = initialRelRefs;
			currentStringRepresentation = relRefsToStringRepresentation(initialRelRefs);
			highlightTag = null;
		}

		// -- Getters/setters
		public Position getPosition()
		{
			return position;
		}

		public void setPosition(Position position) throws BadLocationException
		{
			this.position = position;
			highlight();
		}

		public String getStringRepresentation()
		{
			return currentStringRepresentation;
		}

		public AbsoluteRefs getAbsoluteRefs()
		{
			return absoluteRefs;
		}

		public RelativesRefs getRelativesRefs()
		{
			return currentRelativesRefs;
		}

		// Utility
		public boolean intersect(int caret)
		{
			// An operand without position never blocks an insertion.
			if (position == null) return false;
			int off = position.getOffset();
			int len = currentStringRepresentation.length();
			return off < caret && caret < off + len;
		}

		/**
		 * Update the relative refs of this operand against a new anchor absolute refs. Update
		 * also the string of the operand in the document to its new short
		 * representation.
		 * @param anchorRefs the new anchor absolutes refs.
		 */
		public void updateRelativesRefs(AbstractRefs anchorRefs) throws BadLocationException
		{
			RelativesRefs newRelativesRefs = new RelativesRefs(absoluteRefs);

			// Each field equal to the anchor's is dropped; a null anchor field keeps the operand's
			// value.
			if (anchorRefs.getConnectionId() != null	&& absoluteRefs.getConnectionId().equals(anchorRefs.getConnectionId()))
			{
				newRelativesRefs.setConnectionId(null);
			}
		
			if (anchorRefs.getDatatypeId() != null	&& absoluteRefs.getDatatypeId().equals(anchorRefs.getDatatypeId()))
			{
				newRelativesRefs.setDatatypeId(null);
			}
			if (anchorRefs.getDatasetId() != null	&& absoluteRefs.getDatasetId().equals(anchorRefs.getDatasetId()))
			{
				newRelativesRefs.setDatasetId(null);
			}

			if (anchorRefs.getCategoryId() != null	&& absoluteRefs.getCategoryId().equals(anchorRefs.getCategoryId()))
			{
				newRelativesRefs.setCategoryId(null);
			}
			if (anchorRefs.getMaterialId() != null	&& absoluteRefs.getMaterialId().equals(anchorRefs.getMaterialId()))
			{
				newRelativesRefs.setMaterialId(null);
			}
			if (anchorRefs.getDatablockId() != null	&& absoluteRefs.getDatablockId().equals(anchorRefs.getDatablockId()))
			{
				newRelativesRefs.setDatablockId(null);
			}
			for (int i = 0; i < absoluteRefs.getDataIds().length; i++)
			{
				// Data ids are compared only up to the anchor's length; deeper ones are kept.
				if (i < anchorRefs.getDataIds().length && anchorRefs.getDataId(i) != null && absoluteRefs.getDataId(i).equals(anchorRefs.getDataId(i)))
					newRelativesRefs.setDataId(i, null);
			}

			// Same refs: the text is unchanged, only the highlight is refreshed (for example after
			// a new highlighter or position).
			if (newRelativesRefs.equals(currentRelativesRefs))
			{
				// no change in the relative refs
				highlight();
				return;
			}
			logger.debug("Operand.updateRelativesRefs(" + anchorRefs.toShortString() + ")");
			logger.debug("BEFORE");
			logger.debug(this);

			// Compute the new short representation
			String previousStringRepresentation = currentStringRepresentation;
			currentRelativesRefs = newRelativesRefs;
			currentStringRepresentation = '<'	+ newRelativesRefs.toShortString() + '>';

			// Replace the operand in the document
			int offset = position.getOffset();
			// Inserting before removing keeps a directly following operand's Position right even
			// at offset 0: it moves by the new length, then back by the old length. The super
			// calls skip bracket checks, split checks and text events.
			EquationDocument.super.insertString(offset, currentStringRepresentation, null);
			EquationDocument.super.remove(offset
					+ currentStringRepresentation.length(),
					previousStringRepresentation.length());
			// The old Position may have moved with the insertion, so the start is anchored again.
			position = createPosition(offset);

			highlight();
		}

		private void highlight() throws BadLocationException
		{
			if (highlighter == null) return;
			if (highlightTag != null) highlighter.removeHighlight(highlightTag);
			// Excludes the brackets. Example: "<ab>" at 5 highlights [6,8).
			highlightTag = highlighter.addHighlight(position.getOffset()+1,
				position.getOffset()+currentStringRepresentation.length()-1,
				highlightPainter);
		}
		
		public void removeHightlight()
		{
			if (highlighter == null) return;
			if (highlightTag != null) highlighter.removeHighlight(highlightTag);
		}
		
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Operand \n");
			sb.append("  absRefs=" + absoluteRefs.toShortString() + "\n");
			sb.append("  currRelRefs=" + currentRelativesRefs.toShortString()+ "\n");
			sb.append("  position.offset=" + position.getOffset() + "\n");
			sb.append("  " + (highlightTag != null ? "highlighted" : "not highlighted") + "\n"); 
			return sb.toString();
		}
	} // Inner class Operand
}

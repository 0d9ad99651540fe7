package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputedNodeFactory;
import janus.data.calculus.DataFunctionEquationProducer;
import janus.data.calculus.Equation;
import janus.data.calculus.EquationCompiler;
import janus.data.calculus.EquationResolverFunction;
import janus.data.calculus.EquationResolverRanges;
import janus.data.calculus.EquationResolverUnit;
import janus.data.calculus.EquationResolverXDimensions;
import janus.data.calculus.EquationsPool;
import janus.data.calculus.InvalidEquationException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;
import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.math.units.UnitException;
import janus.view.ProducerBits;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.tools.Frames;

/**
 * Use this class in a dialog which allows to create and apply equations
 * to selected datasets.
 */
public class ComputationPanelCreate extends JPanel implements SelectionListener {
	
	// Class logger
	private static final Logger logger = Logger.getLogger(ComputationPanelCreate.class);

	//region GUI objects - initialized in initialize() 
	private JScrollPane jScrollPaneSelectionTree;
	private ComputationSelectionTree selectionTree;
	private JPanel jPanelOperation;
	private JLabel jLabelEquation;
	private JTextField jTextFieldEquation;
	private JLabel jLabelStatus;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JButton jButtonSave;
	private JButton jButtonApply;
	//endregion
	
	// Defines texts and colors of equation status
	private static final String STATUS_HELP_MESSAGE = "Double-click in tree to insert operands";
	private static final Color STATUS_COLOR_HELP = new Color(0, 128, 192);
	private static final Color STATUS_COLOR_VALID = new Color(0, 128, 0);
	private static final Color STATUS_COLOR_INVALID = new Color(192, 0, 0);
	
	// Provides connections to DB
	private JanisReadWriteConnections rwConnections;
	
	// The selection component is defined when panels receives it via the 
	// setSelecionComponent() method.
	// Until this component is defined some elements of the GUI are disabled.
	private RendererSelectionComponent selectionComponent;
	
	// hold a reference to owner dialog to dispose it if "apply & save" is performed 
	private ComputationDialog ownerDialog;
	
	// Provides highlight painter to equation text field
	private Highlighter.HighlightPainter highlightPainter = new MyHighlightPainter(new Color(255, 222, 111));
	
	// Handles dynamic events
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();
	
	/**
	 * Basic constructor.
	 */
	public ComputationPanelCreate() {
		initialize();
	}
	
	/**
	 * Sets owner dialog for this panel. This dialog is normally the dialog that contains
	 * this panel.
	 * Useful to close the dialog if "apply & save" is performed.
	 */
	public void setOwnerDialog(ComputationDialog newOwnerDialog) {
		ownerDialog = newOwnerDialog;
	}
	
	/**
	 * Sets the read write connections to be used for this panel.
	 * This method should be called in order to activate this SelectionPanel.
	 */
	public void setReadWriteConnections(JanisReadWriteConnections rwConnections) {
		this.rwConnections = rwConnections;
	}
	
	/**
	 * Sets the selection component to be used for this panel.
	 * This method should be called in order to activate this SelectionPanel.
	 */
	public int setSelectionComponent(RendererSelectionComponent newSelectionComponent) {
		selectionComponent = newSelectionComponent;
		
		// Enable / disable some components depending if models are defined
		getJButtonApply().setEnabled(selectionComponent != null);
		
		// Initializes the tree from the selection component
		int nbRefsTaken = (selectionComponent != null) ? initTree() : 0;
		
		// This is the number of computable refs put in the tree. Refs that are not computable are
		// not counted.
		return nbRefsTaken;
	}
	
	/**
	 * Initializes the tree that will allow the user to selection operands.
	 * Returns the number of elements in the tree. 
	 */
	private int initTree() {
		
		// Retrieves all references from the selection component
		AbsoluteRefsProducerBitsSet allRefs = selectionComponent.getAllRefs();
		
		// Select only refs with computable ProducerBits
		AbsoluteRefsProducerBitsSet computableRefs = new AbsoluteRefsProducerBitsSet();
		Iterator it = allRefs.iterator();
		while (it.hasNext()) {
			AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
			ProducerBits pb = arpb.getProducerBits();
			// Only refs whose ProducerBits are computable can become operands.
			if (pb.isComputable()) {
				computableRefs.add(arpb);
			}
		}
		
		// Add these computable refs to the tree
		getSelectionTree().addRefs(computableRefs);
		
		// Expand all roots
		getSelectionTree().expandRoots();
		
		// Returns the number of computable refs added
		return computableRefs.size();
	}
	
	/**
	 * Updates the current status depending on the compilation of the current 
	 * equation.
	 */
	private void updateStatus() {
		
		try {
			// If the equation seems to be empty, display simple help message
			if (getJTextFieldEquation().getText().trim().length() <= 0) {
				logger.debug("updateStatus -> empty");
				getJLabelStatus().setText(STATUS_HELP_MESSAGE);
				getJLabelStatus().setForeground(STATUS_COLOR_HELP);
				return;
			}
			
			// Tries to compile equation
			compile();
			
			// If no exception is thrown, display it valid
			logger.debug("updateStatus -> ok");
			// A single space keeps the label's preferred height, so the status row does not
			// collapse when it has nothing to say.
			getJLabelStatus().setText(" ");
			getJLabelStatus().setForeground(STATUS_COLOR_VALID);
		}
		catch (InvalidEquationException e) {
			logger.debug("updateStatus -> invalid : " + e.getMessage());
			getJLabelStatus().setText(e.getMessage());
			getJLabelStatus().setForeground(STATUS_COLOR_INVALID);
		}
		catch (Throwable t) {
			logger.debug("updateStatus -> exception : " + t.toString());
			getJLabelStatus().setText(t.toString());
			getJLabelStatus().setForeground(STATUS_COLOR_INVALID);
		}
	}
	

	/**
	 * Handles event fired by selection tree.
	 * The only interesting event that we are waiting for is when the user
	 * double clicks in the tree to add selected nodes to the current
	 * equation.
	 * @param e selection event
	 */
	public void onSelectionEvent(SelectionEvent e) {
		switch (e.getType()) {
		
		// Type 2 is handled as the double click in the tree. Every other event type is ignored.
		case 2:
			// double click : add selected nodes in selection to the equation
			// for now we support adding only one node at a time
			AbsoluteRefsProducerBitsSet selectedRefs = e.getRefsSet();
			// Zero or several selected refs are ignored without any feedback. Only a single node
			// can be inserted.
			if (selectedRefs.size() == 1) {
				AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) selectedRefs.iterator().next();
				AbsoluteRefs refs = arpb.getAbsRefs();
				ProducerBits pb = arpb.getProducerBits();
				Trace.user.info("ComputationPanelCreate: double click on " + refs.toShortString());
				// make sure it is a valid compuable node
				if (pb.isComputable()) {
					// Get back the current selection from the equation
					EquationDocument doc = (EquationDocument) getJTextFieldEquation().getDocument();
					// Get selection limits
					try {
						int selStart = getJTextFieldEquation().getSelectionStart();
						int selEnd = getJTextFieldEquation().getSelectionEnd();
						// Replace selection with new node
						selStart = doc.removeImpl(selStart, selEnd - selStart);
						doc.insertOperand(selStart, refs);
					}
					catch (BadLocationException ble) {
						Toolkit.getDefaultToolkit().beep();
					}
					// give focus back to the equation field
					getJTextFieldEquation().requestFocus();
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Compiles the current equation and performs it.
	 */
	private void onApply() {
		try {
			
			// Ensure that at least one operand has been selected
			EquationDocument equationDoc = (EquationDocument) getJTextFieldEquation().getDocument();
			AbsoluteRefsSet operandsRefsSet = equationDoc.getOperandsAbsoluteRefsSet();
			// Both actions require the equation to reference at least one tree operand, because
			// the anchor is taken from an operand.
			if (operandsRefsSet.size() <= 0) {
				JOptionPane.showMessageDialog(
					this, "You should select at least one operand", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Retrieves our first operands refs as "anchor refs"
			AbsoluteRefs anchorRefs = (AbsoluteRefs) operandsRefsSet.iterator().next();
						
			// Retrieves the parent of these operands to be used as the anchor refs
			anchorRefs = anchorRefs.getParentAbsoluteRefs();
			equationDoc.setAnchorRefs(anchorRefs);
			
			// Compile equation to obtain root node
			EquationCompiler.Node resultRootNode = compile();
			
			// Perform computation
			Equation result = perform(resultRootNode, anchorRefs);
			// A null result means perform has already shown a message or the user cancelled, so
			// nothing is applied.
			if (result != null) {
			
				// Build equation producer from equation
				DataFunctionEquationProducer applicator = new DataFunctionEquationProducer(
					result, rwConnections, selectionComponent);
		
				// Try to apply (ie to add new node to the current tree)
				boolean ok = applicator.apply(anchorRefs);
				// A false return from apply is reported as a name problem, and the dialog stays
				// open for another try.
				if (!ok) {
					JOptionPane.showMessageDialog(this, "Please choose another name");
				}
			}
		}
		catch (InvalidEquationException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
		catch (JanisConnectionException e) {
			// ownerDialog is dereferenced here without a null check, so setOwnerDialog must have
			// been called before a connection error can reach this point.
			ConnectionExceptionDialog.showConnectionException(this, e, ownerDialog.getTitle());
		}
		catch (Throwable t) {
			handleException(t);
		}
	}
	
	/**
	 * Compiles the current equation, performs it then save it in the
	 * equation pool.
	 */
	private void onSave() {
		try {
			
			// Ensure that at least one operand has been selected
			EquationDocument equationDoc = (EquationDocument) getJTextFieldEquation().getDocument();
			AbsoluteRefsSet operandsRefsSet = equationDoc.getOperandsAbsoluteRefsSet();
			if (operandsRefsSet.size() <= 0) {
				JOptionPane.showMessageDialog(
					this, "You should select at least one operand", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Select the operand that will be used to insert the new node.
			// If only one operand has been selected take this one.
			// If more than one operands has been selected ask the user which
			// one will be used as the anchor node.
			AbsoluteRefs anchorRefs;
			if (operandsRefsSet.size() > 1) {
				anchorRefs = (AbsoluteRefs) JOptionPane.showInputDialog(
					null, 
					"Please select the branch were you want to insert the result node. \n(This choice will affect equation usability)", 
					"Anchor node",
					JOptionPane.QUESTION_MESSAGE,
					null, // use default icon
					operandsRefsSet.toArray(new AbsoluteRefs[0]), // operands to choose from
					null ); // no initial selection

				// Cancel pressed
				if (anchorRefs == null) {
					return;
				}
			}
			else {
				anchorRefs = (AbsoluteRefs) operandsRefsSet.iterator().next();
			}
						
			// Retrieves the parent of our selected operand to be used as the anchor refs
			anchorRefs = anchorRefs.getParentAbsoluteRefs();
			
			equationDoc.setAnchorRefs(anchorRefs);
			
			// Compile equation to obtain root node.
			EquationCompiler.Node resultRootNode = compile();
			
			// Perform computation.
			Equation result = perform(resultRootNode, anchorRefs);
			if (result != null) {
				
				// Saves result into the equation pool.
				EquationsPool.getInstance().addEquation(result);
			
				// Build equation producer from equation.
				DataFunctionEquationProducer applicator = new DataFunctionEquationProducer(
					result, rwConnections, selectionComponent);
		
				// Try to apply (ie to add new node to the current tree).
				boolean ok = applicator.apply(anchorRefs);
				// The owner dialog is only closed when apply succeeds. Apply alone never closes
				// it.
				if (ok) {
					// close ComputationDialog
					if (ownerDialog != null) {
						ownerDialog.dispose();
					}
				}
				else {
					JOptionPane.showMessageDialog(this, "Please choose another name");
				}
			}
		}
		catch (InvalidEquationException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
		catch (JanisConnectionException e) {
			// As in onApply, ownerDialog must be non-null here.
			ConnectionExceptionDialog.showConnectionException(this, e, ownerDialog.getTitle());
		}
		catch (Throwable t) {
			handleException(t);
		}
	}
	
	/**
	 * Compile the current equation.
	 * @return compiled equation node
	 * @throws InvalidEquationException if the equation is invalid or gives no result
	 */
	private EquationCompiler.Node compile() throws InvalidEquationException {
		// Retrieves equation
		String equation = getJTextFieldEquation().getText();
		
		// Retrieves document 
		EquationDocument equationDoc = (EquationDocument) getJTextFieldEquation().getDocument();
		
		// Build the compiler that create nodes with DataFunction producer refs
		EquationCompiler compiler = new EquationCompiler(
			equation,
			new DataFunctionComputedNodeFactory(equationDoc.getSymbolMap()) );
		
		// Launch compilation
		Object compilationResult = compiler.evaluate();
		// The compiler returns null for an expression made only of spaces. That is reported as an
		// invalid equation, not as a crash.
		if (compilationResult == null) {
			// No result may come from an empty expression - ie only spaces
			throw new InvalidEquationException("No result");
		}
		else if (compilationResult instanceof EquationCompiler.Node) {
			return (EquationCompiler.Node) compilationResult;
		}
		else {
			// Should never happen
			throw new IllegalStateException("Unexpected class for result [" + compilationResult.getClass().toString() + "]");
		}
	}
	
	/**
	 * Performs the current equation by invoking various visitors.
	 * @return an equation representing the performed computation, or null if it could not be performed
	 * @param resultRootNode the result of the compilation
	 * @param anchorRefs the anchor refs (branches will be taken from this node) 
	 */
	private Equation perform(EquationCompiler.Node resultRootNode, AbsoluteRefs anchorRefs) {
		
		// Retrieves document
		EquationDocument equationDoc = (EquationDocument) getJTextFieldEquation().getDocument();
		
		// Retrieves name
		String resultName = getJTextFieldName().getText();
		// The name is only checked for being non-blank after trimming. The default "Result name"
		// text passes.
		if (resultName.trim().length() <= 0) {
			JOptionPane.showMessageDialog(
				this, 
				"You must enter a name for your equation !", 
				"Janis - Computations", 
				JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		// Resolve output unit
		EquationResolverUnit resolverUnit = new EquationResolverUnit(rwConnections, anchorRefs);
		try {
			// Each resolver walks the same compiled tree in postfix order. The order is unit, X
			// dimensions, ranges, then function. Any visitor failure shows a message and returns
			// null, and no equation is built.
			resultRootNode.acceptPostfix(resolverUnit);
		}
		catch (EquationCompiler.NodeVisitorException e) {
			Throwable nested = e.getNested();
			// Unit and unsupported-operation errors show their own message. Other errors show
			// toString, which includes the exception class.
			if (nested instanceof UnitException) {
				JOptionPane.showMessageDialog(this, nested.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			else if (nested instanceof UnsupportedOperationException) {
				JOptionPane.showMessageDialog(this, nested.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			else {
				JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}
		// Exactly one value must be left on the stack, the one for the root node. Any other depth
		// means the tree did not reduce to a single result.
		if (resolverUnit.getStackSize() != 1) {
			JOptionPane.showMessageDialog(this, 
				"Invalid stack depth (y unit) : " + resolverUnit.getStackSize(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Unit resultUnit = (Unit) resolverUnit.pop();
		
		// Resolve output X dimensions
		EquationResolverXDimensions resolverXDimensions = new EquationResolverXDimensions(rwConnections, anchorRefs);
		try {
			resultRootNode.acceptPostfix(resolverXDimensions);
		}
		catch (EquationCompiler.NodeVisitorException e) {
			Throwable nested = e.getNested();
			JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		if (resolverXDimensions.getStackSize() != 1) {
			JOptionPane.showMessageDialog(this, 
				"Invalid stack depth (X dimensions) : " + resolverXDimensions.getStackSize(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		VariableDimension[] resultXDimensions = (VariableDimension[]) (VariableDimension[]) resolverXDimensions.pop();
		
		// define default ranges parameter
		// (ranges method: 1 = intersection, 2 = union, 3 = specific ranges)
		int rangesMethod = 1;
		Map rangesMap = null;
		// Keep in step with the 0.0 quoted in the union message below.
		double outsideValue = 0.0;
		
		// resolver to compute union and intersection ranges for this equation
		EquationResolverRanges resolverRanges = new EquationResolverRanges(rwConnections, anchorRefs);
		try {
			resultRootNode.acceptPostfix(resolverRanges);
		}
		catch (EquationCompiler.NodeVisitorException e) {
			Throwable nested = e.getNested();
			JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		// if union and intersection differs ask the user what he wants
		if (resolverRanges.doesAnyInterAndUnionRangesDiffers()) {
			
			SortedSet variables = resolverRanges.getVariables();
			
			StringBuffer message = new StringBuffer();
			message.append("Operands are not defined on the same ranges\n\n");
			message.append("If you choose to perform computations on the INTERSECTION\n");
			message.append("of all ranges your result will be defined for :\n");
			Iterator it = variables.iterator();
			while (it.hasNext()) {
				Variable v = (Variable) it.next();
				DoubleRange dr = resolverRanges.getInterRangeForVariable(v);
				message.append("    " + v.getSymbol() + " : [");
				message.append(Double.toString(dr.getMin()));
				message.append(", ");
				message.append(Double.toString(dr.getMax()));
				message.append("]\n");
			}
			message.append("\n");
			message.append("If you choose to perform computations on the UNION\n");
			message.append("of all ranges your result will be defined for :\n");
			it = variables.iterator();
			while (it.hasNext()) {
				Variable v = (Variable) it.next();
				DoubleRange dr = resolverRanges.getUnionRangeForVariable(v);
				message.append("    " + v.getSymbol() + " : [");
				message.append(Double.toString(dr.getMin()));
				message.append(", ");
				message.append(Double.toString(dr.getMax()));
				message.append("]\n");
			}
			message.append("    value 0.0 will be taken outside of operands definition range\n");
			message.append("\n");
			message.append("You can also choose to specify your own ranges and the value\n");
			message.append("that will be taken for operands outside of their own definition ranges.");
			
			// The option order defines the indices that the switch below maps to methods 1, 2 and
			// 3.
			Object[] options = { "Intersection", "Union", "More..." };
			int choice = JOptionPane.showOptionDialog(
				this,
				message.toString(), // message
				"Janis - Computations", // title
				JOptionPane.YES_NO_CANCEL_OPTION, // option type
				JOptionPane.QUESTION_MESSAGE, // message type
				null, // use default icon
				options, // options (if default it is "Yes" "No" "Cancel"
				options[0]); // initial value
			
			switch (choice) {
				// Closing the choice dialog without picking an option abandons the computation.
				case JOptionPane.CLOSED_OPTION :
					return null;
				case 0 : // Intersection
					rangesMethod = 1;
					rangesMap = null;
					break;
				case 1 : // Union
					rangesMethod = 2;
					rangesMap = null;
					break;
				case 2 : // More...
					
					rangesMethod = 3;
					
					// open range selection dialog
					DefinitionRangesDialog dlg = new DefinitionRangesDialog(ownerDialog, true, resolverRanges.getUnionRanges());
					dlg.setVisible(true);
					// The map and the outside value are read once setVisible returns. A null map
					// ends the computation with no result.
					rangesMap = dlg.getRangesMap();
					outsideValue = dlg.getOutsideValue();
										
					if (rangesMap == null) {
						return null;
					}
					else {
						break;
					}
				// Any other choice only logs a warning, and the computation continues with the
				// default intersection settings.
				default:
					logger.warn("Unexpected choice : " + choice);
			}
		}
		
		// resolves output function
		EquationResolverFunction resolverFunction = new EquationResolverFunction(
			rwConnections, anchorRefs, rangesMethod, rangesMap, outsideValue);
		try {
			resultRootNode.acceptPostfix(resolverFunction);
		}
		catch (EquationCompiler.NodeVisitorException e) {
			Throwable nested = e.getNested();
			JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The function resolver's stack is only checked for depth and is not popped. The equation
		// is built from the root node itself.
		if (resolverFunction.getStackSize() != 1) {
			JOptionPane.showMessageDialog(this, 
				"Invalid stack depth (function) : " + resolverFunction.getStackSize(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		// Creates equation to be returned
		Equation result = new Equation(resultName, resultXDimensions, resultUnit, resultRootNode, rangesMethod, rangesMap, outsideValue);
		
		return result;
	}
	
	
	
	/**
	 * Initializes this panel: creates the tree and the operation panel.
	 */
	private void initialize() {
		try {
			setName("ComputationCreatePanel");
			setLayout(new java.awt.BorderLayout());

			add(getJScrollPaneSelectionTree(), java.awt.BorderLayout.CENTER);
			add(getJPanelOperation(), java.awt.BorderLayout.SOUTH);
		} catch (java.lang.Throwable ivjExc) {
			// Construction failures go to the shared error handler and are not thrown out of the
			// constructor.
			handleException(ivjExc);
		}
	}

	/**
	 * handleException.
	 * @param exception
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Return the JScrollPane used to display the selection tree.
	 */
	private javax.swing.JScrollPane getJScrollPaneSelectionTree() {
		if (jScrollPaneSelectionTree == null) {
			try {
				// The field must be assigned before setViewportView calls getSelectionTree. That
				// getter calls back into this one, and the non-null field is what stops the
				// recursion.
				jScrollPaneSelectionTree =
					new javax.swing.JScrollPane(
						javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
						javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				jScrollPaneSelectionTree.setName("SelectionTreeScrollPane");
				jScrollPaneSelectionTree.setViewportView(getSelectionTree());
			}
			catch (java.lang.Throwable ivjExc) {
				// The component getters report failures to the error handler instead of throwing,
				// so after an error they can return null.
				handleException(ivjExc);
			}
		}
		return jScrollPaneSelectionTree;
	}

	/**
	 * Return the selection tree.
	 */
	private ComputationSelectionTree getSelectionTree() {
		if (selectionTree == null) {
			try {
				// Assigned before the scroll pane is touched, so getJScrollPaneSelectionTree can
				// call back into this getter and get this instance instead of building a second
				// tree.
				selectionTree = new ComputationSelectionTree();
				selectionTree.setName("SelectionTree");
				// add table header and apply scroll mode helper to the viewport
				getJScrollPaneSelectionTree().setColumnHeaderView(selectionTree.getTableHeader());
				Frames.scrollModeHelper(getJScrollPaneSelectionTree().getViewport());
				// add our self as listener to the tree
				// to be able to handle double click
				selectionTree.addSelectionListener(this);
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return selectionTree;
	}

	
	/**
	 * Returns the JPanel that contains the elements used to enter
	 * the operation. It includes the equation text field, the name text field
	 * and the apply / save buttons.
	 */
	private JPanel getJPanelOperation() {
		if (jPanelOperation == null) {
			try {
				jPanelOperation = new JPanel(new GridBagLayout());
				jPanelOperation.setName("JPanelOperation");
				
				GridBagConstraints gbc;
				
				// equation : [                             ]
				// name     : [          ] [apply] [apply & save]
				
				// equation label
				gbc = new GridBagConstraints();
				gbc.gridx = 0; gbc.gridy = 0;
				gbc.anchor = GridBagConstraints.EAST;
				gbc.insets = new Insets(4, 4, 0, 0);
				jPanelOperation.add(getJLabelEquation(), gbc);
				
				// equation text field
				gbc = new GridBagConstraints();
				// Spans columns 1 to 4, so the field lines up with the name field and both buttons
				// on row 2.
				gbc.gridx = 1; gbc.gridy = 0; gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.insets = new Insets(4, 0, 0, 4);
				jPanelOperation.add(getJTextFieldEquation(), gbc);
				
				// status label
				gbc = new GridBagConstraints();
				gbc.gridx = 1; gbc.gridy = 1; gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.insets = new Insets(0, 0, 2, 4);
				jPanelOperation.add(getJLabelStatus(), gbc);
				
				// name label
				gbc = new GridBagConstraints();
				gbc.gridx = 0; gbc.gridy = 2;
				gbc.anchor = GridBagConstraints.EAST;
				gbc.insets = new Insets(0, 4, 4, 0);
				jPanelOperation.add(getJLabelName(), gbc);
				
				// name text field
				gbc = new GridBagConstraints();
				gbc.gridx = 1; gbc.gridy = 2;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.insets = new Insets(0, 0, 4, 4);
				jPanelOperation.add(getJTextFieldName(), gbc);
				
				// button apply & save
				gbc = new GridBagConstraints();
				gbc.gridx = 4; gbc.gridy = 2;
				gbc.insets = new Insets(0, 0, 4, 2);
				jPanelOperation.add(getJButtonSave(), gbc);
				
				// button apply
				gbc = new GridBagConstraints();
				gbc.gridx = 2; gbc.gridy = 2;
				gbc.insets = new Insets(0, 2, 4, 4);
				jPanelOperation.add(getJButtonApply(), gbc);
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelOperation;
	}

	/**
	 * Returns the label used before equation text field.
	 */
	private JLabel getJLabelEquation() {
		if (jLabelEquation == null) {
			try {
				jLabelEquation = new JLabel("Equation : ");
				jLabelEquation.setName("JLabelEquation");
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelEquation;
	}

	/**
	 * Returns the text field used to enter the equation.
	 */
	private JTextField getJTextFieldEquation() {
		if (jTextFieldEquation == null) {
			try {
				jTextFieldEquation = new JTextField();
				jTextFieldEquation.setName("JTextFieldEquation");
				
				// creates the equation document and connects it
				EquationDocument doc = new EquationDocument();
				// The custom document must be installed before the highlighter and listener are
				// attached, because both are wired to this document.
				jTextFieldEquation.setDocument(doc);
				
				// connect document to the textfield highlighter
				doc.setHighlighter(jTextFieldEquation.getHighlighter(), highlightPainter);
				
				// Every property change on the equation document triggers updateStatus, which
				// recompiles the equation.
				doc.addPropertyChangeListener(ivjEventHandler);
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jTextFieldEquation;
	}

	/**
	 * Returns the label that displays status.
	 */
	private JLabel getJLabelStatus() {
		if (jLabelStatus == null) {
			try {
				jLabelStatus = new JLabel(STATUS_HELP_MESSAGE);
				jLabelStatus.setName("JLabelStatus");
				jLabelStatus.setForeground(STATUS_COLOR_HELP);
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelStatus;
	}

	/**
	 * Returns the label used before the name text field.
	 */
	private JLabel getJLabelName() {
		if (jLabelName == null) {
			try {
				jLabelName = new JLabel("Name : ");
				jLabelName.setName("JLabelName");
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelName;
	}

	/**
	 * Returns the text field used to enter the name of the equation.
	 */
	private JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			try {
				jTextFieldName = new JTextField();
				jTextFieldName.setName("JTextFieldName");
				jTextFieldName.setText("Result name");
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jTextFieldName;
	}

	/**
	 * Returns the button used to apply equation into selection.
	 */
	private JButton getJButtonApply() {
		if (jButtonApply == null) {
			try {
				jButtonApply = new JButton("Apply");
				jButtonApply.setName("JButtonApply");
				// Disabled until setSelectionComponent receives a non-null component.
				jButtonApply.setEnabled(false);
				jButtonApply.addActionListener(ivjEventHandler);
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jButtonApply;
	}

	/**
	 * Returns the button used to apply equation into selection and save
	 * it as reusable.
	 */
	private JButton getJButtonSave() {
		if (jButtonSave == null) {
			try {
				jButtonSave = new JButton("Apply & Save");
				jButtonSave.setName("JButtonSave");
				jButtonSave.addActionListener(ivjEventHandler);
			}
			catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jButtonSave;
	}

	/**
	 * Custom highlight painter 
	 */
	private static class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

		/**
		 * Only passes the color through. The painter is handed to the equation document to paint
		 * its highlights.
		 */
		public MyHighlightPainter(Color color) {
			super(color);
		}

	}
	
	/*
	 * Local class
	 */
	private class IvjEventHandler implements ActionListener, PropertyChangeListener {
		public void actionPerformed(ActionEvent e) {
			// Each button has its own check, and the event source decides which action runs.
			if (e.getSource() == getJButtonSave()) {
				ComputationPanelCreate.this.onSave();
			}
			if (e.getSource() == getJButtonApply()) {
				ComputationPanelCreate.this.onApply();
			}
		}
		public void propertyChange(PropertyChangeEvent e) {
			// Only events from the equation field's current document update the status.
			if (e.getSource() == getJTextFieldEquation().getDocument()) {
				ComputationPanelCreate.this.updateStatus();
			}
		}
	}
	
}

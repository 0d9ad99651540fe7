package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.brametro.tools.Java14Helper;

/**
 * WizardPageRadioButtons is a WizardPage that enables to create a
 * Wizard Page with radio buttons
 *
 * @see Wizard
 * @see WizardPage
 */
public abstract class WizardPageRadioButtons extends WizardPage {

    /**
     * The radio buttons
     */
    private JRadioButton[] jRadioButtons = null;

    /**
     * The group keeping one radio button selected
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * The text area containing the text displayed
     * in the Help regional zone
     */
    private JTextArea jTextAreaHelp = null;

    /**
     * The text area containing the text of the questions
     * to be asked (and to be answered by the radio buttons)
     */
    private JTextArea jTextAreaQuestion = null;

    /**
     * Swing's event handler
     */
    class SwingEventHandler implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
	    onItemEvent(e);
	}
    }

    /**
     * The handler of Swing's events
     */
    private SwingEventHandler swingEventHandler = new SwingEventHandler();

    /**
     * True it this page is the end of the Wizard
     */
    private boolean endPage = false;

    /**
     * Constructor
     *
     * @param endPage indicates if this page is the end of the Wizard
     */
    public WizardPageRadioButtons(boolean endPage) {
	super();
	this.endPage = endPage;
	// initialize() calls the abstract getChoices() while the superclass constructor is still
	// running. At that point the subclass's own fields are not yet assigned, so getChoices() must
	// not depend on them. The choices are fixed from here on.
	initialize();
    }

    public void backButton() {

    }

    /**
     * Only the question and help texts are refreshed here. The radio buttons keep the choices read
     * at construction.
     */
    public void display() {
	// Display the texts in the graphical components
	getJTextAreaQuestion().setText(getQuestion());
	getJTextAreaHelp().setText(getExplanation());
    }

    /**
     * @return the objects for which the user has to make a choice between
     */
    public abstract Object[] getChoices();

    /**
     * @return the explanation of this (multiple choice question) page
     */
    public abstract String getExplanation();

    /**
     * Create a <code>JLabel</code> giving an additionnal
     * explanation for one of the choices
     * @param label is a helper explanation
     * @return a <code>JLabel</code> containing the helper data displayed
     * graphically to help the user define which choice
     * to select
     */
    private JLabel getJLabelChoice(String label) {
	try {
	    JLabel jLabel = new JLabel();
	    jLabel.setName(new StringBuffer()
			   .append("JLabelChoice_")
			   .append(label)
			   .toString());
	    jLabel.setText(label);
	    // Colours and font come from the look-and-feel radio-button defaults, so the explanation
	    // labels match the button text.
	    jLabel.setForeground(UIManager.getLookAndFeelDefaults().getColor
				 ("RadioButton.foreground"));
	    jLabel.setBackground(UIManager.getLookAndFeelDefaults().getColor
				 ("RadioButton.background"));
	    jLabel.setFont(UIManager.getLookAndFeelDefaults().getFont
			   ("RadioButton.font"));
	    return jLabel;
	} catch (Throwable exception) {
	    handleException(exception);
	}
	return null;
    }

    /**
     * Create a <code>JRadioButton</code> displaying
     * one of the choice possible for the user
     * @param label is the label of the choice
     *
     * @return a <code>JRadioButton</code> containing one of
     * the choices possible
     */
    private JRadioButton getJRadioButtonChoice(int i,String label) {
	if (jRadioButtons[i] == null) {
	    try {
		jRadioButtons[i] = new JRadioButton();
		jRadioButtons[i].setName("JRadioButtonChoice1");
		jRadioButtons[i].setText(label);
		// The first choice starts selected, so nextButton normally finds a selected button.
		jRadioButtons[i].setSelected(i == 0);
		jRadioButtons[i].addItemListener(swingEventHandler);
		buttonGroup.add(jRadioButtons[i]);
	    } catch (Throwable exception) {
		handleException(exception);
	    }
	}
	return jRadioButtons[i];
    }

    /**
     * Create the text area displaying the
     * explanation of the radio buttons
     *
     * @return the text area displaying the
     * explanation of the radio buttons
     */
    private JTextArea getJTextAreaHelp() {
	if (jTextAreaHelp == null) {
	    try {
		jTextAreaHelp = new JTextArea();
		jTextAreaHelp.setName("JTextAreaHelp");
		// The text areas are transparent and read-only, so the page background shows through and
		// they act as labels.
		jTextAreaHelp.setOpaque(false);
		jTextAreaHelp.setEditable(false);
		jTextAreaHelp.setFont(getUneditableTextAreasFont());
		Java14Helper.Component_setFocusable(jTextAreaHelp, false);
		jTextAreaHelp.setLineWrap(true);
		jTextAreaHelp.setWrapStyleWord(true);
	    } catch (Throwable exception) {
		handleException(exception);
	    }
	}
	return jTextAreaHelp;
    }

    /**
     * Create the text area containing the
     * question asked
     *
     * @return the text area containing the
     * question asked
     */
    private JTextArea getJTextAreaQuestion() {
	if (jTextAreaQuestion == null) {
	    try {
		jTextAreaQuestion = new JTextArea();
		jTextAreaQuestion.setName("JTextAreaQuestion");
		jTextAreaQuestion.setOpaque(false);
		jTextAreaQuestion.setEditable(false);
		jTextAreaQuestion.setFont(getUneditableTextAreasFont());
		Java14Helper.Component_setFocusable(jTextAreaQuestion, false);
		jTextAreaQuestion.setLineWrap(true);
		jTextAreaQuestion.setWrapStyleWord(true);
	    } catch (Throwable exception) {
		handleException(exception);
	    }
	}
	return jTextAreaQuestion;
    }

    /**
     * @return the question asked (and answered by the radio button choices)
     */
    public abstract String getQuestion();

    /**
     * Catch an error
     */
    private void handleException(Throwable exception) {
	JanisErrorHandler.catchError(exception);
    }

    /**
     * initialize the page
     */
    private void initialize() {
	int choicesLeftGap = 30;
	int choicesLabelLeftGap = -1;
	// Any failure here goes to the handler and stops the remaining rows from being added.
	try {
	    setName("PageMultipleChoices");
	    setLayout(new GridBagLayout());
	    setSize(364, 229);

	    int gridY = 0;
	    // Question
	    GridBagConstraints constraintsJTextAreaQuestion
		= new GridBagConstraints();
	    constraintsJTextAreaQuestion.gridx = 0;
	    // gridY advances once per component, so every component gets its own row in a single
	    // column.
	    constraintsJTextAreaQuestion.gridy = gridY ++;
	    constraintsJTextAreaQuestion.fill = GridBagConstraints.HORIZONTAL;
	    // Only the question and help areas take extra horizontal space.
	    constraintsJTextAreaQuestion.weightx = 1.0D;
	    constraintsJTextAreaQuestion.insets = new Insets(4, 4, 4, 4);
	    add(getJTextAreaQuestion(), constraintsJTextAreaQuestion);

	    // Choices
	    Object[] choices = getChoices();
	    // There is one button slot per choice. With no choices there are no buttons, and
	    // nextButton throws.
	    jRadioButtons
		= new JRadioButton[choices.length];
	    for(int i = 0; i < choices.length;i++) {
		GridBagConstraints constraintsJRadioButtonChoice
		    = new GridBagConstraints();
		constraintsJRadioButtonChoice.gridx = 0;
		constraintsJRadioButtonChoice.gridy = gridY ++;
		constraintsJRadioButtonChoice.fill
		    = GridBagConstraints.HORIZONTAL;
		String choiceStr = choices[i].toString();
		// For a multi-line choice, the first line becomes the button text and each later line
		// becomes an indented label. StringTokenizer skips empty tokens, so blank lines add no
		// label.
		if(choiceStr.indexOf('\n') >= 0) {
		    // Explanations
		    constraintsJRadioButtonChoice.insets
			= new Insets(4, choicesLeftGap, 0, 4);
		    // Explanations for this choice
		    StringTokenizer st = new StringTokenizer(choiceStr,"\n");
		    // The first part is the information
		    // data of the choice
		    String firstLine = st.nextToken();
		    add(getJRadioButtonChoice(i,firstLine),
			constraintsJRadioButtonChoice);
		    // The rest is the explanation
		    if(choicesLabelLeftGap < 0) {
			// The label indent is computed once and reused for every later multi-line choice,
			// because the guard checks for the -1 start value.
			int textIconGap
			    = UIManager.getLookAndFeelDefaults()
			    .getInt("RadioButton.textIconGap");
			int iconWidth
			    = UIManager.getLookAndFeelDefaults()
			    .getIcon("RadioButton.icon").getIconWidth();
			// The indent lines labels up with the button text. For example, with a 13-pixel icon
			// and a 4-pixel text gap it is 30 + 13 + 4 = 47.
			choicesLabelLeftGap
			    = choicesLeftGap + iconWidth + textIconGap;
		    }
		    while(st.hasMoreTokens()) {
			String line = st.nextToken();
			// The line is explained
			GridBagConstraints constraintsJLabelChoice
			    = new GridBagConstraints();
			constraintsJLabelChoice.gridx = 0;
			constraintsJLabelChoice.gridy = gridY ++;
			constraintsJLabelChoice.fill
			    = GridBagConstraints.HORIZONTAL;
			constraintsJLabelChoice.insets
			    = new Insets(0, choicesLabelLeftGap, 4, 4);
			JLabel jLabel = getJLabelChoice(line);
			add(jLabel, constraintsJLabelChoice);
		    }
		} else {
		    // The choice has not to be explained
		    constraintsJRadioButtonChoice.insets
			= new Insets(0, choicesLeftGap, 4, 4);
		    add(getJRadioButtonChoice(i,choiceStr),
			constraintsJRadioButtonChoice);
		}
	    }

	    // Help
	    GridBagConstraints constraintsJTextAreaHelp
		= new GridBagConstraints();
	    constraintsJTextAreaHelp.gridx = 0;
	    constraintsJTextAreaHelp.gridy = gridY ++;
	    constraintsJTextAreaHelp.fill = GridBagConstraints.HORIZONTAL;
	    constraintsJTextAreaHelp.weightx = 1.0D;
	    constraintsJTextAreaHelp.insets = new Insets(4, 4, 4, 4);
	    add(getJTextAreaHelp(), constraintsJTextAreaHelp);

	} catch (Throwable exception) {
	    handleException(exception);
	}
    }

    /**
     * @return true if this page is the end of the Wizard
     */
    public boolean isEndPage() {
	return endPage;
    }

    public boolean isTaskPage() {
	return false;
    }

    public static void main(String[] args) {

    }

    public WizardPage nextButton() {
	// The first selected button wins. The buttons share a ButtonGroup, so clicking the selected
	// one keeps it selected.
	for(int i = 0; i < jRadioButtons.length;i++) {
	    if(jRadioButtons[i].isSelected()) {
		return nextButton(i);
	    }
	}
	throw new IllegalStateException
	    ("At least one radio button must be selected");
    }

    /**
     * The page has the choice in the <code>i</code> position
     * @param i is the index of the choice selected
     *
     * @return the next page that should be shown to the user
     */
    protected abstract WizardPage nextButton(int i);

    /**
     * Swing's event
     * @param e the <code>ItemEvent</code> to be managed
     */
    private void onItemEvent(ItemEvent e) {
	// Deselection events are ignored. This also stops the setSelected(false) calls below from
	// being handled again.
	if(e.getStateChange() != ItemEvent.SELECTED) {
	    return;
	}
	// Among all the radio button, one is selected
	// The other must be unselected
	for(int i = 0; i < jRadioButtons.length;i++) {
	    // Exclusivity is also enforced here: selecting one button clears all the
	    // others.
	    if(e.getSource() == jRadioButtons[i]) {
		// The selected button
		for(int j = 0; j < jRadioButtons.length;j++) {
		    if(j != i) {
			jRadioButtons[j].setSelected(false);
		    }
		}
		break;
	    }
	}
    }
}

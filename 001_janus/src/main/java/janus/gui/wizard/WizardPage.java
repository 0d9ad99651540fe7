/*
 * Base class for the pages of a wizard. display() fills a page before it shows; the wizard then
 * asks nextButton() for the following page, or calls backButton() when the user goes back.
 * isEndPage and isTaskPage tell the wizard which page ends it and which performs its task.
 */
package janus.gui.wizard;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A page of a wizard: the wizard displays it, then goes to the page that nextButton() gives, or
 * back.
 */
public abstract class WizardPage extends JPanel {

    private static final long serialVersionUID = 5350643909130537284L;

    /**
     * The user goes back from this page.
     */
    public abstract void backButton();

    /**
     * Fills the page before it is shown.
     */
    public abstract void display();

    /**
     * @return true if this page is the end of the wizard
     */
    public abstract boolean isEndPage();

    /**
     * @return true if this page performs the wizard's task
     */
    public abstract boolean isTaskPage();

    /**
     * @return the page that follows this one, as the user answered
     */
    public abstract WizardPage nextButton();

    /**
     * @return the font of the texts that the user reads but does not edit: the labels' font
     */
    protected Font getUneditableTextAreasFont() {
        // Read from UIManager at each call, so it follows the look and feel in force when the page
        // asks.
        return UIManager.getFont("Label.font");
    }
}

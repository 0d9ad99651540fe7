/*
 * Binds settings-dialog widgets to live settings objects. Each init method loads a widget from a
 * settings object, then attaches a listener that writes each later user change straight back into
 * that same object. The five maps remember, per widget, the one listener attached through this
 * helper. Re-running an init method for another settings object therefore first detaches the
 * listener bound to the old one. The static slider helpers convert between a double range and a
 * slider's integer range.
 */
package janus.gui.viewer.common.settings.dialog;

import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.plot.settings.dialog.JManagedText;
import janus.gui.viewer.plot.settings.dialog.JMargins;
import janus.gui.viewer.plot.settings.dialog.JTextOrientation;
import janus.gui.viewer.plot.settings.dialog.PatternsPage;
import janus.gui.viewer.plot.settings.dialog.TextPage;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.brametro.tools.fillchooser.JFillChooser;
import org.brametro.tools.fontchooser.JFontChooser;
import org.brametro.tools.strokechooser.JStrokeChooser;

/**
 * Listener bookkeeping lives in the instance, so a dialog must reuse one instance across re-inits
 * for the old listeners to be found and detached.
 */
public class ViewerSettingsDialogSupport
{
    
    /**
     * Each map is keyed by widget (or Document) and holds the listener most recently attached
     * through the matching add method; the entry is dropped when that listener is removed.
     */
    private Map propertyChangeListenersMap = new HashMap(); 
    private Map combosActionListenersMap   = new HashMap();
    private Map buttonsActionListenersMap  = new HashMap();
    private Map documentListenersMap       = new HashMap();
    private Map slidersChangeListenersMap  = new HashMap();
    
    /**
     * Detaches only the listener this helper recorded for the container; listeners added elsewhere
     * stay attached, and a container with no record is left untouched.
     */
    public void removeOldPropertyChangeListeners(Container container)
    {
        if (propertyChangeListenersMap.containsKey(container))
        {
            PropertyChangeListener oldListener=(PropertyChangeListener)propertyChangeListenersMap.get(container);
            container.removePropertyChangeListener(oldListener);
            propertyChangeListenersMap.remove(container);
        }
    }
    
    /**
     * Overwrites any recorded listener in the map without detaching it, so call the matching
     * remove method first or the earlier listener keeps firing; the combo, button, document and
     * slider pairs below follow the same rule.
     */
    public void addNewPropertyChangeListeners(Container container, PropertyChangeListener newListener)
    {
        container.addPropertyChangeListener(newListener);
        propertyChangeListenersMap.put(container, newListener);
    }

    public void removeOldComboActionListeners(JComboBox combo)
    {
        if (combosActionListenersMap.containsKey(combo))
        {
            ActionListener oldListener=(ActionListener)combosActionListenersMap.get(combo);
            combo.removeActionListener(oldListener);
            combosActionListenersMap.remove(combo);
        }
    }
    
    public void addNewComboActionListeners(JComboBox combo, ActionListener newListener)
    {
        combo.addActionListener(newListener);
        combosActionListenersMap.put(combo, newListener);
    }

    public void removeOldButtonActionListeners(AbstractButton button)
    {
        if (buttonsActionListenersMap.containsKey(button))
        {
            ActionListener oldListener=(ActionListener)buttonsActionListenersMap.get(button);
            button.removeActionListener(oldListener);
            buttonsActionListenersMap.remove(button);
        }
    }
    
    public void addNewButtonActionListeners(AbstractButton button, ActionListener newListener)
    {
        button.addActionListener(newListener);
        buttonsActionListenersMap.put(button, newListener);
    }
    
    /**
     * Keyed by the Document rather than the text component, so text fields sharing one Document
     * share one record.
     */
    public void removeOldDocumentListeners(Document doc)
    {
        if (documentListenersMap.containsKey(doc))
        {
            DocumentListener oldListener=(DocumentListener)documentListenersMap.get(doc);
            doc.removeDocumentListener(oldListener);
            documentListenersMap.remove(doc);
        }
    }
    
    public void addNewDocumentListeners(Document doc, DocumentListener newListener)
    {
        doc.addDocumentListener(newListener);
        documentListenersMap.put(doc, newListener);
    }

    public void removeOldSliderChangeListeners(JSlider jSlider)
    {
        if (slidersChangeListenersMap.containsKey(jSlider))
        {
            ChangeListener oldListener=(ChangeListener)slidersChangeListenersMap.get(jSlider);
            jSlider.removeChangeListener(oldListener);
            slidersChangeListenersMap.remove(jSlider);
        }
    }
    
    public void addNewSliderChangeListeners(JSlider jSlider, ChangeListener newListener)
    {
        jSlider.addChangeListener(newListener);
        slidersChangeListenersMap.put(jSlider, newListener);
    }


    /**
     * Maps value linearly from [min,max] onto the slider's integer range, rounding to the nearest
     * step and clamping: slider 0..100 with range 0..2 and value 0.5 gives k 0.25 and position 25,
     * while value 3 gives 150, clamped to 100. min and max must differ.
     */
    public static void sliderSetValue(final JSlider slider, final double min, final double max, final double value)
    {
        int sliderMin=slider.getMinimum();
        int sliderMax=slider.getMaximum();
        double k=(value-min)/(max-min);
        int val=(int)Math.round((sliderMax-sliderMin)*k)+sliderMin;
        if (val<sliderMin)
        { val=sliderMin; }
        else
        if (val>sliderMax)
        { val=sliderMax; }
        slider.setValue(val);
    }
    /**
     * Inverse of sliderSetValue, without clamping: position 25 on 0..100 with range 0..2 gives
     * 0.5. The slider's minimum and maximum must differ. A round trip is quantised to the slider
     * step, so 0.51 is stored as 26 and read back as 0.52.
     */
    public static double sliderGetValue(final JSlider slider, final double min, final double max)
    {
        int sliderMin=slider.getMinimum();
        int sliderMax=slider.getMaximum();
        int sliderVal=slider.getValue();
        // Casting to double before dividing keeps the fraction; integer division would give 0 for
        // every position below the maximum.
        double k=(double)(sliderVal-sliderMin)/(sliderMax-sliderMin);
        return k*(max-min)+min;
    }

    /*----- box page update -------------------------------------------------*/

    public void initBoxPage(final PatternsPage          patternsPage,
                            final BoxSettings           boxSettings)
    { initBoxPage(patternsPage,boxSettings,boxSettings); }
    /**
     * Border and background come from boxSettings while margins come from boxSettingsMargins, so
     * one page can edit the style of one object and the margins of another; the two-argument form
     * passes the same object for both.
     */
    public void initBoxPage(final PatternsPage          patternsPage,
                            final BoxSettings           boxSettings,
                            final BoxSettings           boxSettingsMargins)
    {
        // border style settings
        final JStrokeChooser jStrokeChooser=patternsPage.getJStrokeChooserBorder();
        // Detach before loading and attach after, so no listener is attached while the current
        // values are pushed in, and the listener bound to a previously edited settings object
        // stops writing to it.
        removeOldPropertyChangeListeners(jStrokeChooser);
        jStrokeChooser.setSelectedStroke(boxSettings.getBorder().getStroke());
        jStrokeChooser.setSelectedColor(boxSettings.getBorder().getColor());
        addNewPropertyChangeListeners(jStrokeChooser, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
             {
                 // Each event names one property, so only the matching field of the border is
                 // updated; other names are ignored.
                 if (evt.getPropertyName().equals("selectedStroke"))
                 { boxSettings.getBorder().setStroke(jStrokeChooser.getSelectedStroke()); }
                 if (evt.getPropertyName().equals("selectedColor" ))
                 { boxSettings.getBorder().setColor(jStrokeChooser.getSelectedColor());  }
             }
        });
        
        // area style settings
        final JFillChooser jFillChooser=patternsPage.getJFillChooserArea();
        removeOldPropertyChangeListeners(jFillChooser);
        jFillChooser.setSelectedFill(boxSettings.getBackground().getFill());
        
        addNewPropertyChangeListeners(jFillChooser, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
             {
                 if (evt.getPropertyName().equals("selectedFill"))
                 { boxSettings.getBackground().setFill(jFillChooser.getSelectedFill()); }
             }
        });
        
        // margin settings
        final JMargins jMargins=patternsPage.getJMargins();
        removeOldPropertyChangeListeners(jMargins);
        // The int cast drops any fraction of the stored margin for display; a user change then
        // writes the whole-number widget value back.
        jMargins.setSelectedTopMargin   ((int)boxSettingsMargins.getMargins().getTop());
        jMargins.setSelectedLeftMargin  ((int)boxSettingsMargins.getMargins().getLeft());
        jMargins.setSelectedRightMargin ((int)boxSettingsMargins.getMargins().getRight());
        jMargins.setSelectedBottomMargin((int)boxSettingsMargins.getMargins().getBottom());
        
        addNewPropertyChangeListeners(jMargins, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
             {
                 // Writes into boxSettingsMargins, not boxSettings, matching where the margins
                 // were loaded from.
                 if (evt.getPropertyName().equals("selectedTopMargin"))
                 { boxSettingsMargins.getMargins().setTop(jMargins.getSelectedTopMargin()); }
                 if (evt.getPropertyName().equals("selectedLeftMargin"))
                 { boxSettingsMargins.getMargins().setLeft(jMargins.getSelectedLeftMargin()); }
                 if (evt.getPropertyName().equals("selectedRightMargin"))
                 { boxSettingsMargins.getMargins().setRight(jMargins.getSelectedRightMargin()); }
                 if (evt.getPropertyName().equals("selectedBottomMargin"))
                 { boxSettingsMargins.getMargins().setBottom(jMargins.getSelectedBottomMargin()); }
             }
        });
    }

    /*----- text page update ------------------------------------------------*/
    
    public void initJFontChooser (final JFontChooser jFontChooser, final TextBoxSettings textBoxSettings)
    {

        // Same detach, load, attach order as the box page; font and text colour both come from and
        // return to textBoxSettings.
        removeOldPropertyChangeListeners(jFontChooser);
        jFontChooser.setSelectedFont(textBoxSettings.getFont());
        jFontChooser.setSelectedColor(textBoxSettings.getTextColor());
        addNewPropertyChangeListeners(jFontChooser, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("selectedFont"))
                { textBoxSettings.setFont(jFontChooser.getSelectedFont()); }
                if (evt.getPropertyName().equals("selectedColor" ))
                { textBoxSettings.setTextColor(jFontChooser.getSelectedColor());  }
            }
        });
    }

    public void initJManagedText (final JManagedText jManagedText, final TextSettings textSettings)
    {
        removeOldPropertyChangeListeners(jManagedText);
        // Unlike the other widgets, this one is handed the whole TextSettings object rather than
        // individual values.
        jManagedText.setTextSettings(textSettings);
        addNewPropertyChangeListeners(jManagedText, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            }
        });
    }

    /**
     * Sets up the managed-text widget from textSettings and the orientation widget from
     * textBoxSettings; the font chooser is set up separately through initJFontChooser.
     */
    public void initTextPage(final TextPage        textPage,
                             final TextBoxSettings textBoxSettings,
                             final TextSettings    textSettings)
    {
        initJManagedText(textPage.getJManagedText(), textSettings);

        final JTextOrientation jTextOrientation=textPage.getJTextOrientation();
        removeOldPropertyChangeListeners(jTextOrientation);
        jTextOrientation.setSelectedOrientation(textBoxSettings.getOrientation());
        addNewPropertyChangeListeners(jTextOrientation, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("selectedOrientation"))
                { textBoxSettings.setOrientation(jTextOrientation.getSelectedOrientation()); }
            }
        });
    }
    
}

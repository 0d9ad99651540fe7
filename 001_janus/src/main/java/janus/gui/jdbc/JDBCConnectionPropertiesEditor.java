/*
 * Lets the user pick a JDBC driver from all known database policies and enter connection details
 * for it, producing JDBCConnectionProperties. During initialization, each policy gets a combo
 * entry and a policy-specific panel built by DatabasePolicyPanelBuilder. That panel is added as a
 * card and registered in panelsMap, both under the driver class name, which ties together the
 * combo selection, the visible card and the URL builder. Selecting a driver switches the card, and
 * getJDBCConnectionProperties asks the selected driver's panel for the URL and adds user and
 * password. initialValues and saveValues persist the shared fields and delegate to every panel
 * under a per-driver key.
 */
package janus.gui.jdbc;

import janus.JanisErrorHandler;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.policies.AllPolicies;
import org.brametro.settings.Settings;

/** JPanel to input JDBC Connection properties, 
 *  like <tt>database location (url)</tt>, <tt>user name</tt>, <tt>password</tt>
 * 
 */

public class JDBCConnectionPropertiesEditor extends JPanel {


    
    /** edit once by initialize() */
    private JLabel jLabelDriver ;
    private JComboBox jComboBoxDriver;
    private JPanel jPanelCards;
    private CardLayout cardLayout;
    private JPanel jPanelUserPw ;
    private JLabel jLabelUser ;
    private JLabel jLabelPassword ;
    private JTextField jTextFieldUser ;
    private JTextField jTextFieldPassword ;



    /**
     * Combo entry wrapping a policy. The combo displays the policy name, while equality and hash
     * code use only the driver class name, so entries for policies with the same driver class
     * compare equal.
     */
    private static class DriverItem {
        private final DatabasePolicy policy ;

        public DriverItem(DatabasePolicy policy) {
            this.policy = policy ;
        }

        public DatabasePolicy getPolicy() {
            return policy ;
        }

        public String toString() {
            return policy.getPolicyName();
        }

        public String getClassName() {
            return policy.getDriverClassName();
        }

        public boolean equals(Object o) {
            if (o == this)
                return true ;
            else if (!(o instanceof DriverItem))
                return false ;
            else {
                DriverItem other = (DriverItem)o ;
                return getClassName().equals(other.getClassName());
            }
        }

        public int hashCode() {
            return getClassName().hashCode();
        }
    }



    /** Event handler */
    private class EventHandler implements ItemListener  {
        /**
         * Only combo events lead to onComboBoxDriverSelection. Both the DESELECTED and the
         * SELECTED event of one change call it, which is harmless because it only shows the card
         * of the current selection.
         */
        public void itemStateChanged(ItemEvent e   ) {

            if (e.getSource() == JDBCConnectionPropertiesEditor.this.getJComboBoxDriver())
                onComboBoxDriverSelection() ;


        };
    }

    /**
     * Created at field initialization, before the constructor calls initialize, so
     * getJComboBoxDriver can attach it.
     */
    private EventHandler   eventHandler = new EventHandler() ;
    /**
     * Passed unchanged to every policy panel builder, so all panels either offer existing
     * databases only or allow new ones.
     */
    private final boolean existingBasesOnly ;
    

    /** cards, for user panels */
    private Map panelsMap ;


    /**
     * The map must exist before initialize, because fillJDBCDriversCombo fills it while building
     * the cards.
     */
    public JDBCConnectionPropertiesEditor(boolean existingBasesOnly ) {
        super();
        this.existingBasesOnly = existingBasesOnly ;
        panelsMap = new HashMap() ;
        initialize();
    }



    /**            
     * Get the JDBC Connection properties
     * @return a JDBCConnectionProperties based on the information in the JPanel
     *       
     * @throws  JDBCConnectionPropertiesEditorException  if some problem prevented
     *                                                   the buiding of the ConnectionProperties.
     *                                                   The exception include some explaination
     *                                                   for the error.
     */         
    public JDBCConnectionProperties getJDBCConnectionProperties()
                                  throws JDBCConnectionPropertiesEditorException {
        JDBCConnectionProperties result = new JDBCConnectionProperties() ;

        // A null selection happens only when the combo is empty, and the error then points focus
        // at the combo.
        DriverItem driverItem = (DriverItem) getJComboBoxDriver().getSelectedItem() ;
        if (driverItem == null)
            throw  new JDBCConnectionPropertiesEditorException("Please select a JDBC driver" ,
                                                               getJComboBoxDriver());
        String driverClassName = driverItem.getClassName() ;

        // The result is filled through four subkeys: driver, url, user and password.
        result.setSubkey("driver" , driverClassName);
        String jdbcURL ;
        try {
            // The selected entry's class name is the key used at registration, so this finds that
            // driver's panel. A DatabasePolicyPanelException is rewrapped with its message and
            // focus component, so callers handle a single exception type.
            DatabasePolicyPanel panel = (DatabasePolicyPanel) panelsMap.get(driverClassName);
            jdbcURL = panel.buildJDBCUrl() ;
        }
        catch (DatabasePolicyPanelException e) {
            throw new JDBCConnectionPropertiesEditorException(e.getMessage(), e.getFocus());
        }
        result.setSubkey("url" , jdbcURL);
        // User and password are copied as typed, without trimming or checks; empty fields give
        // empty strings.
        result.setSubkey("user" , getJTextFieldUser().getText());
        result.setSubkey("password" , getJTextFieldPassword().getText());

        return result ;
    }



    /** initialize the JPanel according to the values
      * stored in the Janus settings.
      * of a.k.a "read persistence"    
      * <p> values are stored with subkeys
      * radical.user, radical.password, and radical.&lt;driverClassName&gt; for the policy panels
      * @param keyRadical the "name" in preference
      *                   where we should see for persistence values
      */
    public void initialValues( String keyRadical  )     {
	    // --- common fields, user & password ---
        Settings.restoreJTextField( new StringBuffer().append(keyRadical).append(".user").toString(), getJTextFieldUser() );
        // With radical conn, the shared fields use conn.user and conn.password, and each panel
        // receives conn.<driver class name> as its own radical, so settings for different drivers
        // never collide. The unspecified HashMap order does not matter because each panel reads
        // only its own keys.
        Settings.restoreJTextField( new StringBuffer().append(keyRadical).append(".password").toString(), getJTextFieldPassword() );
        // --- now for policies panels ---
        String key ;
        DatabasePolicyPanel panel ;
        for (Iterator it = panelsMap.keySet().iterator() ; it.hasNext() ;  )   {
            key = (String) it.next();
            panel  = (DatabasePolicyPanel) panelsMap.get(key) ;
            panel.initialValues(new StringBuffer().append(keyRadical).append(".").append(key).toString() ) ;
        }
    }



  /** save the actual values of the panel in
     * the Janus settings.
     * of a.k.a "write persistence".
     * <p>Values are not stored together but stored
     * separately with keys
     * built with the <tt>keyRadical</tt>
     * @param keyRadical the "name" in preference
     *                   where we should see for persistence values
     */
   public void saveValues(String keyRadical) {
	    // --- common fields, user & password ---
        Settings.storeJTextField( new StringBuffer().append(keyRadical).append(".user").toString(), getJTextFieldUser() );
        // Mirrors initialValues with the same keys. Every panel saves, not only the selected
        // driver's, so each driver keeps its last input.
        Settings.storeJTextField( new StringBuffer().append(keyRadical).append(".password").toString(), getJTextFieldPassword() );
        // --- now for policies panels ---
        String key ;
        DatabasePolicyPanel panel ;
        for (Iterator it = panelsMap.keySet().iterator() ; it.hasNext() ;  )   {
            key = (String) it.next();
            panel  = (DatabasePolicyPanel) panelsMap.get(key) ;
            panel.saveValues(new StringBuffer().append(keyRadical).append(".").append(key).toString() ) ;
        }
    }


    /** fill in the JDBCDrivers combo */
    private void  fillJDBCDriversCombo()    {
        // Walks AllPolicies once. For each policy, it adds the combo entry, lets a new builder
        // produce the panel through the policy's accept call, and registers that panel as a card
        // and in panelsMap under the driver class name.
        int nb=0 ;
        for (Iterator it=AllPolicies.iterator() ; it.hasNext() ; )   {
            DatabasePolicy policy = (DatabasePolicy) it.next() ;
            
            nb++ ;
            
            DriverItem driverItem = new DriverItem(policy);
            // Adding the first item to an empty combo selects it and fires the listener before
            // that item's card is added, so initialize shows the matching card again after
            // filling.
            getJComboBoxDriver().addItem(driverItem) ;

            //---  create the panel for the driver ----
            DatabasePolicyPanelBuilder builder = new DatabasePolicyPanelBuilder(existingBasesOnly)  ;
            String driverClassName = policy.getDriverClassName();

            //---- create and store the panel into the CardLayout ---
            policy.accept(builder) ;
            DatabasePolicyPanel panel = builder.getResult() ;
            // The builder's result is added as a Swing component. The card name equals the
            // panelsMap key, so show() and the map lookup stay consistent.
            getJPanelCards().add( (Component) panel, driverClassName) ;

            //  --- link the panel to the policy ---
            panelsMap.put(driverClassName , panel );
        }
        
        // One visible row per policy, up to 12. For example, 5 policies show 5 rows, while 20
        // policies show 12 rows with scrolling.
        getJComboBoxDriver().setMaximumRowCount(Math.min(nb,12));
        
    }


    /** when the user select a driver in the combo, show
      * the associated panel
     */
    private void onComboBoxDriverSelection()    {

        try {
           // Shows the card of the selected driver; with no selection nothing changes. This runs
           // from the listener, so any failure goes to the application error handler.
           DriverItem driverItem = (DriverItem) getJComboBoxDriver().getSelectedItem();

          if (driverItem == null)
            return ;   // <====  RETURN !!!

          DatabasePolicy policy = driverItem.getPolicy();

          String driverClassName = policy.getDriverClassName();


          getCardLayout().show( getJPanelCards() , driverClassName) ;
      } catch (Throwable t) {
        this.handleException(t);
      }
    }


    /** initialize the JPanel */
    private void initialize() {
        // Row 0 holds the driver label and combo. Row 1 holds the card panel across both columns.
        // Row 2 holds user and password; it takes the extra vertical space and keeps its content
        // at the top.
        try {
            setName("JDBCConnectionPropertiesEditor");
            setLayout(new GridBagLayout());
            setSize(472, 207);

            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 0;gbc.gridy = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets =  new Insets(4,4,4,2);
            add(getJLabelDriver(), gbc );


            gbc = new GridBagConstraints();
            gbc.gridx = 1;gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.WEST ;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 1.0 ;
            gbc.insets = new Insets(4,2,4,4) ;
            add(getJComboBoxDriver(), gbc);


            gbc = new GridBagConstraints();
            gbc.gridx = 0 ;  gbc.gridy = 1;
            gbc.gridwidth = 2 ;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0 ; gbc.insets=  new Insets(4,4,4,4) ;
            add(getJPanelCards(), gbc );


            gbc = new GridBagConstraints();
            gbc.gridx = 0 ;  gbc.gridy = 2;
            gbc.gridwidth = 2 ;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH ;
            gbc.weightx = 1.0 ;  gbc.weighty = 1.0;
            gbc.insets=  new Insets(4,4,4,4) ;
            add( getJPanelUserPw(), gbc );

            // --- fill the combo with available Drivers,
            //     it will also create the panel for each driver
            fillJDBCDriversCombo() ;
            
            // Called after filling because the automatic selection event fired before any card
            // existed. This makes the visible card match the combo's initial item.
            onComboBoxDriverSelection();

        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }


    /**
     * Forwards the exception to the application error handler
     */
    private void handleException(java.lang.Throwable exception) {

        JanisErrorHandler.catchError(exception);
    }



    /**
     * Returns the jLabelDriver
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelDriver() {
        if (jLabelDriver == null) {
            jLabelDriver = new JLabel("JDBC Driver : ");
            jLabelDriver.setName("JLabelDriver");
        }
        return jLabelDriver;
    }



    /**
     * Returns the jComboBoxDriver
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxDriver() {
        if (jComboBoxDriver == null) {
            jComboBoxDriver = new JComboBox();
            jComboBoxDriver.setName("JComboBoxDriver");
            jComboBoxDriver.addItemListener(eventHandler) ;
        }
        return jComboBoxDriver;
    }



    /** Returns the jPanelCards.
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelCards() {
        if (jPanelCards == null) {
            // The card panel and the show() call must use the same CardLayout instance, which
            // getCardLayout caches.
            jPanelCards = new JPanel(   getCardLayout() );
            jPanelCards.setName("JPanelCards");
        }
        return jPanelCards;
    }

    /** get the CardLayout instance
     */
    private CardLayout getCardLayout() {
        if (cardLayout == null)
            cardLayout = new CardLayout() ;
       return cardLayout ;
    }



    /** Returns the jPanelUserPw.
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelUserPw() {
        if (jPanelUserPw == null) {
            try {
                // Four columns: user label, user field, password label, password field. Both
                // fields share the extra width equally.
                jPanelUserPw = new JPanel( new GridBagLayout()  );
                jPanelUserPw.setName("JPanelUserPw");
                
                GridBagConstraints gbc ;
                gbc = new GridBagConstraints();
                gbc.gridx = 0;gbc.gridy =0 ;
                gbc.insets = new Insets(0,0,0,2) ;
                jPanelUserPw.add(getJLabelUser(), gbc );
                
                gbc = new GridBagConstraints();
                gbc.gridx = 1;gbc.gridy =0 ;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1.0 ;
                gbc.insets = new Insets(0,2,0,4) ;
                jPanelUserPw.add(getJTextFieldUser(), gbc );

                gbc = new GridBagConstraints();
                gbc.gridx = 2;gbc.gridy =0 ;
                gbc.insets = new Insets(0,4,0,2) ;
                jPanelUserPw.add(getJLabelPassword(), gbc );

                gbc = new GridBagConstraints();
                gbc.gridx = 3;gbc.gridy =0 ;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1.0 ;
                gbc.insets = new Insets(0,0,2,0) ;
                jPanelUserPw.add(getJTextFieldPassword(), gbc );

            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelUserPw;
    }

    private JLabel getJLabelUser() {
        if (jLabelUser == null) {
            jLabelUser =  new JLabel("User : ");
            jLabelUser.setName("JLabelUser");
        }
        return jLabelUser ;
    }

    private JTextField getJTextFieldUser() {
        if (jTextFieldUser == null) {
            jTextFieldUser = new JTextField(12);
            jTextFieldUser.setName("JTextFieldUser");
        }
        return jTextFieldUser;
    }


    private JLabel getJLabelPassword() {
        if (jLabelPassword == null) {
            jLabelPassword = new JLabel("Password : ");
            jLabelPassword.setName("JLabelPassword");
        }
        return jLabelPassword;
    }

    private JTextField getJTextFieldPassword() {
        if (jTextFieldPassword == null) {
            // A JPasswordField masks typed characters. It is held as a JTextField, so it goes
            // through the same store, restore and getText calls as the user field.
            jTextFieldPassword = new JPasswordField(12);
            jTextFieldPassword.setName("JTextFieldPassword");
        }
        return jTextFieldPassword ;
    }



}

/*
 * Lets the user describe an H2 database either as a folder plus a database name (or, when
 * existingBasesOnly is set, an existing .h2.db file) or as a full JDBC URL typed by hand, and
 * turns that input into a jdbc:h2: URL. Two radio buttons in one ButtonGroup drive setMode through
 * the item listener. setMode records currentMode and enables only the widgets of the chosen mode.
 * buildJDBCUrl, saveValues and initialValues all branch on currentMode and existingBasesOnly, and
 * the constructor selects Embedded before any of them can be called. Widgets are created lazily by
 * their getters, and initialize lays them out once.
 */
package janus.gui.jdbc;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.brametro.jdbc.policies.H2FileFilter;
import org.brametro.settings.Settings;
import org.brametro.tools.directorychooser.PathEditor;

/** JPanel to input h2 database specificities
  * <p>JdbcURL for H2 is<br>
  *       <tt>jdbc:h2:[<span style="color:brown">file:</span>][<span style="color :brown">&lt;</span><i>directory</i><span style="color:brown">&gt;</span>]<span style="color:brown">&lt;</span><i>databaseName</i><span style="color:brown">&gt;</span></tt>
 *  <p> the H2 database is an embedded database system. The permitted <tt><i>databaseName</i></tt> are :
 *  <ul>
 *  <li> an absolute or relative (to current directory) path and filename.
 *              For example :  <tt>jdbc:h2:db</tt> ==&gt; current directory/db.h2.db file is created if it not exists.
 *             <tt>  jdbc:h2:c:\db</tt> ==&gt; c:\db.h2.db file is created if it not exists.</li>
 *  <li> relative path : for example <tt>~/db</tt> with create the file "<tt>%USERPROFILE%\db.h2.db</tt>" (Windows mode)</li>
 *  <li> in memory database : <tt>mem:test</tt> in this case "test" is the name of the db. there is no file.</li>
 * <li> advanced : if the database id preceded by file path :
 *                          for example : <tt>jdbc:h2:file:data/sample</tt></li>
 * </ul>
 *
 *  <p> The H2DbPanel has two major mode :
 *  <ul>
 *  <li> <font color='blue'>embedded</font> mode where the user can select the path and specify the databaseName</li>
 *  <li> <font color='blue'>Advanced</font> mode where user simply input the complete jdbcUrl available for the database</li>
 *  </ul>
 *
 *  <p> The class is able to build the jdbcURL according to the user input.
 *
 */

public class H2Panel extends JPanel implements  DatabasePolicyPanel {


    /** edit once by initialize() */
    private JRadioButton jRadioEmbedded ;
    private JRadioButton jRadioAdvanced ;
    private ButtonGroup buttonGroup;
    private PathEditor pathEditorEmbedded ;
    private JLabel jLabelDbName;
    private JTextField jTextFieldDbName ;
    private JTextField jTextFieldURL ;


    /** Event handler */
    private class IvjEventHandler implements ItemListener {
        /**
         * Routes item events from either radio button to onRadioButtonItemStateChanged and ignores
         * events from any other source.
         */
        public void itemStateChanged(ItemEvent e) {

            if (e.getSource() == H2Panel.this.getJRadioButtonAdvanced())
                onRadioButtonItemStateChanged(e);
            if (e.getSource() == H2Panel.this.getJRadioButtonEmbedded())
                onRadioButtonItemStateChanged(e);

        };
    }

    /**
     * Created during field initialization, which runs before the constructor body calls
     * initialize, so the radio-button getters can already register it as a listener.
     */
    private IvjEventHandler   eventHandler = new IvjEventHandler();
    /**
     * When true, the embedded editor picks an existing .h2.db file and the database-name widgets
     * are hidden. When false, it picks a folder that may be created, and a separate database name
     * is required. The value is fixed for the panel's lifetime.
     */
    private final boolean existingBasesOnly;


    /** mode constants */
    private final static int MODE_EMBEDDED =  1;
    /**
     * Values held in currentMode. currentMode starts at -1, so the first setMode call from
     * initialize is not skipped by its equality check, and buildJDBCUrl rejects -1 through its
     * default branch.
     */
    private final static int MODE_ADVANCED =  2;

    /** The current mode  */
    private int currentMode = -1 ;


    /**
     * The flag is stored before initialize runs, because initialize and the lazy getters read
     * existingBasesOnly to decide which editor and which widgets to build.
     */
    public H2Panel(boolean existingBasesOnly) {
        super();
        this.existingBasesOnly = existingBasesOnly;
        initialize();
    }



    /** build a <tt>jdbcUrl</tt> suitable for building a Connection in the
      * <tt>DriverManager</tt>.
     *
     * @return a non-empty <tt>jdbcUrl</tt> strings
     *
     *
     * @throws  DatabasePolicyPanelException  if a problem is encountered
     *                                        while building the jdbcUrl.
     *                                        If possible, the DatabasePolicyPanelException
     *                                        indicate the faulty component and a descriptive message
     */
    public String buildJDBCUrl() throws  DatabasePolicyPanelException {
        switch (currentMode) {
        case MODE_EMBEDDED :
            // Existing-file branch: the selected file must exist, be a regular file and end in
            // .h2.db. Backslashes become slashes and the extension is cut, so C:\data\test.h2.db
            // yields jdbc:h2:C:/data/test;IFEXISTS=TRUE. The IFEXISTS option makes H2 open only an
            // existing database instead of creating one.
            if (existingBasesOnly) {
                //  --- let's build a final filename ---
                File h2dbFile = getPathEditorEmbedded().getFile();
                if (!h2dbFile.exists())
                    throw new DatabasePolicyPanelException("Please enter path for a H2 '.h2.db' file" , getPathEditorEmbedded() );

                if (! h2dbFile.isFile())
                    throw new DatabasePolicyPanelException("Please enter path for a H2 '.h2.db' file" , getPathEditorEmbedded() );

                // Backslashes are turned into forward slashes before the suffix test, so the URL
                // has the same form on every platform.
                String h2Path = h2dbFile.getPath().replace('\\', '/');

                if (! h2Path.endsWith(".h2.db"))    {
                    throw new DatabasePolicyPanelException("Please enter path for a H2 '.h2.db' file" , getPathEditorEmbedded() );
                }
                //  --- remove ".h2.db" extension ---
                h2Path = h2Path.substring(0, h2Path.length() - ".h2.db".length());


                return new StringBuffer().append("jdbc:h2:").append(h2Path).append(";IFEXISTS=TRUE").toString() ;

            }
            else {
                // Folder branch: an existing path that is not a directory is rejected. A missing
                // folder is created together with its parents. Creation counts as failed if mkdirs
                // returns false or if the folder still does not exist afterwards.
                File h2Folder = getPathEditorEmbedded().getFile();
                if (h2Folder.exists()) {
                    if (!h2Folder.isDirectory())
                        throw new DatabasePolicyPanelException(h2Folder + " exist and is not a directory" , getPathEditorEmbedded() );
                }
                else {
                    if   (h2Folder.exists()) {   //  --- a File was selected ---
                        if (!h2Folder.isDirectory())
                            throw new DatabasePolicyPanelException(h2Folder.getPath() + " is not a valid directory for H2 files" , getPathEditorEmbedded() );

                    }
                    else {
                        //  --- h2Folder do not exist, try to create,   ---
                        boolean ok = h2Folder.mkdirs() ;
                        if (!ok)
                            throw new DatabasePolicyPanelException("Cannot create directory(ies) : " + h2Folder, getPathEditorEmbedded() );
                        if (!h2Folder.exists())
                            throw new DatabasePolicyPanelException("Cannot create directory(ies) : " + h2Folder, getPathEditorEmbedded() );

                    }
                }
                //----------------------- let's build a final filename --------
                String h2DbName = getJTextFieldDbName().getText().trim();
                // The name is trimmed, so a blank or whitespace-only name is refused and the error
                // points focus at the name field.
                if (h2DbName.length() <= 0)   {
                    throw new DatabasePolicyPanelException("Enter a name for the H2 database" , getJTextFieldDbName() );
                }
                // --- build final jdbcurl --
                return new StringBuffer().append("jdbc:h2:").
                           append(h2Folder.getPath().replace('\\', '/')).
                           append("/").append(h2DbName).toString();
            }



        // Both embedded branches return or throw, so control never falls through into this case.
        // The trimmed text is returned unchanged if it starts with jdbc:h2: and contains no
        // .h2.db. For example, jdbc:h2:~/db passes, while jdbc:h2:~/db.h2.db is refused.
        case MODE_ADVANCED :
            // --- Advanced , simply take the url ---
            String url = getJTextFieldURL().getText().trim();
            // --- primitive check of the url -------
            if (!url.startsWith("jdbc:h2:"))
                throw new DatabasePolicyPanelException("H2 JDBC url should starts with 'jdbc:h2:'" , getJTextFieldURL() );
            if (url.contains(".h2.db"))
                throw new DatabasePolicyPanelException("H2 JDBC url should not contains extension '.h2.db',\nonly the database name (.h2.db filename without extension)" , getJTextFieldURL() );

            return url ;
        // Reached only while currentMode is still -1, that is, before either radio button has been
        // selected.
        default :
            // shouldn't occur....
            throw new DatabasePolicyPanelException("Please choose either Embedded or Advanced mode" , getJRadioButtonEmbedded() );
        }

    }


    /** initialize the JPanel according to the values
      * stored in the Janus settings.
      * of a.k.a "read persistence"
      * <p> values are stored with subkeys
      * radical.h2db or radical.h2folder and radical.dbname, radical.url
      * @param keyRadical the "path and radical" in preference
      *                   where we should see for persistence values
      */
    public void initialValues( String keyRadical ) {
        // Restores only the keys of the embedded variant that matches existingBasesOnly. With
        // radical conn, it reads conn.h2db, or conn.h2folder and conn.dbname. The URL key is
        // restored in both cases. Restoring does not change currentMode, so the Embedded selection
        // made in initialize stays.
        if (existingBasesOnly)  {
            Settings.restorePathEditor( new StringBuffer().append(keyRadical).append(".h2db").toString(), getPathEditorEmbedded() );
        }
        else {
            Settings.restorePathEditor( new StringBuffer().append(keyRadical).append(".h2folder").toString(), getPathEditorEmbedded() );
            Settings.restoreJTextField( new StringBuffer().append(keyRadical).append(".dbname").toString(), getJTextFieldDbName() );
        }

        Settings.restoreJTextField( new StringBuffer().append(keyRadical).append(".url").toString(), getJTextFieldURL() );
    }



    /** save the actual values of the panel in
     * the Janus settings.
     * of a.k.a "write persistence".
     * <p>Only the values of the current mode are stored,
     * with keys built with the <tt>keyRadical</tt>
     * @param keyRadical the "name" in preference
     *                   where we should see for persistence values
     */
    public void saveValues(String keyRadical) {

        // Only the active mode's keys are written. Keys of the other mode keep the value stored
        // earlier, which initialValues still restores. While currentMode is -1, nothing is saved.
        if (currentMode == MODE_EMBEDDED)    {
            if (existingBasesOnly)   {
                Settings.storePathEditor( new StringBuffer().append(keyRadical).append(".h2db").toString(), getPathEditorEmbedded() );
            }
            else {
                Settings.storePathEditor( new StringBuffer().append(keyRadical).append(".h2folder").toString(), getPathEditorEmbedded() );
                Settings.storeJTextField( new StringBuffer().append(keyRadical).append(".dbname").toString(), getJTextFieldDbName() );
            }
        }
        else if (currentMode == MODE_ADVANCED )     {
            Settings.storeJTextField(  new StringBuffer().append(keyRadical).append(".url").toString(), getJTextFieldURL() );
        }
    }



    /** initialize the JPanel */
    private void initialize() {
        // Row 0 holds the Embedded button and the path editor spanning two columns. Row 1 holds
        // the name label and field beneath the editor. Row 2 holds the Advanced button and the URL
        // field. Any failure while building goes to the application error handler instead of
        // propagating out of the constructor.
        try {
            setName("H2Panel");
            setLayout(new GridBagLayout());
            setSize(417, 52);

            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(getJRadioButtonEmbedded(), gbc );

            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0 ;
            add(getPathEditorEmbedded(), gbc );

            gbc = new GridBagConstraints();
            gbc.gridx = 1 ;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.NONE;
            add(getJLabelDbName() , gbc );


            gbc = new GridBagConstraints();
            gbc.gridx = 2 ;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 1.0 ;
            gbc.anchor = GridBagConstraints.WEST ;
            add(getJTextFieldDbName() , gbc );


            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(getJRadioButtonAdvanced(), gbc );

            gbc = new GridBagConstraints();
            gbc.gridx = 1 ;
            gbc.gridy = 2;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0 ;
            add(getJTextFieldURL(), gbc );

            // Must come after both buttons exist and are grouped. Because the getter attached the
            // listener, this selection triggers setMode(MODE_EMBEDDED) and disables the URL field.
            getJRadioButtonEmbedded().setSelected(true);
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
     * Returns the ButtonGroup
     * @return javax.swing.ButtonGroup
     */
    private ButtonGroup getButtonGroup() {
        // Shared by both radio buttons, so that selecting one deselects the other.
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return buttonGroup;
    }



    /**
     * Creates the button, adds it to the group and attaches the listener only on the first call;
     * later calls return the same instance. The event handler relies on that by comparing event
     * sources with this getter's result.
     */
    private JRadioButton getJRadioButtonEmbedded() {
        if (jRadioEmbedded == null) {
            try {
                jRadioEmbedded = new JRadioButton("Embedded :");
                jRadioEmbedded.setName("JRadioButtonEmbedded");
                getButtonGroup().add(jRadioEmbedded);
                jRadioEmbedded.addItemListener(eventHandler);

            } catch (java.lang.Throwable ivjExc) {

                handleException(ivjExc);
            }
        }
        return jRadioEmbedded;
    }


    /**
     * Built like the Embedded button. The handler's identity comparison needs this getter to keep
     * returning the cached instance.
     */
    private JRadioButton getJRadioButtonAdvanced() {
        if (jRadioAdvanced == null) {
            try {
                jRadioAdvanced = new JRadioButton("Advanced :");
                jRadioAdvanced.setName("JRadioButtonAdvanced");
                getButtonGroup().add(jRadioAdvanced);
                jRadioAdvanced.addItemListener(eventHandler);

            } catch (java.lang.Throwable ivjExc) {

                handleException(ivjExc);
            }
        }
        return jRadioAdvanced;
    }



    /**
     * The kind of editor depends on existingBasesOnly: an existing-file chooser filtered with
     * H2FileFilter, or a folder chooser. Either way, buildJDBCUrl reads its result through
     * getFile.
     */
    private PathEditor getPathEditorEmbedded() {
        if (pathEditorEmbedded == null) {
            try {
                if (this.existingBasesOnly)  {
                    // --- file selection ---
                    pathEditorEmbedded =   new PathEditor( 0 );
                    pathEditorEmbedded.setName("EmbeddedPathEditor");
                    pathEditorEmbedded.setLabel(".h2.db file :");
                    pathEditorEmbedded.setFileChooserFileFilter( H2FileFilter.instance);
                }
                else {
                    // --- directory selection ---
                    pathEditorEmbedded =   new PathEditor( 1 );
                    pathEditorEmbedded.setName("EmbeddedPathEditor");
                    pathEditorEmbedded.setLabel("database folder :");
                }

            } catch (java.lang.Throwable ivjExc) {

                handleException(ivjExc);
            }
        }
        return pathEditorEmbedded;
    }


    /**
     * Hidden when only existing bases may be chosen, because the selected file path already names
     * the database.
     */
    private JLabel getJLabelDbName() {
        if (jLabelDbName == null) {
            jLabelDbName = new JLabel("database name : ");
            jLabelDbName.setVisible(!existingBasesOnly);
        }
        return jLabelDbName;
    }

    /**
     * Defaults to db, so the folder branch of buildJDBCUrl has a name even if the user never edits
     * the field. initialValues may overwrite it.
     */
    private JTextField getJTextFieldDbName() {
        if (jTextFieldDbName == null) {
            try {
                jTextFieldDbName = new JTextField();
                jTextFieldDbName.setName("JTextFieldDbName");
                jTextFieldDbName.setColumns(16);
                jTextFieldDbName.setVisible( !existingBasesOnly );
                jTextFieldDbName.setText("db");
            } catch (java.lang.Throwable ivjExc) {

                handleException(ivjExc);
            }
        }
        return jTextFieldDbName;
    }


    /**
     * The initial text is only a syntax hint. initialValues may replace it with a stored URL.
     */
    private JTextField getJTextFieldURL() {
        if (jTextFieldURL == null) {
            try {
                jTextFieldURL = new JTextField();
                jTextFieldURL.setName("JTextFieldURL");
                jTextFieldURL.setColumns(32);
                jTextFieldURL.setText("jdbc:h2:[<path>]<databaseName>");
            } catch (java.lang.Throwable ivjExc) {

                handleException(ivjExc);
            }
        }
        return jTextFieldURL;
    }


    /** when a radio button state is changed, update the enable
     * status of all the components
     */
    private void onRadioButtonItemStateChanged(ItemEvent itemEvent) {
        try {

            // Deselect events are ignored. A click yields DESELECTED for the old button and
            // SELECTED for the new one, and only the latter should switch mode.
            if (itemEvent.getStateChange() != ItemEvent.SELECTED)
                return ;

            if (itemEvent.getSource() == getJRadioButtonEmbedded())
                 setMode(MODE_EMBEDDED);
            else if (itemEvent.getSource() == getJRadioButtonAdvanced())
                 setMode(MODE_ADVANCED);

        } catch (Throwable t) {
            this.handleException(t);
        }
    }


    /** set the current Mode.
      * @param newMode should be <em>MODE_EMBEDDED</em> or <em>MODE_ADVANCED</em> */
    private void setMode(int newMode) {

        // Skips redundant updates. Otherwise it records the mode, enables the path editor and name
        // widgets only in embedded mode, and enables the URL field only in advanced mode.
        if (newMode == currentMode)
            return ;

        currentMode = newMode ;
        // --- Embedded mode ---
        getPathEditorEmbedded().setEnabled(currentMode == MODE_EMBEDDED);
        getJLabelDbName().setEnabled(currentMode == MODE_EMBEDDED);
        getJTextFieldDbName().setEnabled(currentMode == MODE_EMBEDDED);
        //--- advanced mode ---
        getJTextFieldURL().setEnabled(currentMode == MODE_ADVANCED);

    }



}

/*
 * Tests the static Settings facade over a chain of a PersistentSettings file in front of
 * FactorySettings defaults. Before each test, user.home is pointed at a temporary folder so the
 * settings file is written there, and the chain is rebuilt. A value is read from the file first
 * and from the factory bundle otherwise, and writes need a persistent link in the chain. Reloading
 * after save() proves that values survive on disk.
 */
package org.brametro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest
{
  private static final String FILE_NAME = "test_settings.txt";

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * The real home is kept so that tearDown can put it back, since the property is global to the
   * JVM.
   */
  private String savedHome;

  @Before
  public void setUp()
  {
    // PersistentSettings keeps its file in user.home
    savedHome = System.getProperty("user.home");
    // This must happen before initChain, because the PersistentSettings built there locates its
    // file at construction.
    System.setProperty("user.home", home.getRoot().getPath());
    initChain();
  }

  @After
  public void tearDown()
  {
    System.setProperty("user.home", savedHome);
    // Settings is static state shared by every test in the JVM, so the chain built here must not
    // outlive the test.
    Settings.initialize(null);
  }

  /** the chain of the program: the user's file first, then the factory defaults */
  private static void initChain()
  {
    PersistentSettings persistent = new PersistentSettings(FILE_NAME);
    persistent.setSuccessor(new FactorySettings("org.brametro.settings.test_factory_settings"));
    Settings.initialize(persistent);
  }

  @Test
  public void factoryDefaultsThenSavedValuesAfterReload()
  {
    assertEquals(640, Settings.getInt("window.width"));
    assertTrue(Settings.getBoolean("search.ask_user"));
    assertEquals(Color.red, Settings.getColor("plot.color"));
    // The factory bundle has no window.height, which missingIntThrows relies on.
    assertFalse(Settings.hasValue("window.height"));

    Settings.setInt("window.width", 800);
    Settings.setBoolean("search.ask_user", false);
    Settings.setFont("plot.font", new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    Vector recents = new Vector();
    // These characters (comma, pipe, equals sign, quotes) and the empty string that follows check
    // that the stored vector comes back element for element, with empty elements kept.
    recents.add("LOCAL:label=X,Y|url=jdbc:h2:mem:\"x\"");
    recents.add("");
    Settings.setStringVector("browser.recents", recents);
    Settings.save();
    assertTrue(new File(home.getRoot(), FILE_NAME).isFile());

    // A new chain holds nothing in memory, so these values can only come from the file written by
    // save().
    initChain();
    assertEquals(800, Settings.getInt("window.width"));
    assertFalse(Settings.getBoolean("search.ask_user"));
    assertEquals(new Font("Dialog", Font.BOLD | Font.ITALIC, 14), Settings.getFont("plot.font"));
    assertEquals(recents, Settings.getStringVector("browser.recents"));
    // still from the factory
    assertEquals(Color.red, Settings.getColor("plot.color"));
  }

  @Test
  public void vectorsFromFactoryAndMissingKeys()
  {
    Vector urls = Settings.getStringVector("basespool.url");
    assertEquals(2, urls.size());
    assertEquals("LOCAL:label=B,C|url=jdbc:h2:mem:b", urls.get(1));
    // A key that no link defines gives an empty vector here, not null.
    assertTrue(Settings.getBooleanVector("basespool.load").isEmpty());
    assertNull(Settings.getString("no.such.key"));

    Vector flags = new Vector();
    flags.add(Boolean.TRUE);
    flags.add(Boolean.FALSE);
    Settings.setBooleanVector("basespool.load", flags);
    assertEquals(flags, Settings.getBooleanVector("basespool.load"));
  }

  /**
   * A missing int is not defaulted to 0: the parse of the absent value throws instead.
   */
  @Test(expected = NumberFormatException.class)
  public void missingIntThrows()
  {
    Settings.getInt("window.height");
  }

  @Test
  public void textFieldRestoredOnlyWhenStored()
  {
    JTextField field = new JTextField("typed");
    // With no stored value, restore leaves the field's current text ("typed") untouched.
    Settings.restoreJTextField("db.user", field);
    assertEquals("typed", field.getText());
    field.setText("janis");
    Settings.storeJTextField("db.user", field);
    JTextField other = new JTextField();
    Settings.restoreJTextField("db.user", other);
    assertEquals("janis", other.getText());
  }

  /**
   * With FactorySettings alone in the chain, a write has nowhere to go and throws
   * IllegalStateException.
   */
  @Test(expected = IllegalStateException.class)
  public void factoryOnlyChainCannotStore()
  {
    Settings.initialize(new FactorySettings("org.brametro.settings.test_factory_settings"));
    Settings.setInt("window.width", 1);
  }
}

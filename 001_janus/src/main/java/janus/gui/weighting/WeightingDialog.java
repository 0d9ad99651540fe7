/*
 * Builds a three-tab window where the user picks cross-section data from a selection tree, chooses
 * how energy groups are built and which weighting spectrum to use, then starts a background
 * weighting computation. Callers set the read/write connections and the selection component, which
 * fills the tree with weightable references, before the user presses OK. The group and spectrum
 * choices are each a combo box whose items are producer panels, and each panel also sits in a
 * CardLayout under its toString name, so picking an item shows the matching card. On OK,
 * performWeighting builds the group set, then the spectrum over the group range, collects the
 * selected data functions and warns about range mismatches. It then saves the chosen indexes in
 * Settings, hides the window and hands everything to a WeightedCrossSectionProducer with a
 * progress monitor.
 */
package janus.gui.weighting;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.data.calculus.MissingOperandException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.GroupSet;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.help.HelpBroker;
import janus.math.DoubleRange;
import janus.view.ProducerBits;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

/**
 * Also acts as a HelpBroker, so help lookups for this window resolve to one fixed id. Each Swing
 * part is created lazily by a private getter the first time it is asked for.
 */
public class WeightingDialog extends JFrame implements HelpBroker {

	private JPanel jFrameContentPane = null;

	private JTabbedPane jTabbedPane = null;

	private JPanel jPanelPageSelection = null;

	private JScrollPane jScrollPaneSelectionTree = null;

	private WeightingSelectionTree selectionTree = null;

	private JPanel jPanelPageGroup = null;

	private JPanel jPanelGroupType = null;

	private JLabel jLabelGroupChoose = null;

	private JComboBox jComboBoxGroupChoose = null;

	private JPanel jPanelSeparatorGroup = null;

	private JPanel jPanelGroupPageContent = null;

	private JPanel jPanelGroupCards = null;

	private JPanel jPanelPageSpectrum = null;

	private JPanel jPanelSpectrumType = null;

	private JLabel jLabelSpectrumChoose = null;

	private JComboBox jComboBoxSpectrumChoose = null;

	private JPanel jPanelSeparatorSpectrum = null;

	private JPanel jPanelSpectrumPageContent = null;

	private JPanel jPanelSpectrumCards = null;

	private JPanel jPanelButtons = null;

	private JButton jButtonCancel = null;

	private JButton jButtonOK = null;

	/**
	 * Set while the combo boxes are being filled, so item events fired by addItem do not switch
	 * cards; both combo handlers return at once while it is true.
	 */
	private boolean disableComboBoxEvents = false;

	/**
	 * One listener shared by both buttons and both combo boxes; it routes each event by its
	 * source.
	 */
	private EventHandler eventHandler = new EventHandler();

	/**
	 * Used both to fetch the selected data and to hand to the weighting producer, so it must be
	 * set before OK is pressed.
	 */
	private JanisReadWriteConnections rwConnections;

	/**
	 * Source of every candidate reference for the tree, and also passed on to the weighting
	 * producer.
	 */
	private RendererSelectionComponent selectionComponent;

	private String resultName;

	public WeightingDialog() {

		super();
		// The whole window is built at construction, but the tree stays empty until
		// setSelectionComponent is called.
		initialize();

	}

	//
	// public methods
	//

	public void setReadWriteConnections(JanisReadWriteConnections rwConnections) {

		this.rwConnections = rwConnections;

	}

	public int setSelectionComponent(RendererSelectionComponent selectionComponent) {

		this.selectionComponent = selectionComponent;
		// Returns how many weightable references were added to the tree, for example 0 when none
		// of the component's references are weightable.
		int nbRefsTaken = initTree();
		return nbRefsTaken;

	}

	public int setSelectedRefs(AbsoluteRefsSet selectedRefs) {

		WeightingSelectionTreeModel weightingSelectionTreeModel = getSelectionTree().getWeightingSelectionTreeModel();
		// The count comes from the tree model, which marks the given references as selected.
		int nbSelected = weightingSelectionTreeModel.setSelectedRefs(selectedRefs);
		return nbSelected;

	}

	public void selectGroupPage() {

		// Lets a caller open the window on the Group tab instead of the first tab.
		getJTabbedPane().setSelectedComponent(getJPanelPageGroup());

	}

	public void dispose() {

		// Frame values are saved before the window is released. Cancel and the close box
		// (DISPOSE_ON_CLOSE) both pass through here, while a successful OK only hides the window.
		Frames.saveValues(this);
		super.dispose();

	}

	//
	// interface HelpBroker
	//

	public String getHelpId() {

		// Fixed help id for this window.
		return "weighting_dialog";

	}

	//
	// private methods
	//

	private void initSpectrumsTypes() {

		// Adding the first item to an empty combo box selects it and fires an item event. Muting
		// events keeps that from driving the card layout before all cards exist.
		disableComboBoxEvents = true;
		addSpectrumProducerPanel(new SpectrumConstantPanel());
		addSpectrumProducerPanel(new SpectrumXYPanel());
		addSpectrumProducerPanel(new SpectrumPWRPanel());
		addSpectrumProducerPanel(new SpectrumGeneralPanel());
		addSpectrumProducerPanel(new SpectrumMaxwellPanel());
		addSpectrumProducerPanel(new SpectrumFissionPanel());
		disableComboBoxEvents = false;

	}

	private void addSpectrumProducerPanel(JPanel newPanel) {

		// Panels that are not SpectrumProducers are skipped without notice, unlike the group
		// variant, which throws.
		if (!(newPanel instanceof SpectrumProducer)) {
			return;
		}
		// The card name and the combo item are tied by toString: onComboBoxSpectrum shows the card
		// named by the selected item's toString, so two panels with the same toString would share
		// one card name.
		String name = newPanel.toString();
		getJComboBoxSpectrumChoose().addItem(newPanel);
		getJPanelSpectrumCards().add(newPanel, name);

	}

	private void initGroupTypes() {

		disableComboBoxEvents = true;
		addGroupProducerPanel(new GroupUniformInLogPanel());
		addGroupProducerPanel(new GroupFilePanel());
		addGroupProducerPanel(new GroupAveragePanel());
		disableComboBoxEvents = false;

	}

	private void addGroupProducerPanel(JPanel newPanel) {

		// A panel that is not a GroupProducer is rejected with an exception, which initialize
		// catches and hands to the error handler.
		if (!(newPanel instanceof GroupProducer)) {
			throw new IllegalArgumentException("panel if not a GroupProducer");
		}
		// Same toString pairing as for spectra; onComboBoxGroup looks cards up by this name.
		String name = newPanel.toString();
		getJComboBoxGroupChoose().addItem(newPanel);
		getJPanelGroupCards().add(newPanel, name);

	}

	private int initTree() {

		// selectionComponent must already be set. Only references whose producer bits say they are
		// weightable go into the tree; for example, 5 references of which 2 are weightable add 2
		// and return 2.
		AbsoluteRefsProducerBitsSet allRefs = selectionComponent.getAllRefs();
		AbsoluteRefsProducerBitsSet weightableRefs = new AbsoluteRefsProducerBitsSet();
		Iterator it = allRefs.iterator();
		while (it.hasNext()) {
			AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
			ProducerBits pb = arpb.getProducerBits();
			if (pb.isWeightable()) {
				weightableRefs.add(arpb);
			}
		}
		getSelectionTree().addRefs(weightableRefs);
		// Expansion runs after the references are added, so it covers them.
		getSelectionTree().expandRoots();
		return weightableRefs.size();

	}

	private Map getSelectedDataFunctions() {

		// Maps each selected reference to its data and keeps only data that is a DataFunction;
		// other data is dropped without notice.
		Map result = new HashMap();
		WeightingSelectionTreeModel weightingSelectionTreeModel = getSelectionTree().getWeightingSelectionTreeModel();
		Iterator it = weightingSelectionTreeModel.getSelectedRefs().iterator();
		while (it.hasNext()) {
			AbsoluteRefs dataRefs = (AbsoluteRefs) it.next();
			try {
				// Uses rwConnections, so setReadWriteConnections must have run first.
				Data data = (Data) rwConnections.getJanisNode(dataRefs);
				if (data instanceof DataFunction) {
					result.put(dataRefs, data);
				}
			} catch (JanisConnectionException e) {
				// A connection failure is shown to the user and that reference is skipped. The
				// loop goes on with the rest, so the map can hold fewer entries than the
				// selection.
				ConnectionExceptionDialog.showConnectionException(this, e, getTitle());
			}
		}
		return result;

	}

	/**
	 * Returns true when every range check passes or the user confirms the warning, and false when
	 * the user cancels or closes it. A MissingOperandException from evaluating a range propagates
	 * to performWeighting.
	 */
	private boolean checkRanges(Map selectedDataFunctionsMap, GroupSet groupSet, ENDF_Spectrum spectrum)
		throws MissingOperandException {

		//
		// calculate definition ranges to compare with, over variable E
		// (independent variable).
		//

		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(new Variable[] { Variable.E });
		// The spectrum and each cross section are queried over energy E, the independent variable,
		// so their ranges can be compared with the group set's range.
		query.setRequestedVariable(Variable.E);
		DoubleRange groupDR = groupSet.getDefinitionRange();
		DoubleRange spectrumDR = spectrum.getVariableRange(query);

		//
		// compare group range with other ranges of this type, and display
		// appropriate warning dialog, if at least one of definition range of
		// cross sections or spectrum is not in group range.
		//

		boolean result;
		StringBuffer message = new StringBuffer();
		// A failing spectrum check adds one block of text, and each failing cross section adds its
		// own block, so one warning can list several entries.
		if (!spectrumDR.isInRange(groupDR)) {
			if (message.length() > 0) {
				message.append("\n");
			}
			message.append("Spectrum is not defined on the whole group set\n");
			message.append("    spectrum definition range : [");
			// Bounds are printed with Double.toString, so a range from 0.0 to 10.0 appears as
			// [0.0, 10.0].
			message.append(Double.toString(spectrumDR.getMin()));
			message.append(", ");
			message.append(Double.toString(spectrumDR.getMax()));
			message.append("]\n");
			message.append("    value 0.0 will be taken outside of definition range\n");
			message.append("    groups not intersecting spectrum definition range will be discarded\n");
		}
		Iterator it = selectedDataFunctionsMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			AbsoluteRefs refs = (AbsoluteRefs) mapEntry.getKey();
			DataFunction dataFunction = (DataFunction) mapEntry.getValue();
			Function function = dataFunction.getFunction();
			DoubleRange sectionDR = function.getVariableRange(query);
			// Every cross section is checked against the same group range, giving one block per
			// failing function.
			if (!sectionDR.isInRange(groupDR)) {
				message.append("Cross section is not defined on the whole group set\n");
				message.append("    cross section definition range : [");
				message.append(Double.toString(sectionDR.getMin()));
				message.append(", ");
				message.append(Double.toString(sectionDR.getMax()));
				message.append("]\n");
				message.append("    value 0.0 will be taken outside of definition range\n");
			}
		}
		// An empty buffer means every check passed, so no dialog appears and the weighting goes
		// on.
		if (message.length() > 0) {
			message.append("\n");
			message.append("Group set definition range : [");
			message.append(Double.toString(groupDR.getMin()));
			message.append(", ");
			message.append(Double.toString(groupDR.getMax()));
			message.append("]\n");
			message.append("\n");
			message.append("Are you sure you want to continue ?\n");
			int choice = JOptionPane.showConfirmDialog(this, message, getTitle(), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			// Only OK counts as consent; Cancel or closing the dialog gives another value and
			// stops the weighting.
			if (choice == JOptionPane.OK_OPTION) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;

	}

	private void performWeighting() {

		// The combo box items are the producer panels themselves, so the selected item is cast
		// straight to its producer interface.
		GroupProducer groupProducer = (GroupProducer) getJComboBoxGroupChoose().getSelectedItem();
		SpectrumProducer spectrumProducer = (SpectrumProducer) getJComboBoxSpectrumChoose().getSelectedItem();
		GroupSet groupSet;
		try {
			groupSet = groupProducer.createGroupSet();
		} catch (BadGroupException e) {
			// The offending tab is shown before the message, so the user sees the input at fault.
			// Each early return leaves the window open and unchanged, so OK can be pressed again.
			getJTabbedPane().setSelectedComponent(getJPanelPageGroup());
			JOptionPane.showMessageDialog(this, e.getMessage(), "Bad group definition", JOptionPane.ERROR_MESSAGE);
			return;
		}
		ENDF_Spectrum spectrum;
		try {
			// The group set is built first because the spectrum is created over its definition
			// range.
			spectrum = spectrumProducer.createSpectrum(groupSet.getDefinitionRange());
		} catch (BadSpectrumException e) {
			getJTabbedPane().setSelectedComponent(getJPanelPageSpectrum());
			JOptionPane.showMessageDialog(this, e.getMessage(), "Bad spectrum definition", JOptionPane.ERROR_MESSAGE);
			return;
		}

		//
		// now check data for errors
		//

		// XXX check selected dataFunctions.

		Map selectedDataFunctionsMap = getSelectedDataFunctions();

		// Data functions are fetched before the range check; any connection failure while fetching
		// has already shown its own dialog.
		try {
			if (!checkRanges(selectedDataFunctionsMap, groupSet, spectrum)) {
				return;
			}
		} catch (MissingOperandException e) {
			// A missing operand while computing a range is reported, and the weighting stops.
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// XXX check spectrum
		// XXX check groupSet to prevent 0 dimension (set 'more than 1 bin in
		// group
		// and more', too).

		//
		// all OK, save values of computation and start computation itself
		// (in the background). After this, close dialog.
		//

		groupProducer.saveValues();
		// Choices are saved only after every check has passed, so a cancelled or failed attempt
		// leaves the stored choices as they were.
		spectrumProducer.saveValues();
		saveValues();
		// The window is hidden, not disposed, so Frames.saveValues in dispose does not run here.
		// The frame object itself is passed to the producer below.
		setVisible(false);
		// Progress runs from 0 to 100, and the monitor is parented to this frame.
		ProgressMonitor progressMonitor = new ProgressMonitor(this, "Computing the new weighted cross-section.",
				"Please wait...", 0, 100);
		// Precision comes from the weighting.precision setting. The producer gets the connections,
		// the data map, the spectrum and the group set built above, and runs once start is called.
		WeightedCrossSectionProducer wcsp = new WeightedCrossSectionProducer(rwConnections, selectionComponent,
				progressMonitor, this, selectedDataFunctionsMap, spectrum, groupSet, Settings
						.getDouble("weighting.precision"));

		//
		// start computation
		//

		wcsp.start();

	}

	private void onComboBoxSpectrum(ItemEvent itemEvent) {

		try {
			// if no event then return:
			if (disableComboBoxEvents) {
				return;
			}
			// If changed it will notifie twice (changed & selected or dechanged &
			// unselected). We want to know only selected:
			if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			CardLayout cl = (CardLayout) (getJPanelSpectrumCards().getLayout());
			// The card is looked up by the item's toString, the same name used when the panel was
			// added.
			cl.show(getJPanelSpectrumCards(), itemEvent.getItem().toString());
		} catch (Throwable ivjExc) {
			// Any failure goes to the shared error handler instead of escaping into the Swing
			// event thread.
			handleException(ivjExc);
		}

	}

	private void onComboBoxGroup(ItemEvent itemEvent) {

		// Same flow as onComboBoxSpectrum, applied to the group cards.
		try {
			// if no event then return:
			if (disableComboBoxEvents) {
				return;
			}
			// If changed it will notifie twice (changed & selected or dechanged &
			// unselected). We want to know only selected:
			if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			CardLayout cl = (CardLayout) (getJPanelGroupCards().getLayout());
			cl.show(getJPanelGroupCards(), itemEvent.getItem().toString());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}

	}

	private void onButtonOK() {

		try {
			// Every Throwable from starting the weighting, unchecked ones included, is routed to
			// JanisErrorHandler.
			performWeighting();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}

	}

	private void onButtonCancel() {

		try {
			// Cancel closes the window through dispose, which also saves frame values.
			dispose();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}

	}

	private void initialValues() {

		// Restores the last chosen group and spectrum by index. It runs after both combo boxes are
		// filled and events are enabled again, so the matching cards are shown. An index outside
		// the list makes setSelectedIndex throw, and initialize passes that to handleException.
		getJComboBoxGroupChoose().setSelectedIndex(Settings.getInt("weighting.dialog.last_group"));
		getJComboBoxSpectrumChoose().setSelectedIndex(Settings.getInt("weighting.dialog.last_spectrum"));

	}

	private void saveValues() {

		// Uses the same keys that initialValues reads. The stored indexes point at other panels if
		// panels are added or reordered in initSpectrumsTypes or initGroupTypes.
		Settings.setInt("weighting.dialog.last_group", getJComboBoxGroupChoose().getSelectedIndex());
		Settings.setInt("weighting.dialog.last_spectrum", getJComboBoxSpectrumChoose().getSelectedIndex());

	}

	private void initialize() {

		// Order matters: the content pane builds every component, then the combo boxes are filled
		// with events muted, and only then are saved selections applied.
		try {
			setName("WeightingDialog");
			// Closing the window calls dispose, so frame values are saved on close too.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setResizable(false);
			setSize(470, 300);
			setTitle("Weighting");
			setContentPane(getJFrameContentPane());
			Frames.initializeJFrame(WeightingDialog.class, this, "/images/nea_32x32x32.png");
			WindowToolbox.addESCHandler(this);
			initSpectrumsTypes();
			initGroupTypes();
			initialValues();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}

	}

	private void handleException(Throwable exception) {

		// Single sink for every Throwable caught by the builders and handlers.
		JanisErrorHandler.catchError(exception);

	}

	private JPanel getJFrameContentPane() {

		if (jFrameContentPane == null) {
			try {
				jFrameContentPane = new JPanel();
				jFrameContentPane.setName("JFrameContentPane");
				jFrameContentPane.setLayout(new BorderLayout());
				// Calls its own getter while building; the field is already assigned, so the call
				// returns at once instead of recursing.
				getJFrameContentPane().add(getJTabbedPane(), BorderLayout.CENTER);
				getJFrameContentPane().add(getJPanelButtons(), BorderLayout.SOUTH);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jFrameContentPane;

	}

	private JTabbedPane getJTabbedPane() {

		if (jTabbedPane == null) {
			try {
				jTabbedPane = new JTabbedPane();
				jTabbedPane.setName("JTabbedPane");
				jTabbedPane.setPreferredSize(new Dimension(470, 77));
				jTabbedPane.setMinimumSize(new Dimension(470, 232));
				jTabbedPane.setMaximumSize(new Dimension(470, 32767));
				// The tab order puts Selection at 0, Group at 1 and Spectrum at 2.
				jTabbedPane.insertTab("Selection", null, getJPanelPageSelection(), null, 0);
				jTabbedPane.insertTab("Group", null, getJPanelPageGroup(), null, 1);
				jTabbedPane.insertTab("Spectrum", null, getJPanelPageSpectrum(), null, 2);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jTabbedPane;

	}

	private JPanel getJPanelPageSelection() {

		if (jPanelPageSelection == null) {
			try {
				jPanelPageSelection = new JPanel();
				jPanelPageSelection.setName("JPanelPageSelection");
				jPanelPageSelection.setLayout(new BorderLayout());
				jPanelPageSelection.add(getScrollPaneSelectionTree(), BorderLayout.CENTER);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelPageSelection;

	}

	private JScrollPane getScrollPaneSelectionTree() {

		// This getter and getSelectionTree call each other on first creation. The recursion stops
		// because each assigns its field before calling the other.
		if (jScrollPaneSelectionTree == null) {
			try {
				jScrollPaneSelectionTree = new JScrollPane();
				jScrollPaneSelectionTree.setName("ScrollPaneSelectionTree");
				jScrollPaneSelectionTree.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				jScrollPaneSelectionTree.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				jScrollPaneSelectionTree.setViewportView(getSelectionTree());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jScrollPaneSelectionTree;

	}

	private WeightingSelectionTree getSelectionTree() {

		if (selectionTree == null) {
			try {
				selectionTree = new WeightingSelectionTree();
				selectionTree.setName("SelectionTree");
				// The tree supplies a table header, set as the scroll pane's column header so it
				// stays in view while the body scrolls vertically.
				getScrollPaneSelectionTree().setColumnHeaderView(selectionTree.getTableHeader());
				Frames.scrollModeHelper(getScrollPaneSelectionTree().getViewport());
				selectionTree.setBounds(0, 0, 200, 200);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return selectionTree;

	}

	private JPanel getJPanelPageGroup() {

		if (jPanelPageGroup == null) {
			try {
				jPanelPageGroup = new JPanel();
				jPanelPageGroup.setName("JPanelPageGroup");
				// Stacks the type chooser, separator and card area vertically; the spectrum page
				// uses the same arrangement.
				jPanelPageGroup.setLayout(new BoxLayout(jPanelPageGroup, BoxLayout.Y_AXIS));
				jPanelPageGroup.add(getJPanelGroupType(), getJPanelGroupType().getName());
				jPanelPageGroup.add(getJPanelSeparatorGroup(), getJPanelSeparatorGroup().getName());
				jPanelPageGroup.add(getJPanelGroupPageContent(), getJPanelGroupPageContent().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelPageGroup;

	}

	private JPanel getJPanelGroupType() {

		if (jPanelGroupType == null) {
			try {
				jPanelGroupType = new JPanel();
				jPanelGroupType.setName("JPanelGroupType");
				jPanelGroupType.setLayout(new FlowLayout(FlowLayout.LEFT));
				jPanelGroupType.setMaximumSize(new Dimension(460, 35));
				jPanelGroupType.setPreferredSize(new Dimension(460, 35));
				jPanelGroupType.setMinimumSize(new Dimension(460, 35));
				jPanelGroupType.add(getJLabelGroupChoose(), getJLabelGroupChoose().getName());
				jPanelGroupType.add(getJComboBoxGroupChoose());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelGroupType;

	}

	private JLabel getJLabelGroupChoose() {

		if (jLabelGroupChoose == null) {
			try {
				jLabelGroupChoose = new JLabel();
				jLabelGroupChoose.setName("JLabelGroupChoose");
				jLabelGroupChoose.setPreferredSize(new Dimension(70, 25));
				jLabelGroupChoose.setText("Group type : ");
				jLabelGroupChoose.setMaximumSize(new Dimension(70, 25));
				jLabelGroupChoose.setMinimumSize(new Dimension(70, 25));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelGroupChoose;

	}

	private JComboBox getJComboBoxGroupChoose() {

		if (jComboBoxGroupChoose == null) {
			try {
				jComboBoxGroupChoose = new JComboBox();
				jComboBoxGroupChoose.setName("JComboBoxGroupChoose");
				jComboBoxGroupChoose.setPreferredSize(new Dimension(120, 25));
				jComboBoxGroupChoose.setMaximumSize(new Dimension(32767, 25));
				jComboBoxGroupChoose.setMinimumSize(new Dimension(120, 25));
				jComboBoxGroupChoose.addItemListener(eventHandler);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jComboBoxGroupChoose;

	}

	private JPanel getJPanelSeparatorGroup() {

		if (jPanelSeparatorGroup == null) {
			try {
				jPanelSeparatorGroup = new JPanel();
				jPanelSeparatorGroup.setName("JPanelSeparatorGroup");
				// A 2-pixel-high etched panel with no layout serves as a horizontal rule between
				// the chooser row and the cards.
				jPanelSeparatorGroup.setBorder(new EtchedBorder());
				jPanelSeparatorGroup.setLayout(null);
				jPanelSeparatorGroup.setAlignmentY(0.5F);
				jPanelSeparatorGroup.setMaximumSize(new Dimension(460, 2));
				jPanelSeparatorGroup.setPreferredSize(new Dimension(460, 2));
				jPanelSeparatorGroup.setAlignmentX(0.5F);
				jPanelSeparatorGroup.setMinimumSize(new Dimension(460, 2));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelSeparatorGroup;

	}

	private JPanel getJPanelGroupPageContent() {

		if (jPanelGroupPageContent == null) {
			try {
				jPanelGroupPageContent = new JPanel();
				jPanelGroupPageContent.setName("JPanelGroupPageContent");
				jPanelGroupPageContent.setAlignmentX(0.5F);
				jPanelGroupPageContent.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
				jPanelGroupPageContent.add(getJPanelGroupCards(), getJPanelGroupCards().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelGroupPageContent;

	}

	private JPanel getJPanelGroupCards() {

		if (jPanelGroupCards == null) {
			try {
				jPanelGroupCards = new JPanel();
				jPanelGroupCards.setName("JPanelGroupCards");
				// CardLayout shows one group producer panel at a time. Cards are added by
				// addGroupProducerPanel and picked by onComboBoxGroup.
				jPanelGroupCards.setLayout(new CardLayout());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelGroupCards;

	}

	private JPanel getJPanelPageSpectrum() {

		if (jPanelPageSpectrum == null) {
			try {
				jPanelPageSpectrum = new JPanel();
				jPanelPageSpectrum.setName("JPanelPageSpectrum");
				jPanelPageSpectrum.setLayout(new BoxLayout(jPanelPageSpectrum, BoxLayout.Y_AXIS));
				jPanelPageSpectrum.setMaximumSize(new Dimension(470, 200));
				jPanelPageSpectrum.setPreferredSize(new Dimension(470, 45));
				jPanelPageSpectrum.setMinimumSize(new Dimension(470, 200));
				jPanelPageSpectrum.add(getJPanelSpectrumType(), getJPanelSpectrumType().getName());
				jPanelPageSpectrum.add(getJPanelSeparatorSpectrum(), getJPanelSeparatorSpectrum().getName());
				jPanelPageSpectrum.add(getJPanelSpectrumPageContent(), getJPanelSpectrumPageContent().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelPageSpectrum;

	}

	private JPanel getJPanelSpectrumType() {

		if (jPanelSpectrumType == null) {
			try {
				jPanelSpectrumType = new JPanel();
				jPanelSpectrumType.setName("JPanelSpectrumType");
				jPanelSpectrumType.setLayout(new FlowLayout(FlowLayout.LEFT));
				jPanelSpectrumType.setMaximumSize(new Dimension(460, 35));
				jPanelSpectrumType.setPreferredSize(new Dimension(460, 35));
				jPanelSpectrumType.setAlignmentX(0.5F);
				jPanelSpectrumType.setMinimumSize(new Dimension(460, 35));
				jPanelSpectrumType.add(getJLabelSpectrumChoose(), getJLabelSpectrumChoose().getName());
				jPanelSpectrumType.add(getJComboBoxSpectrumChoose());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelSpectrumType;

	}

	private JLabel getJLabelSpectrumChoose() {

		if (jLabelSpectrumChoose == null) {
			try {
				jLabelSpectrumChoose = new JLabel();
				jLabelSpectrumChoose.setName("JLabelSpectrumChoose");
				jLabelSpectrumChoose.setPreferredSize(new Dimension(92, 25));
				jLabelSpectrumChoose.setText("Spectrum type : ");
				jLabelSpectrumChoose.setMaximumSize(new Dimension(92, 25));
				jLabelSpectrumChoose.setMinimumSize(new Dimension(92, 25));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelSpectrumChoose;

	}

	private JComboBox getJComboBoxSpectrumChoose() {

		if (jComboBoxSpectrumChoose == null) {
			try {
				jComboBoxSpectrumChoose = new JComboBox();
				jComboBoxSpectrumChoose.setName("JComboBoxSpectrumChoose");
				jComboBoxSpectrumChoose.setPreferredSize(new Dimension(140, 25));
				jComboBoxSpectrumChoose.setMaximumSize(new Dimension(32767, 25));
				jComboBoxSpectrumChoose.setMinimumSize(new Dimension(140, 25));
				jComboBoxSpectrumChoose.addItemListener(eventHandler);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jComboBoxSpectrumChoose;

	}

	private JPanel getJPanelSeparatorSpectrum() {

		if (jPanelSeparatorSpectrum == null) {
			try {
				jPanelSeparatorSpectrum = new JPanel();
				jPanelSeparatorSpectrum.setName("JPanelSeparatorSpectrum");
				jPanelSeparatorSpectrum.setBorder(new EtchedBorder());
				jPanelSeparatorSpectrum.setLayout(null);
				jPanelSeparatorSpectrum.setAlignmentY(0.5F);
				jPanelSeparatorSpectrum.setMaximumSize(new Dimension(460, 2));
				jPanelSeparatorSpectrum.setPreferredSize(new Dimension(460, 2));
				jPanelSeparatorSpectrum.setAlignmentX(0.5F);
				jPanelSeparatorSpectrum.setMinimumSize(new Dimension(460, 2));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelSeparatorSpectrum;

	}

	private JPanel getJPanelSpectrumPageContent() {

		if (jPanelSpectrumPageContent == null) {
			try {
				jPanelSpectrumPageContent = new JPanel();
				jPanelSpectrumPageContent.setName("JPanelSpectrumPageContent");
				jPanelSpectrumPageContent.setAlignmentX(0.5F);
				jPanelSpectrumPageContent.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
				jPanelSpectrumPageContent.add(getJPanelSpectrumCards(), getJPanelSpectrumCards().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelSpectrumPageContent;

	}

	private JPanel getJPanelSpectrumCards() {

		if (jPanelSpectrumCards == null) {
			try {
				jPanelSpectrumCards = new JPanel();
				jPanelSpectrumCards.setName("JPanelSpectrumCards");
				// CardLayout shows one spectrum producer panel at a time. Cards are added by
				// addSpectrumProducerPanel and picked by onComboBoxSpectrum.
				jPanelSpectrumCards.setLayout(new CardLayout());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelSpectrumCards;

	}

	private JPanel getJPanelButtons() {

		if (jPanelButtons == null) {
			try {
				jPanelButtons = new JPanel();
				jPanelButtons.setName("JPanelButtons");
				jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
				// Cancel is placed before OK in a right-aligned row.
				jPanelButtons.add(getJButtonCancel(), getJButtonCancel().getName());
				jPanelButtons.add(getJButtonOK());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelButtons;

	}

	private JButton getJButtonCancel() {

		if (jButtonCancel == null) {
			try {
				jButtonCancel = new JButton("Cancel");
				jButtonCancel.setName("JButtonCancel");
				jButtonCancel.addActionListener(eventHandler);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jButtonCancel;

	}

	private JButton getJButtonOK() {

		if (jButtonOK == null) {
			try {
				jButtonOK = new JButton("OK");
				jButtonOK.setName("JButtonOK");
				jButtonOK.addActionListener(eventHandler);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jButtonOK;

	}

	//
	// public static methods
	//

	public static void main(String[] args) {

		try {
			// Settings are set up first because building the window reads the stored selections
			// from Settings.
			CommandLineMode.setupSettings();
			WeightingDialog aWeightingDialog;
			aWeightingDialog = new WeightingDialog();
			// Run standalone, no connections or selection component are set, so the tree stays
			// empty; closing the window ends the JVM.
			aWeightingDialog.addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent e) {

					System.exit(0);

				};

			});
			aWeightingDialog.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}

	}

	// inner classes

	private class EventHandler implements ActionListener, ItemListener {

		public void actionPerformed(ActionEvent e) {

			// The getters return the already built buttons, so this is an identity check against
			// the event source.
			if (e.getSource() == WeightingDialog.this.getJButtonOK())
				onButtonOK();
			if (e.getSource() == WeightingDialog.this.getJButtonCancel())
				onButtonCancel();

		}

		public void itemStateChanged(ItemEvent e) {

			// Same identity dispatch for the two combo boxes; events from one never reach the
			// other's handler.
			if (e.getSource() == WeightingDialog.this.getJComboBoxSpectrumChoose())
				onComboBoxSpectrum(e);
			if (e.getSource() == WeightingDialog.this.getJComboBoxGroupChoose())
				onComboBoxGroup(e);

		}

	}

}

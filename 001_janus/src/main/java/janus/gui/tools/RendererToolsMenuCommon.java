/*
 * Builds the tool entries (Weighting, Computations, Searches, comparison) for a renderer's menu
 * bar menu or popup menu. Every item or submenu it creates reports through one shared listener,
 * which forwards to the subclass's handleActionEvent, so the subclass decides what to do from the
 * event. Each insert call builds fresh components, so each call adds a new, independent set of
 * entries.
 */
package janus.gui.tools;

import janus.gui.compare.CompareWithEvaluatedMenuItem;
import janus.gui.compare.CompareWithExperimentalMenuItem;
import janus.gui.computation.ComputationsMenu;
import janus.gui.computation.ComputationsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.search.SearchesMenu;
import janus.gui.weighting.WeightingMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class RendererToolsMenuCommon
{
	protected RendererToolsContext context;
	/**
	 * The one listener attached to every item and submenu built here; it only delegates, so all
	 * behaviour lives in the subclass's handleActionEvent.
	 */
	private ActionListener menuItemListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
			{ handleActionEvent(e); }
	};


	public RendererToolsMenuCommon(RendererToolsContext context)
		{ this.context = context; }
	
	/**
	 * Used when expanded: a submenu instead of a single item, whose own items are wired to the
	 * shared listener through setMenuItemListener.
	 */
	private JMenu getMenuComputations()
	{
		ComputationsMenu result = new ComputationsMenu("Computations");
		result.setMnemonic('O');
		result.setMenuItemListener(menuItemListener);
		return result;
	}
	
	private JMenuItem getMenuItemComputations()
	{
		ComputationsMenuItem result = new ComputationsMenuItem();
		result.setName("JMenuItemComputations");
		result.setMnemonic('O');
		result.setText("Computations...");
		result.addActionListener(menuItemListener);
		return result;
	}

	private JMenuItem getMenuItemWeighting()
	{
		WeightingMenuItem result = new WeightingMenuItem();
		result.setName("JMenuItemWeighting");
		result.setMnemonic('W');
		result.setText("Weighting...");
		result.addActionListener(menuItemListener);
		return result;
	}
	

	private SearchesMenu getMenuSearches()
	{
		SearchesMenu result = new SearchesMenu("Searches");
		result.setName("SearchesMenu");
		result.setMnemonic('S');
		result.setMenuItemListener(menuItemListener);
		return result;
	}
		
	private JMenuItem getMenuItemCompareWithEvaluated()
	{
		CompareWithEvaluatedMenuItem result = new CompareWithEvaluatedMenuItem();
		result.setName("JMenuItemCompareWithEvaluated");
		result.setMnemonic('V');
		result.setText("Compare with Evaluated data");
		result.addActionListener(menuItemListener);
		return result;
	}

	private JMenuItem getMenuItemCompareWithExperimental()
	{
		CompareWithExperimentalMenuItem result = new CompareWithExperimentalMenuItem();
		result.setName("JMenuItemCompareWithExperimental");
		result.setMnemonic('X');
		result.setText("Compare with Experimental data");
		result.addActionListener(menuItemListener);
		return result;
	}
	
	public abstract void handleActionEvent(ActionEvent evt);

	/**
	 * Every entry is inserted at the same pos, so each later insert pushes the earlier ones down;
	 * the final order from pos is Compare with Evaluated (only if comparisonAllowed), Searches,
	 * Computations, Weighting. With pos 0 and comparisonAllowed false, Searches ends at index 0,
	 * Computations at 1 and Weighting at 2.
	 */
	public void insertMenuItems(JMenu menu, int pos, boolean expanded, boolean comparisonAllowed)
	{
		menu.insert(getMenuItemWeighting(), pos);
		if (expanded)
			menu.insert(getMenuComputations(), pos);
		else
			menu.insert(getMenuItemComputations(), pos);
		menu.insert(getMenuSearches(), pos);
		if (comparisonAllowed)
			menu.insert(getMenuItemCompareWithEvaluated(), pos);
	}

	/**
	 * Same stacking order as the JMenu variant, but the Compare with Evaluated item is always
	 * added here, because there is no comparisonAllowed flag.
	 */
	public void insertMenuItems(JPopupMenu menu, int pos, boolean expanded)
	{
		menu.insert(getMenuItemWeighting(), pos);
		if (expanded)
			menu.insert(getMenuComputations(), pos);
		else
			menu.insert(getMenuItemComputations(), pos);
		menu.insert(getMenuSearches(), pos);
		menu.insert(getMenuItemCompareWithEvaluated(), pos);
	}
}

/*
 * Rebuilds this Swing menu each time it is opened: menuSelected calls updateMenu, which clears
 * every item, adds the fixed "New..." and "x sqrt(E)" entries, then one EquationMenuItem for each
 * equation-pool entry that is not auto-applied. Each rebuilt item gets the listener stored by
 * setMenuItemListener, so that listener should be set before the menu is first opened.
 */
package janus.gui.computation;

import janus.data.calculus.Equation;
import janus.data.calculus.EquationsPool;

import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The menu listing the computation options and all available equations
 * that are not applied automatically.
 * Each equation menu item is of type EquationMenuItem.
 */
public class ComputationsMenu
	extends JMenu
	implements MenuListener
{
	public ComputationsMenu(String text)
	{
		super(text);
		setName("ComputationsMenu");
		
		// Listening to itself makes each opening show the pool's current entries.
		addMenuListener(this);
		
	}

	public void setMenuItemListener(ActionListener newMenuItemListener)
	{
		menuItemListener = newMenuItemListener;
	}
	private ActionListener menuItemListener = null;

	public void menuSelected(MenuEvent e)
	{
		updateMenu();
	}
	
	public void menuCanceled(MenuEvent e)
	{
	}

	public void menuDeselected(MenuEvent e)
	{
	}
	
	private void updateMenu()
	{
		// Remove all existing menu items
		removeAll();
		
		// New computation option
		ComputationsMenuItem itemNew = new ComputationsMenuItem();
		itemNew.setText("New...");
		itemNew.setMnemonic('N');
		add(itemNew);
		itemNew.addActionListener(menuItemListener);
	
		// SqrtE option
		SqrtEMenuItem itemSqrtE = new SqrtEMenuItem();
		itemSqrtE.setText("x sqrt(E)");
		add(itemSqrtE);
		itemSqrtE.addActionListener(menuItemListener);

		// Equations
		List availableEquationsList  = EquationsPool.getInstance().getEquationsPoolEntries();
		// The separator depends only on the pool being non-empty, not on how many entries pass the
		// filter below.
		if (!availableEquationsList.isEmpty()) add(new JSeparator());
		Iterator it = availableEquationsList.iterator();
		while (it.hasNext()) {
			EquationsPool.EquationsPoolEntry entry = (EquationsPool.EquationsPoolEntry) (it.next());
			// Auto-applied equations are left out of the menu.
			if (entry.isAutoApply()) continue;
			Equation eq = entry.getEquation();
			EquationMenuItem emi = new EquationMenuItem(eq);
			emi.addActionListener(menuItemListener);
			add(emi);
		}
	}
	
}

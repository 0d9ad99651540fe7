/*
 * Applies the equations marked for auto-apply, reacting both to equations-pool events and to
 * selection events. Both paths pass reference nodes through getAllAnchors, which asks a
 * DataFunctionEquationProducer whether each node accepts the equation and gathers the accepted
 * nodes. The resulting anchor set is then handed to apply. The disableEvent flag is shared by both
 * listeners and stays raised while one event is handled, so pool or selection events fired during
 * an application are dropped instead of re-entering. The connections and selection component given
 * to the constructor are passed to every producer built here.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.calculus.DataFunctionEquationProducer;
import janus.data.calculus.Equation;
import janus.data.calculus.EquationsPool;
import janus.data.calculus.EquationsPoolEvent;
import janus.data.calculus.EquationsPoolListener;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EquationsPoolAutoApplier implements EquationsPoolListener, SelectionListener {

    private JanisReadWriteConnections rwConnections;
    private RendererSelectionComponent selectionComponent;
    private AbsoluteRefsSet applyAnchors = null;
    // Set while applying, so that events triggered by the application itself are ignored
    private boolean disableEvent;

    /**
     * Registers itself on the selection component, so selection events can arrive as soon as
     * construction ends.
     */
    public EquationsPoolAutoApplier(JanisReadWriteConnections rwConnections, RendererSelectionComponent selectionComponent) {
        this.applyAnchors = null;
        this.disableEvent = false;
        this.rwConnections = rwConnections;
        this.selectionComponent = selectionComponent;
        selectionComponent.addSelectionListener(this);
    }

    /**
     * Only events of type 1 or 3 act, and only when the entry has auto-apply on. Anchors are
     * gathered from a freshly constructed AbsoluteRefs as the root, and apply is called with them
     * even when that set is empty.
     */
    public void onEquationsPoolEvent(EquationsPoolEvent e) {
        if(disableEvent) return;
        switch(e.getType()) {
            case 1:
            case 3:
                this.disableEvent = true;
                EquationsPool.EquationsPoolEntry entry = e.getEquationsPoolEntry();
                if(entry.isAutoApply()) {
                    AbsoluteRefsSet anchors = getAllAnchors(entry.getEquation(), new AbsoluteRefs());
                    apply(entry.getEquation(), anchors);
                }
                this.disableEvent = false;
                break;
            default:
                break;
        }
    }

    /**
     * For a type-4 event, each selected reference serves as a root for every auto-apply equation
     * in the pool. Anchors are collected per equation first and applied afterwards, so each
     * equation is applied at most once per event.
     */
    public void onSelectionEvent(SelectionEvent e) {
        if(disableEvent) return;
        switch(e.getType()) {
            case 4:
                this.disableEvent = true;
                Map anchorsEqMap = new HashMap();
                AbsoluteRefsProducerBitsSet arpbSet = e.getRefsSet();
                for(Iterator it = arpbSet.iterator(); it.hasNext() ; ) {
                    AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)it.next();
                    // Keeps a single anchor set per equation. When two selected references both
                    // yield anchors for the same equation, their sets are merged.
                    Map refAnchorsMap = getAllAnchorsForPool(arpb.getAbsRefs());
                    for(Iterator itRef = refAnchorsMap.entrySet().iterator(); itRef.hasNext() ; ) {
                        Map.Entry refEntry = (Map.Entry)itRef.next();
                        AbsoluteRefsSet existing = (AbsoluteRefsSet)anchorsEqMap.get(refEntry.getKey());
                        // The merge adds into the set already stored in the map. Each set is
                        // created fresh by getAllAnchors, so nothing else shares it. For example,
                        // if R1 yields {a} and R2 yields {b} for equation E, the map ends with E
                        // mapped to {a, b}.
                        if(existing == null)
                            anchorsEqMap.put(refEntry.getKey(), refEntry.getValue());
                        else
                            existing.addAll((AbsoluteRefsSet)refEntry.getValue());
                    }
                }
                // Applying starts only after every reference is processed, so each producer sees
                // its complete merged set. HashMap iteration gives no fixed order among equations.
                for(Iterator it = anchorsEqMap.entrySet().iterator(); it.hasNext() ; ) {
                    Map.Entry mapEntry = (Map.Entry)it.next();
                    Equation eq = (Equation)mapEntry.getKey();
                    AbsoluteRefsSet anchors = (AbsoluteRefsSet)mapEntry.getValue();
                    apply(eq, anchors);
                }
                this.disableEvent = false;
                break;
            default:
                break;
        }
    }

    /**
     * A new producer is built per call. A JanisConnectionException goes to JanisErrorHandler
     * instead of propagating, so a caller looping over several equations goes on with the rest.
     */
    private void apply(Equation equation, AbsoluteRefsSet anchors) {
        DataFunctionEquationProducer producer = new DataFunctionEquationProducer(equation, this.rwConnections, this.selectionComponent);
        try {
            producer.apply(anchors);
        } catch (JanisConnectionException e) {
            JanisErrorHandler.catchError(e);
        }
    }

    /**
     * Scans every reference the selection component holds and keeps those for which
     * isChildOf(nodeRefs) holds. Which nodes count as children depends entirely on that test.
     */
    private AbsoluteRefsSet getChildren(AbsoluteRefsProducerBitsSet arpbSet, AbsoluteRefs nodeRefs) {
        AbsoluteRefsSet result = new AbsoluteRefsHashSet();
        for(Iterator it = arpbSet.iterator(); it.hasNext() ; ) {
            AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)it.next();
            AbsoluteRefs refs = arpb.getAbsRefs();
            if(refs.isChildOf(nodeRefs)) {
                result.add(refs);
            }
        }
        return result;
    }

    /**
     * Recursive walk. Code 1 makes the node itself an anchor and stops there. Codes 3 and 4 skip
     * the node and recurse into each of its children. Any other code adds nothing and prunes that
     * branch. Example: the root gives 3, child A gives 1, child B gives 4 and B's child C gives 1,
     * so the result is {A, C}.
     */
    private AbsoluteRefsSet getAllAnchors(DataFunctionEquationProducer producer, AbsoluteRefs nodeRefs) {
        AbsoluteRefsSet result = new AbsoluteRefsHashSet();
        int canApplyCode = producer.canApply(nodeRefs);
        switch(canApplyCode) {
            case 1:
                result.add(nodeRefs);
                break;
            case 3:
            case 4:
                // descend into the children and collect their anchors
                AbsoluteRefsSet childrenIds = getChildren(this.selectionComponent.getAllRefs(), nodeRefs);
                for(AbsoluteRefsSet.AbsoluteRefsIterator it = childrenIds.iteratorAbsoluteRefs() ; it.hasNext() ; ) {
                    AbsoluteRefs refs = it.nextAbsoluteRefs();
                    result.addAll(getAllAnchors(producer, refs));
                }
                break;
            default:
                break;
        }
        return result;
    }

    private AbsoluteRefsSet getAllAnchors(Equation equation, AbsoluteRefs rootRefs) {
        DataFunctionEquationProducer producer = new DataFunctionEquationProducer(equation, this.rwConnections, this.selectionComponent);
        return getAllAnchors(producer, rootRefs);
    }

    /**
     * Tests one root reference against every auto-apply entry in the pool. Equations with no
     * anchors are left out of the map, so the selection path never applies an equation to an empty
     * set.
     */
    private Map getAllAnchorsForPool(AbsoluteRefs rootRefs) {
        Map result = new HashMap();
        for(Iterator itEq = EquationsPool.getInstance().getEquationsPoolEntries().iterator() ; itEq.hasNext() ; ) {
            EquationsPool.EquationsPoolEntry entry = (EquationsPool.EquationsPoolEntry)itEq.next();
            if(entry.isAutoApply()) {
                AbsoluteRefsSet anchors = getAllAnchors(entry.getEquation(), rootRefs);
                if(! anchors.isEmpty())
                    result.put(entry.getEquation(), anchors);
            }
        }
        return result;
    }
}

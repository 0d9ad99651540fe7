package janus.gui.weighting;

import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;

/**
 * GroupProducer is an interface that should be implemented to provide
 * energy group GroupSet to the weighting framework
 *
 * @see janus.format.endf.data.weighting.GroupSet
 * @see janus.format.endf.data.weighting.EnergyGroup
 * @see SpectrumProducer
 */
public interface GroupProducer {

    /**
     * @return A descriptive name of the group set
     * to be created
     */
    public String toString();

    /**
     * @return a group set that will be used for the weighting
     */
    public GroupSet createGroupSet() throws BadGroupException;

    /**
     * Ask the GroupProducer to store a copy of the current values
     * of all the parameters
     */
    public void saveValues();

    /**
     * Give back previously the saved copy of all the parameters
     * values to the GroupProducer
     */
    public void initialValues();
}

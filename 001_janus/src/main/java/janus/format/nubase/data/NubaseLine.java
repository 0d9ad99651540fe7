/*
 * Holds one NUBASE record for an isotope as a data leaf, with each column kept as its own parsed
 * object. A reader calls the setStr* methods with raw column text. Each setter maps null to an
 * empty string and replaces the field with a newly parsed object, so a getter returns null until
 * its setter has run. The nested Id keys the record by isotope and converts to and from a
 * "nubase_"-prefixed code, and getInfoHTML hands the whole line to NubaseInfoProducer for display.
 */
package janus.format.nubase.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.format.nubase.NUBASE_Exception;
import janus.view.text.Info;
import janus.view.text.InfoProducer;

import org.apache.log4j.Logger;

public class NubaseLine extends DataLeaf implements InfoProducer {
    /**
     * The same isotope id builds the leaf's Id and is kept for getIsotopeId.
     */
    public NubaseLine(IsotopeMaterialId isotopeId) {
        super(new Id(isotopeId));
        this.isotopeId = isotopeId;
    }

    public NubaseDecayModes getDecayModes() { return decayModes; }
    public NubaseENSDFArchivalYear getENSDFArchivalYear() { return ENSDFArchivalYear; }
    public NubaseExcitationEnergy getExcitationEnergy() { return excitationEnergy; }
    public NubaseExcitationEnergyFlags getExcitationEnergyFlags() { return excitationEnergyFlags; }
    public NubaseExcitationEnergyUncertainty getExcitationEnergyUncertainty() { return excitationEnergyUncertainty; }
    public NubaseHalfLife getHalfLife() { return halfLife; }
    public NubaseHalfLifeUncertainty getHalfLifeUncertainty() { return halfLifeUncertainty; }
    public NubaseHalfLifeUnit getHalfLifeUnit() { return halfLifeUnit; }
    /**
     * Builds new info from the current field values on every call.
     */
    public Info getInfoHTML() { return NubaseInfoProducer.buildInfo(this); }
    public IsotopeMaterialId getIsotopeId() { return isotopeId; }
    public NubaseMassExcess getMassExcess() { return massExcess; }
    public NubaseMassExcessUncertainty getMassExcessUncertainty() { return massExcessUncertainty; }
    public NubaseReference getNubaseReference() { return reference; }
    public NubaseSpinParity getSpinParity() { return spinParity; }

    /**
     * Null becomes "", which NubaseDecayModes turns into an empty list rather than null. If any
     * entry fails to parse, the exception is thrown before assignment, so the previous value stays
     * in place.
     */
    public void setStrDecayModes(String decayModesStr) throws NUBASE_Exception {
        String nubaseStr = decayModesStr == null ? "" : decayModesStr;
        decayModes = new NubaseDecayModes(nubaseStr);
    }

    /**
     * As with every setter here, the field is replaced only after parsing succeeds.
     */
    public void setStrENSDFArchivalYear(String ENSDFArchivalYearStr) throws NUBASE_Exception {
        String nubaseStr = ENSDFArchivalYearStr == null ? "" : ENSDFArchivalYearStr;
        ENSDFArchivalYear = new NubaseENSDFArchivalYear(nubaseStr);
    }

    public void setStrExcitationEnergy(String excitationEnergyStr) throws NUBASE_Exception {
        String nubaseStr = excitationEnergyStr == null ? "" : excitationEnergyStr;
        excitationEnergy = new NubaseExcitationEnergy(nubaseStr);
    }

    public void setStrExcitationEnergyFlags(String excitationEnergyFlagsStr) throws NUBASE_Exception {
        String nubaseStr = excitationEnergyFlagsStr == null ? "" : excitationEnergyFlagsStr;
        excitationEnergyFlags = new NubaseExcitationEnergyFlags(nubaseStr);
    }

    public void setStrExcitationEnergyUncertainty(String excitationEnergyUncertaintyStr) throws NUBASE_Exception {
        String nubaseStr = excitationEnergyUncertaintyStr == null ? "" : excitationEnergyUncertaintyStr;
        excitationEnergyUncertainty = new NubaseExcitationEnergyUncertainty(nubaseStr);
    }

    public void setStrHalfLife(String halfLifeStr) throws NUBASE_Exception {
        String nubaseStr = halfLifeStr == null ? "" : halfLifeStr;
        halfLife = new NubaseHalfLife(nubaseStr);
    }

    public void setStrHalfLifeUncertainty(String halfLifeUncertaintyStr) throws NUBASE_Exception {
        String nubaseStr = halfLifeUncertaintyStr == null ? "" : halfLifeUncertaintyStr;
        halfLifeUncertainty = new NubaseHalfLifeUncertainty(nubaseStr);
    }

    public void setStrHalfLifeUnit(String halfLifeUnitStr) throws NUBASE_Exception {
        String nubaseStr = halfLifeUnitStr == null ? "" : halfLifeUnitStr;
        halfLifeUnit = new NubaseHalfLifeUnit(nubaseStr);
    }

    public void setStrMassExcess(String massExcessStr) throws NUBASE_Exception {
        String nubaseStr = massExcessStr == null ? "" : massExcessStr;
        massExcess = new NubaseMassExcess(nubaseStr);
    }

    public void setStrMassExcessUncertainty(String massExcessUncertaintyStr) throws NUBASE_Exception {
        String nubaseStr = massExcessUncertaintyStr == null ? "" : massExcessUncertaintyStr;
        massExcessUncertainty = new NubaseMassExcessUncertainty(nubaseStr);
    }

    public void setStrReference(String referenceStr) throws NUBASE_Exception {
        String nubaseStr = referenceStr == null ? "" : referenceStr;
        reference = new NubaseReference(nubaseStr);
    }

    public void setStrSpinParity(String spinParityStr) throws NUBASE_Exception {
        String nubaseStr = spinParityStr == null ? "" : spinParityStr;
        spinParity = new NubaseSpinParity(nubaseStr);
    }


    // ---

    public static class Id extends DataLeafId {
        public Id(IsotopeMaterialId isotopeId) {
            this.isotopeId = isotopeId;
        }

        /**
         * Equality rests only on isotopeId, so two lines for the same isotope have equal ids.
         */
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if ( ! (o instanceof NubaseLine.Id))
                return false;
            NubaseLine.Id oId = (NubaseLine.Id) o;
            if ( ! isotopeId.equals(oId.isotopeId))
                return false;
            return true;
        }

        public String toString() { return isotopeId.toString(); }
        /**
         * Prefixes the isotope code with "nubase_"; decode reverses this.
         */
        public String code() { return "nubase_" + isotopeId.code(); }

        /**
         * Inverse of code(): strips "nubase_" and decodes the rest with MaterialId.decode,
         * wrapping the result in a new Id. Returns null when the prefix is missing or decoding
         * throws IllegalArgumentException.
         */
        public static DataId decode(String str) {
            if (str.startsWith("nubase_")) {
                String prodStr = str.substring("nubase_".length());
                try {
                    IsotopeMaterialId isoId = (IsotopeMaterialId) MaterialId.decode(prodStr);
                    return new Id(isoId);
                }
                catch (IllegalArgumentException e) {
                    return null;
                }
            }
            else
                return null;
        }

        public static final long serialVersionUID = 5350643909130537284L;

        private IsotopeMaterialId isotopeId;
    }

    // ---

    private static final Logger logger = Logger.getLogger(NubaseLine.nubaseLineClass == null? (nubaseLineClass = classForName("janus.format.nubase.data.NubaseLine")) : NubaseLine.nubaseLineClass);

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The isotope this line describes; the leaf's Id wraps the same object.
     */
    private IsotopeMaterialId isotopeId;
    /**
     * Each column field from here on stays null until its setStr* method runs.
     */
    private NubaseMassExcess massExcess;
    private NubaseMassExcessUncertainty massExcessUncertainty;
    private NubaseExcitationEnergy excitationEnergy;
    private NubaseExcitationEnergyUncertainty excitationEnergyUncertainty;
    private NubaseExcitationEnergyFlags excitationEnergyFlags;
    private NubaseHalfLife halfLife;
    private NubaseHalfLifeUnit halfLifeUnit;
    private NubaseHalfLifeUncertainty halfLifeUncertainty;
    private NubaseSpinParity spinParity;
    private NubaseENSDFArchivalYear ENSDFArchivalYear;
    private NubaseReference reference;
    private NubaseDecayModes decayModes;

    // --- static utit ---

    static Class nubaseLineClass;
    /**
     * Loads a class by name for the logger's lazy class lookup. It turns the checked
     * ClassNotFoundException into NoClassDefFoundError so the call can sit in a static field
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

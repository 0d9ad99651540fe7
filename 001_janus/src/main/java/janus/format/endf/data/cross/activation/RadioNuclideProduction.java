/*
 * Groups the radioactive-nuclide production reactions of one isotope and renders them as an HTML
 * info page. The constructor builds the isotope id from ZA and LISO and keeps LIS separately.
 * getInfoHTML loads a stylesheet, writes a title, adds the LIS line only when it differs from the
 * isotope's state, then writes one section per child reaction in reaction-id order. Children that
 * are not RadioNuclideProductionReaction objects are logged and left out.
 */
package janus.format.endf.data.cross.activation;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.format.endf.problems.ENDF_Exception;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Data node holding the radioactive nuclide production reactions of an isotope.
 */
public class RadioNuclideProduction
	extends DataNode
	implements InfoProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(RadioNuclideProduction.class);

	/**
	 * Stylesheet loaded relative to this class by getInfoHTML; the page depends on this resource
	 * being on the classpath.
	 */
	private static final String RESOURCE_CSS = "radionuclideproduction.css";

   /**
    * Declared before the nested class and passed to super in the constructor, so every instance of
    * this node shares one id.
    */
   public static final Id ID = new Id();

   public static class Id extends DataNodeId {

      public static final long serialVersionUID = 5350643909130537284L;

      private Id() {
      }

      public boolean equals(Object o) {
         if (o == this)
            return true;
         // The id has no fields, so type equality is the whole comparison.
         return (o instanceof Id);
      }

      public String toString() {
         return "Radioactive Nuclide Production";
      }

      public String code(){return "radio_nuclide_prod";}

      public static DataId decode(String str){
         // Only the exact string "radio_nuclide_prod" decodes to ID; any other string, null
         // included, yields null.
         return "radio_nuclide_prod".equals(str) ? ID : null;
      }
   };
  
	/**
	 * Built once from ZA and LISO; supplies the page's short name, header text and the state LIS
	 * is compared with.
	 */
	private final IsotopeMaterialId isotopeId;
	/**
	 * Kept apart from the isotope id and shown on the page only when it differs from that id's
	 * state.
	 */
	private final int LIS;

	/**
	 * Constructor for RadioNuclideProduction.
	 * @throws ENDF_Exception
	 */
	public RadioNuclideProduction(int ZA, int LIS, int LISO) throws ENDF_Exception {
		super(ID);
		// May throw ENDF_Exception, which the constructor passes on to its caller.
		isotopeId = new IsotopeMaterialId(ZA,LISO);
		this.LIS = LIS;
	}
	
	private SortedMap getSortedRadioNuclideProductionReaction(){
		// TreeMap orders entries by the natural ordering of ReactionId, so ReactionId must be
		// Comparable or put throws ClassCastException; a second reaction with an equal id replaces
		// the first.
		SortedMap map = new TreeMap();
		Data[] datas = getDatas();
		for(int i=0; i<datas.length; i++){
			// Non-reaction children are logged as warnings and skipped rather than failing the
			// page.
			if(datas[i] instanceof RadioNuclideProductionReaction){
				RadioNuclideProductionReaction reaction = (RadioNuclideProductionReaction)datas[i];
				map.put(reaction.getReactionId(),reaction);
			}
			else
				logger.warn("Unexpected Data in " + toString() + " DataNode : " + datas[i].getClass().toString());
		}
		return map;
	}
	
	
	// Implementing InfoProducer
	public Info getInfoHTML() throws InfoException {
		// The stylesheet is loaded on every call; a loading failure surfaces here, before any
		// content is built.
		String css = InfoHTML.loadCSSResource(getClass(),RESOURCE_CSS);
		InfoHTML result = new InfoHTML(isotopeId.toShortString() + " MF8", css);
		// Adding title
		result.addHeader(isotopeId.toString() + " - Radioactive Nuclide Production", 1);
		// For example, LIS 1 with an isotope state of 0 adds the line "State number (LIS) = 1";
		// equal values add nothing.
		if(LIS != isotopeId.getState()){
			result.addString("State number (LIS) = " + LIS,"normal");
		}
		// The map's values come back in reaction-id order, giving the page a fixed order whatever
		// order the children were added in.
		SortedMap map = getSortedRadioNuclideProductionReaction();
		Iterator it = map.values().iterator();
		while(it.hasNext()){
			RadioNuclideProductionReaction reaction = (RadioNuclideProductionReaction)it.next();
			ReactionId reacId = reaction.getReactionId();
			// Each reaction gets a level-2 header from its id, followed by the reaction's own
			// HTML.
			result.addHeader(reacId.toString(), 2);
			result.add(reaction.getHtml());
		}
		return result;
	}

}

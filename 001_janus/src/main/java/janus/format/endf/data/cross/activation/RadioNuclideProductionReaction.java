/*
 * Holds the list of products of one MF8 reaction and renders them as HTML. The nested Id keys the
 * reaction by its reaction id, orders it among other ids, and converts to and from a text code
 * prefixed with "MF8_".
 */
package janus.format.endf.data.cross.activation;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.endf.ReactionId;

import java.util.Iterator;
import java.util.List;

public class RadioNuclideProductionReaction extends DataLeaf  {
   public static final long serialVersionUID = 5350643909130537284L;

   /**
    * Equality, hashing and ordering all use only the wrapped reaction id. compareTo falls back to
    * the parent ordering when the other id is of another kind.
    */
   public static class Id extends DataLeafId {
      public static final long serialVersionUID = 5350643909130537284L;
      
      private final ReactionId mt;

      public Id(ReactionId mt) {
         this.mt = mt;
      }
      public boolean equals(Object o) {
         if (o == this) { return true; }
         if (!(o instanceof Id)) { return false; }
         Id oId = (Id) o;
         return mt.equals(oId.mt);
      }
      public int hashCode() { return mt.hashCode(); }
      public int compareTo(Object o) {
         if (!(o instanceof Id)) { return super.compareTo(o); }
         Id oId = (Id) o;
         return mt.compareTo(oId.mt);
      }
      public String toString() { return mt.toString(); }
      public String code() { return "MF8_" + mt.code(); }

      /**
       * Returns null when the "MF8_" prefix is missing or when decodeMT rejects the rest with
       * IllegalArgumentException. So "MF8_" followed by a valid reaction code gives an Id, and
       * "MF3_..." gives null.
       */
      public static DataId decode(String text) {
         if (text.startsWith("MF8_")) {
            String reacStr = text.substring("MF8_".length());
            try {
               ReactionId reacId = ReactionId.decodeMT(reacStr);
               return new Id(reacId);
            } catch (IllegalArgumentException e) {
               return null;
            }
         }
         return null;
      }
   }
   
   private List productStates;
   
   public RadioNuclideProductionReaction(ReactionId mt, List productStates) {
      super(new Id(mt));
      
      this.productStates = productStates;
   }
   
   public ReactionId getReactionId() {
      return ((Id)id).mt;
   }
   
   public String getHtml() {
      StringBuffer sb = new StringBuffer();
      // Each element is cast to RadioNuclideProductionProduct, and each product's HTML is followed
      // by a line break.
      Iterator it = productStates.iterator();
      while (it.hasNext()) {
         RadioNuclideProductionProduct product = (RadioNuclideProductionProduct)it.next();
         sb.append(product.getHtml()).append("<br>");
      }
      return sb.toString();
   }
}

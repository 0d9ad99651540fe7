package janus.gui.viewer.decaypath.settings.dialog;

/**
 * Item of choice for the axes of decay path charts.
 * 
 *
 */
public class DecayPathAxesItem {
  
   /**
    * Each preset pairs an X code with Y code 2, using the codes of DecayPathAxisItem. For example,
    * "Chart" prints as "Chart (X=N, Y=Z )".
    */
   public static final DecayPathAxesItem[] availables = {
      new DecayPathAxesItem( "Chart", 3, 2 ),
      new DecayPathAxesItem( "ZA", 5, 2 ),
      new DecayPathAxesItem( "Compact", 8, 2 ),
   };
   
   /** Descriptive label of the type of label */
   private final String label;
   
   /** X axis to use */
   private final int xAxis;
   
   /** Y axis to use */
   private final int yAxis;
   
   /**
    * Constructor.
    * @param label descriptive label of the type of label   
    * @param xAxis X axis to use
    * @param yAxis Y axis to use
    */
   public DecayPathAxesItem( String label, int xAxis, int yAxis ) {
     this.label = label;
     this.xAxis = xAxis;
     this.yAxis = yAxis;
   }
   
   /**
    * Constructor.
    * A default label will be used for that item.
    * @param xAxis X axis to use
    * @param yAxis Y axis to use
    */
   public DecayPathAxesItem( int xAxis, int yAxis ) {
      this("Custom", xAxis, yAxis);
   }
   
   
   public boolean equals(Object obj) {
      if (this==obj) return true;
      if (!(obj instanceof DecayPathAxesItem)) return false;
      
      DecayPathAxesItem other = (DecayPathAxesItem) obj;
      // The label is ignored, so a Custom item with the same codes equals a preset.
      return( (xAxis==other.xAxis) && (yAxis==other.yAxis));
   }
   public int hashCode() {
      // For example, (3, 2) gives 93 + 14 = 107. Only the codes are hashed, matching equals.
      return( 31*xAxis + 7*yAxis );
   }
   
   /** @return the label of this item */
   public String getLabel() {
      return label;
   }
   
   /** @return the X axis of this axes item */
   public int getXAxis() {
     return xAxis;
   }
   
   /** @return the Y axis of this axes item */
   public int getYAxis() {
      return yAxis;
    }
   
   public String toString() {
     StringBuffer sb = new StringBuffer();
     
     sb.append( label );
     
     sb.append(" (X=");
     // The signs differ between the axes: on X an odd code shows the plain quantity (1 gives "Z"),
     // but on Y an even code does (2 gives "Z").
     switch(xAxis) {
       case 1:
          sb.append("Z");
          break;
       case 2:
          sb.append("-Z");
          break;
          
       case 3:
          sb.append("N");
          break;
       case 4:
          sb.append("-N");
          break;
          
       case 5:
          sb.append("A");
          break;
       case 6:
          sb.append("-A");
          break;
          
       case 7:
          sb.append("N-Z");
          break;
       case 8:
          sb.append("Z-N");
          break;
          
       default:
          sb.append('[').append(xAxis).append(']');
          break;
     }
    
     sb.append(", Y=");
     switch(yAxis) {
      case 1:
         sb.append("-Z");
         break;
      case 2:
         sb.append("Z");
         break;
         
      case 3:
         sb.append("-N");
         break;
      case 4:
         sb.append("N");
         break;
         
      case 5:
         sb.append("-A");
         break;
      case 6:
         sb.append("A");
         break;
         
      case 7:
         sb.append("Z-N");
         break;
      case 8:
         sb.append("N-Z");
         break;
         
      default:
         sb.append('[').append(yAxis).append(']');
         break;
    }
     
     // The result ends with a space before the closing parenthesis, as in "ZA (X=A, Y=Z )".
     sb.append(" )");
     
     return sb.toString();
   }
}

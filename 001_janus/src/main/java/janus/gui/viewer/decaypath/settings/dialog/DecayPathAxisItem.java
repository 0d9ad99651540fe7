package janus.gui.viewer.decaypath.settings.dialog;

/**
 * Item of choice for one axis of decay path charts.
 * 
 *
 */
public class DecayPathAxisItem {
  
   /** Items that can be chosen as the X axis */
   public static final DecayPathAxisItem[] availablesAxisX = {
      new DecayPathAxisItem( "Z from left to right", 1 ),
      new DecayPathAxisItem( "Z from right to left", 2 ),
      
      new DecayPathAxisItem( "N from left to right", 3 ),
      new DecayPathAxisItem( "N from right to left", 4 ),
      
      new DecayPathAxisItem( "A=N+Z from left to right", 5 ),
      new DecayPathAxisItem( "A=N+Z from right to left", 6 ),
      
      new DecayPathAxisItem( "N-Z=A-2Z from left to right", 7 ),
      new DecayPathAxisItem( "N-Z=A-2Z from right to left", 8 ),
   };
   
   /** Items that can be chosen as the Y axis */
   public static final DecayPathAxisItem[] availablesAxisY = {
      new DecayPathAxisItem( "Z from top to bottom", 1 ),
      new DecayPathAxisItem( "Z from bottom to top", 2 ),
      
      new DecayPathAxisItem( "N from top to bottom", 3 ),
      new DecayPathAxisItem( "N from bottom to top", 4 ),
      
      new DecayPathAxisItem( "A=N+Z from top to bottom", 5 ),
      new DecayPathAxisItem( "A=N+Z from bottom to top", 6 ),
      
      new DecayPathAxisItem( "N-Z=A-2Z from top to bottom", 7 ),
      new DecayPathAxisItem( "N-Z=A-2Z from bottom to top", 8 ),
   };
   
   
   /**
    * Returns the item corresponding to a given X axis, either listed in {@link #availablesAxisX}, either
    * a new custom item based on given constant.
    * @param axis X axis to use
    */
   public static DecayPathAxisItem getItemForXAxis( int axis ) {
      // Codes 1 to 8 return the shared item at index code - 1. Any other code gets a new item
      // labelled with the raw number, so 9 gives "[9]".
      switch(axis) {
         case 1:
            return DecayPathAxisItem.availablesAxisX[0];
         case 2:
            return DecayPathAxisItem.availablesAxisX[1];
            
         case 3:
            return DecayPathAxisItem.availablesAxisX[2];
         case 4:
            return DecayPathAxisItem.availablesAxisX[3];
            
         case 5:
            return DecayPathAxisItem.availablesAxisX[4];
         case 6:
            return DecayPathAxisItem.availablesAxisX[5];
            
         case 7:
            return DecayPathAxisItem.availablesAxisX[6];
         case 8:
            return DecayPathAxisItem.availablesAxisX[7];
            
         default:
            return new DecayPathAxisItem("["+axis+"]", axis);
      }
   }
   
   
   /**
    * Returns the item corresponding to a given Y axis, either listed in {@link #availablesAxisY}, either
    * a new custom item based on given constant.
    * @param axis Y axis to use
    */
   public static DecayPathAxisItem getItemForYAxis( int axis ) {
      // This uses the same mapping as for X, but into availablesAxisY, so each label describes a
      // vertical direction.
      switch(axis) {
         case 1:
            return DecayPathAxisItem.availablesAxisY[0];
         case 2:
            return DecayPathAxisItem.availablesAxisY[1];
            
         case 3:
            return DecayPathAxisItem.availablesAxisY[2];
         case 4:
            return DecayPathAxisItem.availablesAxisY[3];
            
         case 5:
            return DecayPathAxisItem.availablesAxisY[4];
         case 6:
            return DecayPathAxisItem.availablesAxisY[5];
            
         case 7:
            return DecayPathAxisItem.availablesAxisY[6];
         case 8:
            return DecayPathAxisItem.availablesAxisY[7];
            
         default:
            return new DecayPathAxisItem("["+axis+"]", axis);
      }
   }
   
   
   /** Descriptive label of the type of label */
   private final String label;
   
   /** Axis to use */
   private final int axis;
   
   
   /**
    * Constructor.
    * @param label descriptive label of the item
    * @param axis constant of the X or Y axis
    */
   private DecayPathAxisItem(String label, int axis) {
      // The constructor is private, so items come only from the two arrays or the two getItemFor
      // methods.
      this.axis = axis;
      this.label = label;
   }
   
   
   public boolean equals(Object obj) {
      if (this==obj) return true;
      if (!(obj instanceof DecayPathAxisItem)) return false;
      
      DecayPathAxisItem other = (DecayPathAxisItem) obj;
      // Only the code is compared. An X item and a Y item with the same code are equal, even
      // though their labels differ.
      return this.axis==other.axis;
   }
   public int hashCode() {
      // The hash depends on the code alone, matching equals.
      return 31*axis; 
   }
   
   /** @return the label of this item */
   public String getLabel() {
      return label;
   }
   
   /** @return the axis of this axis item */
   public int getAxis() {
     return axis;
   }
   
   public String toString() {
      return label;
   }
   
   
   
   /**
    * Tells whether the other axis shows a different quantity (Z, N, A or N-Z) than this one.
    */
   public boolean canBeUsedOnOtherAxis(DecayPathAxisItem otherAxisItem) {
      // Codes pair up by quantity: 1-2 is Z, 3-4 is N, 5-6 is A and 7-8 is N-Z, with the two codes
      // of a pair differing only in direction. So this=3 with other=4 gives false, while other=1
      // gives true. A null otherAxisItem throws NullPointerException.
      switch (this.axis) {
         case 1:
         case 2:
            return (otherAxisItem.axis != 1)
                  && (otherAxisItem.axis != 2);
            
         case 3:
         case 4:
            return (otherAxisItem.axis != 3)
                  && (otherAxisItem.axis != 4);
            
         case 5:
         case 6:
            return (otherAxisItem.axis != 5)
                  && (otherAxisItem.axis != 6);
            
         case 7:
         case 8:
            return (otherAxisItem.axis != 7)
                  && (otherAxisItem.axis != 8);
            
         default:
            // Only this item's code is checked. An unknown code on the other item just yields
            // true, for example this=1 with other=9.
            throw new IllegalArgumentException("Unexpected axis item : "+otherAxisItem.axis);
      }
   }
}

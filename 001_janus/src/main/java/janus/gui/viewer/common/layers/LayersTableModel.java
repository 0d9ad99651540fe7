package janus.gui.viewer.common.layers;

import janus.data.DataVariableValues;
import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.debug.Assertion;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.RenderDataLayeredEvent;
import janus.gui.viewer.common.RenderDataLayeredListener;
import janus.gui.viewer.common.ViewerAxesStateEvent;
import janus.gui.viewer.common.ViewerAxesStateListener;
import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;
import janus.view.Producer2D;
import janus.view.RenderProperty;
import janus.view.RenderingDataParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.tools.JTableToolbox;

/**
 * LayersTableModel data model for a JTable
 * used to display the various layers of a viewer using only parameters variables (common to all layers)
 * On each line, one layer is drawn
 * Each column is dedicated to one particular Variable
 * The last column contains the renderProperty changeable by an editor in the UI.
 */
public class LayersTableModel extends AbstractTableModel implements
        RenderDataLayeredListener, ViewerAxesStateListener,
        RenderDataLayerListener
{
  /**
   * Table model for the layers of one viewer: one row per layer, in layer order, and one column
   * per producer variable, followed by a final render-property column whose variable is null.
   */
  private static final Logger logger = Logger.getLogger ( LayersTableModel.class );

  private boolean renderPropertyColumnIsEditable;

  // List of Row
  // ordered by layer priority.
  private ArrayList rows;
  private ArrayList columns;

  private RenderDataLayered renderDataLayered;


  /**
   * Constructs an empty table model.
   * @param renderDataLayered the RenderDataLayered used by the viewer.
   */
  public LayersTableModel(RenderDataLayered renderDataLayered)
  {
    super();
    this.renderDataLayered = renderDataLayered;
    // Registered before any row is built. Later layer additions and removals reach this model only
    // through onRenderDataLayeredEvent.
    this.renderDataLayered.addRenderDataLayeredListener(this);

    // for each 'column' of this table, we create a 'Column' object
    // the last column associated to the renderProperty has
    // no variable (null)
    // this last column is then associated to the editor of the renderProperty.

    Variable[] variables = renderDataLayered.getProducerVariables();
    rows = new ArrayList();
    columns = new ArrayList();

    for (int i = 0; i < variables.length; i++) {
      Variable v = variables[i];
      Column c = new Column(v);
      columns.add(c);
    }
    // The render-property column is always last, and its tag is RenderProperty.class;
    // findColumnIndex and setupTable locate it that way.
    columns.add(new Column()); // the last column associated to the RenderProperty.

    // one row per layer
    for (int i = 0; i < renderDataLayered.getLayersCount(); i++) {
      RenderDataLayer layer = renderDataLayered.getLayer(i);
      // addLayer fires the insertion for the new last row and subscribes this model to the layer's
      // events.
      addLayer(layer);
    }
    // use a set to speed up axisVariables search
    Set axisVariablesSet = new HashSet();
    Variable[] axisVariablesArray = renderDataLayered.getViewerAxesState()
      .getAxesVariables();
    for (int i = 0; i < axisVariablesArray.length; i++) {
      axisVariablesSet.add(axisVariablesArray[i]);
    }
    // This may add a layer when the viewer has none. Nothing here appends a Row for it directly;
    // its row is expected through the layer-added event.
    setAxisVariables(axisVariablesSet);

    // add an empty layer if needed
    if (needEmptyRow()) {
      addEmptyRow();
    }

  }

  // --------------------------------------------------------------------

  private void addLayer(RenderDataLayer layer)
  {
    rows.add(new Row(layer));
    // The row is added before firing, so the index passed to listeners already exists.
    fireTableRowsInserted (rows.size( ) - 1, rows.size( ) - 1);
    layer.addListener(this);
  }

  private void removeLayer(RenderDataLayer layer)
  {

    // findRowIndex throws when the layer has no row.
    int index = findRowIndex(layer);
    if (index < 0) {
      throw new RuntimeException ("Layer not found !");
    }

    rows.remove(index);
    fireTableRowsDeleted (index, index);
  }

  /**
   * get the layer displayed at this row
   * @param row the row index
   * @return layer
   */
  public RenderDataLayer getLayerAt(int row)
  {
    return ((Row)rows.get(row)).getLayer();
  }

  /**
   * Tells whether a new empty row is needed, i.e. whether
   * the viewer has more than one variable and all the
   * displayed layers are valid.
   */
  private boolean needEmptyRow()
  {

    // if the viewer only has one variable, everything will be
    // ok with only one layer
    Variable[] producerVariables = renderDataLayered.getProducerVariables();
    if (producerVariables.length <= 1) {
      return false;
    }
    // check if all of the layer are valid
    boolean allValid=true;
    // The loop stops at the first invalid layer. With no rows at all it returns true, so a viewer
    // with two or more variables and no layer asks for an empty one.
    for (Iterator it = rows.iterator(); it.hasNext( ) && allValid;) {
      Row r = (Row) it.next( );
      allValid = allValid && ((Row)r).getLayer().isValid();
    }
    return allValid;
  }

  /**
   * Adds a new Row in the table,
   * creates a new layer, and add it to renderDataLayered
   * that will fire an event.
   */
  private void addEmptyRow()
  {
    renderDataLayered.addEmptyLayer();
  }


  /**
   * Tags are compared with equals: a Variable for variable columns, RenderProperty.class for the
   * render-property column. Throws when no column matches.
   */
  private int findColumnIndex(Object tag)
  {
    int i = 0;
    Iterator it=columns.iterator();

    while (it.hasNext()) {
      Column c = (Column)it.next();
      if (c.getTag().equals(tag)) {
        return i;
      }
      i++;
    }
    throw new RuntimeException ("Column tagged ["+tag+"] not found");
  }

  /**
   * Layers are matched by identity, not equals. Throws when the layer has no row.
   */
  private int findRowIndex(RenderDataLayer layer)
  {
    int i = 0;
    Iterator it = rows.iterator( );

    while (it.hasNext( )) {
      Row r = (Row) it.next( );
      if (((Row)r).getLayer() == layer) {
        return i;
      }
      i++ ;
    }
    throw new RuntimeException ("Row for layer ["+layer+"] not found");
  }

  private Column getColumn(int columnIndex)
  {
    return (Column) columns.get(columnIndex);
  }


  /**
   *  @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  public Class getColumnClass(int columnIndex)
  {
    // Indexes here are model indexes into columns, hidden columns included. Hiding is done by the
    // column model, not by this model.
    Column c = getVisibleColumn(columnIndex);
    if (c.isRenderPropertyColumn()) {
      return RenderProperty.class;
    }
    else {
      return FunctionVariableValues.class;
    }
  }

  /**
   *  @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount()
  {
    // Counts every variable column, including axis columns, plus the render-property column.
    return columns.size();
  }

  /**
   *  @see javax.swing.table.TableModel#getColumnName(int)
   */
  public String getColumnName(int columnIndex)
  {
    Column c = getVisibleColumn(columnIndex);
    if (c.isRenderPropertyColumn()) {
      return "Display";
    }
    else {
      // The header shows the symbol; the tooltip set in setupTable shows the variable name.
      return c.getVariable().getSymbol();
    }
  }

  /**
   *  @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount()
  {
    return rows.size();
  }

  /**
   *  @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Row r = (Row) rows.get(rowIndex);
    Column c = getVisibleColumn(columnIndex);
    if (c.isRenderPropertyColumn()) {
      return r.getRenderProperty();
    }
    else {
      return r.getCellAt(c);
    }
  }




  /**
   *  @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // A variable cell is editable only when the producer reports at least one possible value for
    // it under the row's other fixed variables.
    Column column = getVisibleColumn(columnIndex);
    if (!column.isRenderPropertyColumn()) {

      // a column can be edited only
      // if there is at least one value
      // allowed for the corresponding variable
      // in the renderDataLayered dataSources
      Row row = (Row)rows.get(rowIndex);
      Cell cell = row.getCellAt(column);
      return ! cell.getPossibleValues().isEmpty();
    }

    // the last column, associated to the renderProperty of
    // a layer, is editable only if an editor was given
    // and the layer is valid
    if (!renderPropertyColumnIsEditable) {
      return false;
    }
    Row r = (Row)rows.get(rowIndex);

    // An invalid layer has no render property to edit.
    return r.getLayer().isValid();
  }

  /**
   * Updates the corresponding value.
   * Adds a new empty Row layer if needed
   *  @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    Row r = (Row) rows.get(rowIndex);
    Column c = getVisibleColumn(columnIndex);
    if (c.isRenderPropertyColumn()) {
      // The editor installed for this column has to supply a RenderProperty; a variable column's
      // editor has to supply an AbstractValue.
      RenderProperty newValue = (RenderProperty) aValue;
      Trace.user.info("LayersableModel : renderProperty=" + newValue);

      r.setRenderProperty(newValue);
    }
    else {


      AbstractValue newValue = (AbstractValue) aValue;
      Variable v = c.getVariable();

      Trace.user.info("LayersableModel : " + v.getSymbol( ) + "=" + newValue);

      // This also fixes the other visible, unfixed variables to preferred values, which can make
      // the layer valid.
      r.setVariableFixedValue(v,newValue);
    }

    // add an empty layer if needed
    if (needEmptyRow()) {
      // Once every layer is valid, another empty layer is requested, so the table always offers a
      // blank row to fill in.
      addEmptyRow();
    }
  }

  private Column getVisibleColumn(int columnIndex)
  {
    return (Column) columns.get(columnIndex);
  }

  /**
   * The render-property column is skipped, having no variable. A variable with no column, or whose
   * column is hidden as an axis, counts as not visible.
   */
  private boolean isVisible(Variable v)
  {
    Iterator it = columns.iterator( );
    while (it.hasNext( )) {
      Column c = (Column) it.next( );
      if (!c.isRenderPropertyColumn() &&
          c.getVariable().equals(v) &&
          ((Column)c).isVisible2( )) {
        return true;
      }
    }
    return false;

  }

  // --------------------------------------------------------
  // RenderDataLayeredListener
  // --------------------------------------------------------

  /**
   * Called when a RenderDataLayer has been added to or removed from the renderDataLayered.
   *  @see janus.gui.viewer.common.RenderDataLayeredListener#onRenderDataLayeredEvent(janus.gui.viewer.common.RenderDataLayeredEvent)
   */
  public void onRenderDataLayeredEvent(RenderDataLayeredEvent e)
  {
    // Type 2 is a layer added and type 3 a layer removed; the message is the RenderDataLayer in
    // both cases.
    switch (e.getType( )) {

    // layer added
    case 2 :
      addLayer((RenderDataLayer) e.getMessage( ));
      break;

    // layer removed
    case 3 :
      RenderDataLayer layerb = (RenderDataLayer) e.getMessage( );

      removeLayer(layerb);
      break;

    default :
      break;
    }

  }


  // --------------------------------------------------------
  // RenderDataLayerListener
  // --------------------------------------------------------

    public void onRenderDataLayerEvent(RenderDataLayerEvent e)
    {
      switch (e.getType( )) {

      // rendering data parameters changed
      case 3 :
        // Every row is refreshed, not only the row of the source layer.
        fireTableDataChanged();
        break;

      // render property changed: the source is the layer,
      // refresh its render property cell
      case 4 : {
        // The render-property column is found by its tag, and the row by the layer that sent the
        // event.
        int column = findColumnIndex(RenderProperty.class);
        int row = findRowIndex((RenderDataLayer)e.getSource());
        fireTableCellUpdated(row,column);
        break;
      }

      default :
        break;
      }
    }




    // --------------------------------------------------------
    // ViewerAxesStateListener
    // --------------------------------------------------------

    public void onViewerAxesStateEvent(ViewerAxesStateEvent e)
    {
        switch (e.getType()) {

            // axes changed
            case 1 : {
                // The table model takes the set form of the axes; the column model takes the array
                // form.
                setAxisVariables(e.getVariablesSet());
                break;
            }

            default :
                break;
        }
    }



    // --------------------------------------------------------
    // End of Interfaces implementations
    // --------------------------------------------------------


    /**
     * Updates the set of variables corresponding to the 2D 
     * View axes, that will not be displayed in the table
     * and be known to the layers
     */

    public void setAxisVariables(Set axisVariablesSet)
    {
        Iterator it = columns.iterator( );
        while (it.hasNext( )) {
          Column c = (Column) it.next( );
          // The render-property column has a null variable, so it stays visible as long as the set
          // holds no null.
          c.setVisible(!axisVariablesSet.contains(c.getVariable()));
        }
        // dans le cas ou il n'y a pas encore de layer, 
        // il faut tester puis en ajouter un.
        // appliquer au plus tot les nouvelles bornes sur le layer pour pouvoir
        // regler dans la table les axes avec des intervalles de valeur
        int nbLayers = renderDataLayered.getLayersCount();
        // With no layer yet, one is created at once and its non-axis variables are preset with
        // preferred values, so the table can show value ranges for them right away. getLayer(0)
        // requires addEmptyLayer to have added the layer before returning.
        if (nbLayers == 0) {
          renderDataLayered.addEmptyLayer();
          RenderDataLayer layer = renderDataLayered.getLayer(0);
          RenderingDataParameters params = layer.getRenderingDataParameters();
          Variable[] variables = renderDataLayered.getProducerVariables();
          for (int i = 0; i < variables.length; i++) {
            Variable v = variables[i];
            if (!axisVariablesSet.contains(v)) {
              AbstractValue value = renderDataLayered.getProducer2D()
                .getVariablePreferredValue(params, v);
              // A variable with no preferred value is left unfixed.
              if (value!=null) {
                params.fixVariableValue(v, value);
              }
            }
          }
          layer.setRenderingDataParameters(params);
        }
        else {
          // mettre a jour le layer 0
          // en positionnant les bornes inf et sup des axes de la fenetre
          // mais ne modifier le layer que s'il n'est pas encore renseigne
          // car sinon on risque de le faire au second replot lorsqu'on
          // enleve un axe. Les bornes sur les autres variables du layer
          // doivent rester conservees telles quelles
          RenderDataLayer layer = renderDataLayered.getLayer(0);
          // Layer 0 is only filled while it is invalid. A valid layer keeps the values already set
          // on it, for example when an axis is removed on a later replot.
          if (!layer.isValid()) {
            RenderingDataParameters params = layer.getRenderingDataParameters();
            Variable[] variables = renderDataLayered.getProducerVariables();
            for (int i = 0; i < variables.length; i++) {
              Variable v = variables[i];
              if (!axisVariablesSet.contains(v)) {
                AbstractValue value =  renderDataLayered.getProducer2D()
                  .getVariablePreferredValue(params, v);

                params.fixVariableValue(v, value);
              }
            }
            layer.setRenderingDataParameters(params);            
          }
        }
    }


  /**
   * Setup the various columns for this table :
   * First, hide the 2D viewing axes columns because
   * their values cannot be modified.
   * Sets the renderProperty column renderer
   * and editor according to the parameters
   * Sets the layer variable column renderer and editor
   * @param jTable
   * @param renderPropertyRenderer renderer associated to RenderProperty
   * @param renderPropertyEditor editor used to change the RenderProperty
   * If no editor is passed, this column won't be editable.
   */
  public void setupTable(JTable jTable,
                         TableCellRenderer renderPropertyRenderer,
                         TableCellEditor renderPropertyEditor)
{

  // define if renderProperty is editable depending on the presence of an editor
  renderPropertyColumnIsEditable = renderPropertyEditor!=null;
  //
  // Create the columnModel.
  //
  LayersTableColumnModel myColumnModel = new LayersTableColumnModel();
  // The column model listens to the axes state, so hidden columns follow later axis changes.
  renderDataLayered.getViewerAxesState().addViewerAxesStateListener(myColumnModel);
  jTable.setColumnModel(myColumnModel);
  // One TableColumn is built per model column in model order, so index i in myColumnModel matches
  // index i in columns for the loop below.
  jTable.createDefaultColumnsFromModel();

  // Associate the proper columns to the proper signal or axis
  // according to the class objects
  int columnCount = myColumnModel.getColumnCount();
  for (int i=0;i<columnCount;i++) {
      TableColumn tc = myColumnModel.getColumn(i);
      Column c = getColumn(i);
      if (c.isRenderPropertyColumn()) {
          // These identifiers are what jTable.getColumn(...) below and LayersTableColumnModel use
          // to find columns. Variables have to be distinct for each column to be found.
          tc.setIdentifier(RenderProperty.class);
      }
      else {
          tc.setIdentifier(c.getVariable());
      }
  }
  TableColumn renderPropertyTableColumn = jTable.getColumn(RenderProperty.class);
  renderPropertyTableColumn.setPreferredWidth(25);

  // auto resize of table columns according to window size
  jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

  // Prepare and assign individual column renderers/editors.
  for (Iterator it = columns.iterator( ); it.hasNext( );) {
    Column c = (Column) it.next( );
    if (c.isRenderPropertyColumn()) {

      // install the editor on the 'displayed' column
      if (renderPropertyEditor != null) {
        jTable.getColumn(RenderProperty.class).
        setCellEditor(renderPropertyEditor);
      }
      // install the renderer for this renderProperty
      jTable.getColumn(RenderProperty.class).
      setCellRenderer(renderPropertyRenderer);
    }
    else {
      // Each variable column gets its own editor and renderer instance.
      jTable.getColumn(c.getVariable()).setCellEditor(new LayersTableCellEditor());
      jTable.getColumn(c.getVariable()).setCellRenderer(new LayersTableCellRenderer());
    }
  }


  // give textual information on the columns
  HashMap tipsMap = new HashMap();
  for (Iterator it = columns.iterator( ); it.hasNext( );) {
    Column c = (Column) it.next( );
    TableColumn tc;
    if (c.isRenderPropertyColumn()) {
      tc = jTable.getColumn(RenderProperty.class);
      // The render-property column gets no tooltip text.
      tipsMap.put(tc, null);
    }
    else {
      tc = jTable.getColumn(c.getVariable());
      tipsMap.put(tc, c.getVariable().getName());
    }
  }
  JTableToolbox.setupColumnTooltips(jTable, tipsMap);

  // Axis columns are hidden last, once identifiers exist, because the column model finds them by
  // identifier.
  myColumnModel.setAxisVariables(renderDataLayered.getViewerAxesState().getAxesVariables());
  jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
}


  //------------------------------------------------------------------


  /**
   * Represents a cell inside a table.
   * Tells its PossibleValues
   * Tells its VariableFixedValue (can be <null>)
   */
  public class Cell implements Comparable {

      private AbstractValue value;
      private DataVariableValues possibleValues;

      /**
       * Constructs a new cell.
       * (we would prefer to construct a cell with a variable
       * but this will not permit to get the available values of the cell
       * because of this, the layer shall give this info to the cell
       * @param v the fixed value (can be <null>)
       * @param possibleValues the values available for the variable
       */

      public Cell(AbstractValue v, 
                  DataVariableValues possibleValues)
      {
          this.value = v;
          this.possibleValues = possibleValues;
      }

      /**
       * Returns this cell toString-like representation.
       * @return this cell toString-like representation.
       */

      public String getString()
      {
          if (this.value == null) {
              return "";
          }
          else {
              return ValueFormat.formatBestUnit(this.value);
          }
      }

      public String getTooltip()
      {
          if (this.possibleValues==null) {
            return null;
          }
          else {
            return this.possibleValues.getTooltip();
          }
      }

      public DataVariableValues getPossibleValues()
      {
        return this.possibleValues;
      }
      /**
       * Returns the embedded AbstractValue.
       * @return the embedded AbstractValue.
       */

      public AbstractValue getValue()
      {
          return this.value;
      }

      /**
       * Compares two cells according to their AbstractValue field.
       * No value is always greater than some value
       * @param o another cell object.
       * @return this.value.compareTo(other.value)
       * @throws ClassCastException if other does not belong to the Cell class.
       */

      public int compareTo(Object o)
      {
        // A non-Cell argument throws ClassCastException. A cell with a value sorts before a cell
        // without one; two empty cells are equal.
        Cell other = (Cell) o;
          if ((this.value == null) && (other.value == null)) {
              return 0;
          } else if ((this.value!=null) && (other.value==null)) {
              return -1;
          } else if ((this.value==null) && (other.value!=null)) {
              return 1;
          } else {
              return this.value.compareTo(other.value);
          }
      }
  }



  // ------------------------------------------------------------------

  /**
   * Represents a row inside a LayersTableModel.
   */

  public class Row
  {


    private RenderDataLayer layer;

    /**
     * Constructs a new row.
     * @param layer layer for this row
     * a row is constructed for each layer
     */

    public Row(RenderDataLayer layer)
    {
      this.layer = layer;
    }

    /**
     * layer of this row.
     * @return layer of this row.
     */

    public RenderDataLayer getLayer()
    {
      return layer;
    }

    /**
     * @return the layer renderProperty
     */

    public RenderProperty getRenderProperty()
    {
      // the renderProperty can be null if it's not a valid layer
      // so, in this case, it's better to show no renderProperty
      // (not even the default !)
      return layer.getRenderProperty();
    }

    /**
     * Updates the render property
     * @param newRenderProperty
     */
    public void setRenderProperty(RenderProperty newRenderProperty)
    {
      this.layer.setRenderProperty(newRenderProperty);
    }


    public AbstractValue getVariableFixedValue(Variable v)
    {
      // Null when the layer has no parameters or when v is not fixed.
      RenderingDataParameters p = layer.getRenderingDataParameters();
      if (p == null) {
        return null;
      }
      // if variable is fixed, return value
      if (!p.isVariableFixed(v)) {
        return null;
      }
      return p.getVariableFixedValue(v);
    }


    /**
     * Gives a cell for each column.
     * Get the value from the created layer.
     * @param c the column associated to the cell to get
     * @return the cell which contains renderDataValues connected to the required variable.
     * @throws RuntimeException if the 'LayersTableModel' does not handle the required column.
     */
    public Cell getCellAt(Column c)
    {
      // Only variable columns have cells; the render-property column is read through
      // getRenderProperty.
      Assertion.verify(!c.isRenderPropertyColumn(),"column is RenderProperty column");


      Variable v = c.getVariable();
      AbstractValue fixedValue = getVariableFixedValue(v);

      DataVariableValues possibleValues = null;
      // try to get the possible values for this variable
      // by 'unfixing' other variables
      // so, remove variable v from the axes set
      // if the input variable v is not fixed, this won't change
      // the list of possible values.
      try {
        Producer2D producer2D = renderDataLayered.getProducer2D();
        RenderingDataParameters dp = layer.getRenderingDataParameters();
        // The unfixing below is applied to dpQuery, not to the layer's own parameters.
        RenderingDataParameters dpQuery = dp.newInstance();
        // 2 conditions to unfix variable
        // it's the current variable
        // or it's not visible (belonging to the viewer axes sets)
        // if the variable is not fixed (has no value)
        // this won't change the result
        Variable[] variables = renderDataLayered.getProducerVariables();
        for (int i = 0; i < variables.length; i++) {
          Variable v2 =  variables[i];
          // The queried variable and the axis variables are unfixed, so only the other visible
          // fixed variables constrain the result. For variables x, y and z with x as an axis,
          // querying y unfixes x and y and keeps z fixed.
          if (v2.equals(v) || !isVisible(v2)) {
            dpQuery.unfixVariableValue(v2);
          }
        }
        possibleValues = producer2D.getVariableAvailableValues(dpQuery, v);
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
      Cell cell = new Cell(fixedValue,possibleValues);
      return cell;
    }

    public void setVariableFixedValue(Variable v, AbstractValue newValue)
    {

      // set the new value and fix all
      // the other visible variables if they are not fixed.
      RenderingDataParameters params = layer.getRenderingDataParameters();
      // The layer's own parameters object is changed in place.
      params.fixVariableValue(v, newValue);

      // give a value from the preferred
      // values of the producer2D to the non modified variables
      Variable[] variables = renderDataLayered.getProducerVariables();
      for (int i = 0; i < variables.length; i++) {
        Variable v2 = variables[i];
        // change value for visible variables neither fixed nor changed
        if (!v2.equals(v) && !params.isVariableFixed(v2)) {
          if (isVisible(v2)) {
            AbstractValue value =  renderDataLayered.getProducer2D()
              .getVariablePreferredValue(params, v2);
            params.fixVariableValue(v2,value);
          }
        }
      }
      layer.setRenderingDataParameters(params);
    }
  }
  // ------------------------------------------------------------------

  public class Column
  {
    private Variable variable;
    private boolean visible;
    private boolean renderPropertyColumn;

    public Column()
    {
      variable = null;
      visible = true;
      // The no-argument constructor builds the render-property column.
      renderPropertyColumn = true;
    }
    public Column(Variable variable)
    {
      this.variable = variable;
      this.visible = true;
      this.renderPropertyColumn = false;
    }


    public boolean isVisible2()
    {
      return visible;
    }

    public boolean isRenderPropertyColumn()
    {
      return renderPropertyColumn;
    }

    public void setVisible(boolean newVisible)
    {
      this.visible = newVisible;
    }

    public Variable getVariable()
    {
      return variable;
    }

    public Object getTag()
    {
      if (this.renderPropertyColumn) {
        return RenderProperty.class;
      }
      else {
        return variable;
      }
    }
  }
}

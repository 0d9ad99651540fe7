/*
 * Holds one related-reference item of EXFOR BIB coded information: a relation code, an accession
 * number with an optional subaccession number, an author and a reference, plus the raw EXFOR text
 * passed to the superclass. All values are set once by the constructor and only read back through
 * getters. accept routes the object to the visitor's visitRelatedReference method.
 */
package janus.format.exfor.data.reference;

import janus.data.dictionaries.references.RelatedReferenceCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;
import janus.format.exfor.data.codes.EXFOR_Author;

public class EXFOR_RelatedReference extends EXFOR_BIBAbstractCodedInformation
{
  public static final long serialVersionUID = 5350643909130537284L;
  private RelatedReferenceCode code;
  private String accessionNumber;
  private Integer subaccessionNumber;
  private EXFOR_Author author;
  private EXFOR_AbstractReference reference;
  public EXFOR_RelatedReference(String exforString, RelatedReferenceCode code,
      String accessionNumber, Integer subAccessionNumber,
      EXFOR_Author author, EXFOR_AbstractReference reference)
  {
    super(exforString);
    this.code = code;
    this.accessionNumber = accessionNumber;
    this.subaccessionNumber = subAccessionNumber;
    this.author = author;
    this.reference = reference;
  }
  /**
   * Double dispatch, so a visitor gets this concrete type without instanceof tests.
   */
  public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor)
  {
    visitor.visitRelatedReference(this);
  }
  public String getAccessionNumber()
  {
    return accessionNumber;
  }
  public EXFOR_Author getAuthor()
  {
    return author;
  }
  public RelatedReferenceCode getCode()
  {
    return code;
  }
  public EXFOR_AbstractReference getReference()
  {
    return reference;
  }
  public Integer getSubaccessionNumber()
  {
    return subaccessionNumber;
  }
}

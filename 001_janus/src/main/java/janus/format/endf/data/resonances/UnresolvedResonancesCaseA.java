/*
 * Holds unresolved-range parameters read from an ENDF CONT record and one LIST record per ℓ value,
 * and presents them as an HTML info page and as a flat table. The constructor fills the spin I,
 * the AP value and the ℓ-value sets once. getInfoHTML and getTable only read them afterwards.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.view.table.Table;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;

public class UnresolvedResonancesCaseA extends UnresolvedRangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;	

	private final Spin I;
	private final BigDecimal AP;
	private final UnresolvedResonancesCaseALValueSet[] lValueSets;
	
	public UnresolvedResonancesCaseA(BigDecimal EL,BigDecimal EH,ENDF_CONT cont,ENDF_LIST[] lists) throws ENDF_Exception {
		super(EL,EH);

		// C1 holds the spin, C2 holds AP and N1 holds the count NLS of ℓ-value sets; lists must
		// hold at least NLS records, and any records beyond that are not read.
		this.I=Spin.parse(cont.getC1());
		this.AP=cont.getC2();
		int NLS=cont.getN1();
		
		// Read sets of parameters depending on the L value
		this.lValueSets=new UnresolvedResonancesCaseALValueSet[NLS];
		for (int i=0; i<NLS; i++) {
			this.lValueSets[i]=new UnresolvedResonancesCaseALValueSet(lists[i]);
		}
	}

	public String getFormalismName() {
		return "single-level Breit-Wigner (case A)";
	}

	//
	// InfoProducer
	//
	
	public Info getInfoHTML() throws InfoException {
		String css=InfoHTML.loadCSSResource(this.getClass(),"resonances.css");
		InfoHTML info=new InfoHTML("Resonances",css);
		
		// The page opens with the title and a paragraph giving I, AP and the ℓ values, followed by
		// one section per ℓ value.
		infoTitle(info,false);
		info.add("<p>");
		infoSpinILine(info,I);
		infoScatteringRadiusLine(info,AP);
		infoLValuesLine(info,lValueSets);
		info.add("</p>");
		
		// sets of parameters depending on the L value
		for (int l=0;l<lValueSets.length;l++) {
			UnresolvedResonancesCaseALValueSet lValueSet=lValueSets[l];
			UnresolvedResonancesCaseAParameters[] params=lValueSet.getParams();
			
			info.addHeaderHTML("ℓ-value "+lValueSet.getLValue(),2);
			info.add("<p>");
			info.add("AWRI="+lValueSet.getAWRI()+"<br/>");
			
			// A header row comes first, then one row per parameter set, with decimals shown with
			// trailing zeros stripped.
			info.beginTable();
				info.beginTableRow();
					info.addTableCellHTML("D");
					info.addTableCellHTML("J");
					info.addTableCellHTML("AMUN");
					info.addTableCellHTML("GN0");
					info.addTableCellHTML("GG");
				info.endTableRow();
				for (int i=0;i<params.length;i++) {
					UnresolvedResonancesCaseAParameters p=params[i];
					info.beginTableRow("res");
						info.addTableCellHTML(p.getD().stripTrailingZeros().toString());
						info.addTableCellHTML(p.getJ().toString());
						info.addTableCellHTML(p.getAMUN().stripTrailingZeros().toString());
						info.addTableCellHTML(p.getGN0().stripTrailingZeros().toString());
						info.addTableCellHTML(p.getGG().stripTrailingZeros().toString());
					info.endTableRow();
				}
			info.endTable();
		}

		return info;
	}

	//
	// TableSimpleProducer
	//
	
	public String getTitle() {
		return "Unresolved resonances parameters";
	}

	public Table getTable() {
		String[] headers=new String[] {
						"I",
						"ℓ",
						"J",
						"D",
						"AMUN",
						"GN0",
						"GG"
		};
		// A first pass counts the rows so the cell array can be sized; for example, two ℓ sets
		// holding 3 and 2 parameter sets give 5 rows.
		int nbRows=0;
		for (int l=0;l<lValueSets.length;l++) {
			nbRows+=lValueSets[l].getParams().length;
		}
		Object[][] cells=new Object[nbRows][];
		
		int iRow=0;
		for (int l=0;l<lValueSets.length;l++) {
			UnresolvedResonancesCaseALValueSet lValueSet=lValueSets[l];
			UnresolvedResonancesCaseAParameters[] params=lValueSet.getParams();
			for (int i=0;i<params.length;i++) {
				UnresolvedResonancesCaseAParameters p=params[i];
				cells[iRow]=new Object[7];
				cells[iRow][0]=I;
				cells[iRow][1]=new Integer(lValueSet.getLValue());
				cells[iRow][2]=p.getJ();
				cells[iRow][3]=p.getD();
				cells[iRow][4]=p.getAMUN();
				cells[iRow][5]=p.getGN0();
				cells[iRow][6]=p.getGG();
				iRow++;
			}
		}
		
		return new Table(headers,cells);
	}
	
}
